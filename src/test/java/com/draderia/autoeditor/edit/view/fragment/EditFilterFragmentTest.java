package com.draderia.autoeditor.edit.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.penadjust.EditSession;
import com.draderia.autoeditor.purchase.view.UnlockDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import snapix.photoeditor.photoretouch.editingapps.R;

/** The filter tool on a picked photo: the shipped groups' filters, their strength, OK, and the paid group's lock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class EditFilterFragmentTest {

    @Test
    public void aFreeFilterAtItsStrengthIsAddedAsAStepOnOk() throws Exception {
        // The free group opened, its second filter picked.
        Activity editor = ToolSteps.openEditor("btn_filter", "filter_recycler_view#1", "filter_recycler_view#3/dD");
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_seek_layout).getVisibility());
        assertEquals("80", ((TextView) editor.findViewById(R.id.tv_alpha)).getText().toString());

        EditSession session = ToolSteps.session(editor);
        ToolSteps.tapIn(editor, EditFilterFragment.class, R.id.hi, -1);
        ToolSteps.until(editor, session::canUndo2);
        assertTrue(session.canUndo2());
    }

    @Test
    public void aPaidFilterIsLockedForAFreeUser() throws Exception {
        // The paid group opened, its first filter picked.
        Activity editor = ToolSteps.openEditor("btn_filter", "filter_recycler_view#2", "filter_recycler_view#3/dD");
        EditSession session = ToolSteps.session(editor);
        editor = ToolSteps.tapIn(editor, EditFilterFragment.class, R.id.hi, -1);

        assertNotNull(ToolSteps.fragment(editor, UnlockDialogFragment.class));
        assertFalse(session.canUndo2());
    }
}
