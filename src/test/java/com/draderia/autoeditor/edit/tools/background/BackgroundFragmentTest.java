package com.draderia.autoeditor.edit.tools.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.edit.tools.background.finetune.BackgroundFineTuneFragment;
import com.draderia.autoeditor.edit.tools.background.widget.BackgroundAdapter;
import com.draderia.autoeditor.featurelab.musclesticker.widget.StickerItem;

import org.dallator.libmagicbackground.MTMagicBackGroundFilter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Background from Tools: the cut-out runs with the segmentation stand-in, which finds no portrait; the shipped list
 * shows; a bundled background is taken and kept for when a mask exists, the album entry is refused; the portrait can
 * be brushed by hand instead, and the brushed cut-out is taken on OK; then its colour panel's slider sets the portrait's
 * brightness, kept on OK; the tool draws on after the panel, and its OK on this landscape photo saves a step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class BackgroundFragmentTest {

    @Test
    public void withNoPortraitABackgroundIsKeptAndTheAlbumEntryRefused() throws Exception {
        Activity editor = ToolSteps.openTool(BackgroundFragment.class, "btn_tools", "a9a");
        assertTrue(AppRunner.describe(editor).contains("Aigc background no portrait"));
        RecyclerView list = ToolSteps.fragment(editor, BackgroundFragment.class).requireView().findViewById(R.id.items_rv);
        BackgroundAdapter adapter = (BackgroundAdapter) list.getAdapter();
        assertEquals(5, adapter.getItemCount());

        editor = ToolSteps.tapIn(editor, BackgroundFragment.class, R.id.items_rv, 2);
        assertEquals("Sky", adapter.getSelectedName());
        editor = ToolSteps.tapIn(editor, BackgroundFragment.class, R.id.items_rv, 1);
        assertEquals(2, adapter.getSelectedIndex());
    }

    @Test
    public void withNoPortraitTheCutOutIsBrushedByHandAfterItsHelpAndItsColourPanelKeepsTheBrightnessAndTheToolSaves() throws Exception {
        Activity editor = ToolSteps.openTool(BackgroundFragment.class, "btn_tools", "a9a");
        Activity helped = AppRunner.run(editor, "dialogConfirm");
        ToolSteps.until(helped, () -> AppRunner.describe(helped).contains("texture_video"));
        editor = AppRunner.run(helped, "btn_close");
        BackgroundFineTuneFragment brush = ToolSteps.fragment(editor, BackgroundFineTuneFragment.class);
        assertTrue(brush.requireView().findViewById(R.id.hi).isShown());
        assertTrue(brush.requireView().findViewById(R.id.sb_scale).isShown());

        // A stroke over the photo, OK: the brushed cut-out is taken (the no-portrait dialog does not come back).
        editor = AppRunner.run(editor, "drag:glsurfaceview:0.3:0.5:0.7:0.5", "hi");
        BackgroundFragment tool = ToolSteps.fragment(editor, BackgroundFragment.class);
        ToolSteps.until(editor, () -> ReflectionHelpers.<Boolean>getField(tool, "hasFinetune"));
        assertTrue(ReflectionHelpers.<Boolean>getField(tool, "hasFinetune"));
        assertFalse(AppRunner.describe(editor).contains("Aigc background no portrait"));

        // The colour panel (its help closed), brightness, the thumb slid from the middle (0) to 0.9 of the bar
        // (-100..100) through the window, OK: the portrait keeps brightness 89.
        AppRunner.run(editor, "items_rv#3", "adjust_btn", "btn_close", "a88", "drag:ab2:0.5:0.5:0.9:0.5", "hi");
        StickerItem portrait = ReflectionHelpers.getField(tool, "originSticker");
        assertEquals(89, (int) portrait.magicFilter.mParams.get("Brightness"));

        // Frames after the panel's OK, then the tool's OK: the save (it waits for a frame of the tool's photo view, which
        // has the photo's place) ends in a step.
        Activity saved = ToolSteps.tap(editor, tool.requireView().findViewById(R.id.hi));
        ToolSteps.until(saved, () -> ToolSteps.session(saved).canUndo());
        assertTrue(ToolSteps.session(saved).canUndo());
    }

    @Test
    @Config(shadows = BackgroundFragmentTest.ShadowMagicFilter.class)
    public void theCutOutEngineIsFreedWhenItsGlResourcesAreReleased() {
        ShadowMagicFilter.live = 0;
        MTMagicBackGroundFilter filter = new MTMagicBackGroundFilter();
        filter.onGLResourceInit();
        filter.onGLResourceInit();
        filter.onGLResourceRelease();
        assertEquals(0, ShadowMagicFilter.live);
    }

    /** Counts the cut-out engine's native instances that are made and not yet freed. */
    @Implements(MTMagicBackGroundFilter.class)
    public static class ShadowMagicFilter {
        static int live;

        @Implementation
        protected static long nCreate() {
            return ++live;
        }

        @Implementation
        protected static void nRelease(long instance) {
            live--;
        }
    }
}
