package com.draderia.autoeditor.edit.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.edit.view.EditorFunction;
import com.draderia.autoeditor.filter.model.entity.FilterExpandableGroup;
import com.draderia.autoeditor.filter.store.FilterListFragment;
import com.draderia.autoeditor.filter.widget.FilterAdapter;
import com.draderia.autoeditor.penadjust.EditSession;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.purchase.view.UnlockDialogFragment;
import com.elrovan.core.app.PhotoPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** The filter tool on a picked photo (or opened from home's filter row): the shipped groups' filters, their strength, OK, and the paid group's lock and free-use badge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class EditFilterFragmentTest {

    @Test
    public void homesFilterRowOpensThePickerThenTheEditorOnItsFilter() throws Exception {
        ToolSteps.addPhoto();
        Activity picker = AppRunner.start("ge", "aad#1");
        String filterId = EditorFunction.filterId;
        Activity editor = AppRunner.run(picker, "aad#0");
        ToolSteps.until(editor, () -> ToolSteps.fragment(editor, FilterListFragment.class) != null
                && filterId.equals(ReflectionHelpers.getField(ToolSteps.fragment(editor, FilterListFragment.class), "selectedFilterId")));
        FilterListFragment list = ToolSteps.fragment(editor, FilterListFragment.class);
        assertNotNull(list);
        assertEquals(filterId, ReflectionHelpers.getField(list, "selectedFilterId"));
    }

    @Test
    public void aFreeFilterAtItsStrengthIsAddedAsAStepOnOk() throws Exception {
        // The free group opened, its second filter picked.
        Activity editor = ToolSteps.openEditor("btn_filter", "filter_recycler_view#1", "filter_recycler_view#3/dD");
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_seek_layout).getVisibility());
        assertEquals("80", ((TextView) editor.findViewById(R.id.tv_alpha)).getText().toString());

        EditSession session = ToolSteps.session(editor);
        ToolSteps.tapIn(editor, EditFilterFragment.class, R.id.hi, -1);
        ToolSteps.until(editor, session::canUndo);
        assertTrue(session.canUndo());
    }

    @Test
    public void aPaidFilterIsLockedForAFreeUser() throws Exception {
        // The paid group opened, its first filter picked.
        Activity editor = ToolSteps.openEditor("btn_filter", "filter_recycler_view#2", "filter_recycler_view#3/dD");
        EditSession session = ToolSteps.session(editor);
        editor = ToolSteps.tapIn(editor, EditFilterFragment.class, R.id.hi, -1);

        assertNotNull(ToolSteps.fragment(editor, UnlockDialogFragment.class));
        assertFalse(session.canUndo());

        // Paid from the dialog (billing writes the flag): the filter is added, and the pack's badge count is read
        // again from the stored free uses as the lock reads them (none stored for this user).
        FilterAdapter filters = ToolSteps.fragment(editor, FilterListFragment.class).adapter;
        PhotoPrefs.getInstance().setPurchased(true);
        try {
            AppRunner.run(editor, "wait:100");
            assertTrue(session.canUndo());
            FilterExpandableGroup pro = filters.getGroups().stream().map(FilterExpandableGroup.class::cast)
                    .filter(group -> "1002".equals(group.groupId)).findFirst().get();
            assertEquals(PurchaseUtils.getFreeCount(pro.getProductId()), pro.getFreeUsesLeft());
        } finally {
            PhotoPrefs.getInstance().setPurchased(false);
        }
    }
}
