/*
 * Opens the Wrinkle tool, raises its unlock dialog directly, then taps the dialog's rows in turn.
 * The reward row gets no ad, shows the failure text, and hides itself. The premium row opens
 * AppPremiumActivity, and "uv" there returns to the editor. After the close button, the dialog
 * fragment is gone, the tool view is still present, and the user is still not premium.
 */
package com.draderia.autoeditor.purchase.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.edit.view.EditActivity;
import com.draderia.autoeditor.edit.view.fragment.RemoveWrinkleFragment;
import com.draderia.autoeditor.edit.view.fragment.base.PurchaseBaseEditFragment;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.app.AppPremiumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** A locked tool's unlock dialog: the ad finds no fill and unlocks nothing; the premium row opens the premium screen; close leaves it locked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class UnlockDialogTest {

    @Test
    public void lockedToolsDialogUnlocksNothingWithoutAnAd() throws Exception {
        // The editor's Wrinkle tool, as its save asks when the effect is locked.
        Activity editor = ToolSteps.openTool(RemoveWrinkleFragment.class, "edit_func_list_view#5");
        // The fragment reference is kept to look up the dialog in its child fragment manager at
        // the end.
        PurchaseBaseEditFragment wrinkle = ToolSteps.fragment(editor, RemoveWrinkleFragment.class);
        // Calling this directly raises the same dialog the tool's save would raise.
        wrinkle.showPurchaseDialog(false);

        // The wait lets the dialog attach before its reward row is tapped.
        editor = AppRunner.run(editor, "wait:50", "unlock_reward_layout");
        // The last window is taken as the dialog.
        View dialog = AppRunner.windows(editor).get(AppRunner.windows(editor).size() - 1);
        assertEquals(editor.getString(R.string.reward_load_failed), ((TextView) dialog.findViewById(R.id.unlock_reward_tv)).getText().toString());
        // After a failed load the reward row is GONE, so it cannot be tapped again.
        assertEquals(View.GONE, dialog.findViewById(R.id.unlock_reward_layout).getVisibility());
        assertNotNull(editor.findViewById(R.id.remove_wrinkle_view));

        Activity premium = AppRunner.run(editor, "unlock_premium_layout");
        assertEquals(AppPremiumActivity.class, premium.getClass());
        // "uv" closes the premium screen and returns to the editor.
        editor = AppRunner.run(premium, "uv");
        assertEquals(EditActivity.class, editor.getClass());

        editor = AppRunner.run(editor, "unlock_close_iv");
        // The dialog is found by UnlockDialogFragment.TAG in the tool's child fragment manager,
        // and null means it was dismissed.
        assertNull(wrinkle.getChildFragmentManager().findFragmentByTag(UnlockDialogFragment.TAG));
        assertNotNull(editor.findViewById(R.id.remove_wrinkle_view));
        assertFalse(CoreConfig.getInstance().isPremium());
    }
}
