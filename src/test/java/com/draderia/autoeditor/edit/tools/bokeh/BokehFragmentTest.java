package com.draderia.autoeditor.edit.tools.bokeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.edit.tools.bokeh.smart.BokehSmartFragment;
import com.draderia.autoeditor.edit.view.fragment.base.BaseScrawlFragment;
import com.draderia.autoeditor.penadjust.EditSession;
import com.draderia.autoeditor.purchase.view.UnlockDialogFragment;
import com.elrovan.core.app.PhotoPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Bokeh from Tools: a shape blurs the photo through the defocus mask; OK adds the step for a paid user, locks for a free
 * one; a stroke on the photo goes to the photo, not to the eraser button, which takes a finger.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class BokehFragmentTest {

    @After
    public void unpaid() {
        PhotoPrefs.getInstance().setPurchased(false);
    }

    @Test
    public void aShapeIsAppliedAsAStepForAPaidUser() throws Exception {
        PhotoPrefs.getInstance().setPurchased(true);
        Activity editor = ToolSteps.openTool(BokehFragment.class, "btn_tools", "a9c");
        editor = ToolSteps.tapIn(editor, BokehFragment.class, R.id.bokeh_model_round, -1);
        assertTrue(ToolSteps.fragment(editor, BokehFragment.class).requireView().findViewById(R.id.bokeh_model_round).isSelected());

        EditSession session = ToolSteps.session(editor);
        ToolSteps.tapIn(editor, BokehFragment.class, R.id.hi, -1);
        ToolSteps.until(editor, session::canUndo);
        assertTrue(session.canUndo());
    }

    @Test
    public void okIsLockedForAFreeUser() throws Exception {
        Activity editor = ToolSteps.openTool(BokehFragment.class, "btn_tools", "a9c");
        editor = ToolSteps.tapIn(editor, BokehFragment.class, R.id.bokeh_model_round, -1);
        EditSession session = ToolSteps.session(editor);
        editor = ToolSteps.tapIn(editor, BokehFragment.class, R.id.hi, -1);
        assertNotNull(ToolSteps.fragment(editor, UnlockDialogFragment.class));
        assertFalse(session.canUndo());

        // Smart opens its brush screen over the tool; a finger on its Eraser button, in the screen's panel, takes the eraser.
        editor = AppRunner.run(editor, "back");
        editor = ToolSteps.tapIn(editor, BokehFragment.class, R.id.bokeh_model_smart, -1);
        editor = AppRunner.run(editor, "drag:ic_eraser:0.5:0.5:0.5:0.5");
        assertTrue(ToolSteps.fragment(editor, BokehSmartFragment.class)
                .requireView().findViewById(R.id.rl_btn_eraser).isSelected());
    }

    @Test
    public void aStrokeOnThePhotoLeavesTheEraserAndAFingerTakesIt() throws Exception {
        Activity editor = ToolSteps.openTool(BokehFragment.class, "btn_tools", "a9c");
        BokehFragment tool = ToolSteps.fragment(editor, BokehFragment.class);
        // Across the middle of the photo, above the panel: the photo's brush takes it, not the eraser button.
        AppRunner.run(editor, "drag:mq:0.3:0.45:0.7:0.45", "wait:600");
        assertNotEquals(BaseScrawlFragment.Mode.BLURRY, ReflectionHelpers.getField(tool, "mCurrentMode"));

        AppRunner.run(editor, "drag:rl_btn_eraser:0.5:0.5:0.5:0.5", "wait:600");
        assertEquals(BaseScrawlFragment.Mode.BLURRY, ReflectionHelpers.getField(tool, "mCurrentMode"));
        assertTrue(tool.requireView().findViewById(R.id.bokeh_eraser_size).isShown());
    }
}
