package com.draderia.autoeditor.edit.tools.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.edit.tools.background.finetune.BackgroundFineTuneFragment;
import com.draderia.autoeditor.edit.tools.background.widget.BackgroundAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Background from Tools: the cut-out runs with the segmentation stand-in, which finds no portrait; the shipped list
 * shows; a bundled background is taken and kept for when a mask exists, the album entry is refused; the portrait can
 * be brushed by hand instead.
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
    public void withNoPortraitTheCutOutIsBrushedByHandAfterItsHelp() throws Exception {
        Activity editor = ToolSteps.openTool(BackgroundFragment.class, "btn_tools", "a9a");
        Activity helped = AppRunner.run(editor, "dialogConfirm");
        ToolSteps.until(helped, () -> AppRunner.describe(helped).contains("texture_video"));
        editor = AppRunner.run(helped, "btn_close");
        BackgroundFineTuneFragment brush = ToolSteps.fragment(editor, BackgroundFineTuneFragment.class);
        assertTrue(brush.requireView().findViewById(R.id.hi).isShown());
        assertTrue(brush.requireView().findViewById(R.id.sb_scale).isShown());
    }
}
