package com.draderia.autoeditor.edit.hairdye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.edit.hairdye.renderer.HairDyeFineTuneController;
import com.draderia.autoeditor.edit.view.EditActivity;
import com.draderia.autoeditor.penadjust.EditSession;

import org.dallator.library.opengl.base.ScrawlView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Hair dye from the Retouch list: the shipped colours, a colour picked (the hair stand-in finds no hair), OK; the hair
 * brushed by hand on the fine-tune screen becomes the tool's hair mask.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HairDyeFragmentTest {

    @Test
    public void aPickedColourIsAppliedAsAStepOnOk() throws Exception {
        Activity editor = ToolSteps.openTool(HairDyeFragment.class, "btn_edit", "edit_func_list_view#12");
        RecyclerView colours = ToolSteps.fragment(editor, HairDyeFragment.class).requireView().findViewById(R.id.rv_hair_dye);
        assertEquals(4, colours.getAdapter().getItemCount());

        editor = ToolSteps.tapIn(editor, HairDyeFragment.class, R.id.rv_hair_dye, 2);
        // With no hair found the tool says so and keeps the colour for the brush.
        assertTrue(AppRunner.describe(editor).contains("Hair dye mask empty"));

        EditSession session = ToolSteps.session(editor);
        ToolSteps.tapIn(editor, HairDyeFragment.class, R.id.hi, -1);
        ToolSteps.until(editor, session::canUndo);
        assertTrue(session.canUndo());
        // The closed tool is gone from the editor's container too.
        EditActivity closed = (EditActivity) editor;
        ToolSteps.until(closed, () -> ToolSteps.fragment(closed, HairDyeFragment.class) == null);
        assertNull(closed.getContainer().getComponent(HairDyeFragment.class));
    }

    @Test
    public void aStrokeOnTheFineTuneBecomesTheHairMaskAndOkPushesAStep() throws Exception {
        Activity editor = ToolSteps.openTool(HairDyeFragment.class, "btn_edit", "edit_func_list_view#12", "rv_hair_dye#2");
        HairDyeFineTuneController renderer = ReflectionHelpers.getField(
                ReflectionHelpers.getField(ToolSteps.fragment(editor, HairDyeFragment.class), "mPresenter"), "renderer");
        assertNull(renderer.getMaskBitmap());

        editor = AppRunner.run(editor, "dialogConfirm", "btn_close", "drag:kB:0.3:0.5:0.7:0.5");
        // The stroke is a step on top of the one that holds the mask the screen opened with.
        ScrawlView<?> brush = ReflectionHelpers.getField(ToolSteps.fragment(editor, HairDyeFineTuneFragment.class), "mScrawlGLTool");
        assertEquals(2, brush.getStack().getCurrentStep());
        ToolSteps.tapIn(editor, HairDyeFineTuneFragment.class, R.id.hi, -1);
        ToolSteps.until(editor, () -> renderer.getMaskBitmap() != null);
        assertNotNull(renderer.getMaskBitmap());
        assertNull(ToolSteps.fragment(editor, HairDyeFineTuneFragment.class));

        EditSession session = ToolSteps.session(editor);
        editor = AppRunner.run(editor, "hi");
        ToolSteps.until(editor, session::canUndo);
        assertTrue(session.canUndo());
    }
}
