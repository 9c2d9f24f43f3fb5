package com.draderia.autoeditor.purchase.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.draderia.autoeditor.edit.view.EditActivity;
import com.draderia.autoeditor.edit.view.EditActivityTest;
import com.draderia.autoeditor.edit.view.fragment.base.PurchaseBaseEditFragment;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.app.AppPremiumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** A locked tool's unlock dialog: the ad finds no fill and unlocks nothing; the premium row opens the premium screen; close leaves it locked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class UnlockDialogTest {

    private static PurchaseBaseEditFragment tool(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof PurchaseBaseEditFragment && fragment.isVisible()) return (PurchaseBaseEditFragment) fragment;
            PurchaseBaseEditFragment inner = tool(fragment.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void lockedToolsDialogUnlocksNothingWithoutAnAd() throws Exception {
        File photo = AppRunner.addPhoto(400, 600);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra(EditActivity.EXTRA_PATH, photo.getPath());
        // The editor's Wrinkle tool, as its save asks when the effect is locked.
        Activity editor = AppRunner.startWith(intent, "wait:500");
        Thread.sleep(550);
        AppRunner.run(editor, "edit_func_list_view#5");
        EditActivityTest.frames(editor, 3000);
        PurchaseBaseEditFragment wrinkle = tool(((FragmentActivity) editor).getSupportFragmentManager());
        wrinkle.showPurchaseDialog(false);

        editor = AppRunner.run(editor, "wait:50", "unlock_reward_layout");
        View dialog = AppRunner.windows(editor).get(AppRunner.windows(editor).size() - 1);
        assertEquals(editor.getString(R.string.reward_load_failed), ((TextView) dialog.findViewById(R.id.unlock_reward_tv)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.unlock_reward_layout).getVisibility());
        assertNotNull(editor.findViewById(R.id.remove_wrinkle_view));

        Activity premium = AppRunner.run(editor, "unlock_premium_layout");
        assertEquals(AppPremiumActivity.class, premium.getClass());
        editor = AppRunner.run(premium, "uv");
        assertEquals(EditActivity.class, editor.getClass());

        editor = AppRunner.run(editor, "unlock_close_iv");
        assertNull(wrinkle.getChildFragmentManager().findFragmentByTag(UnlockDialogFragment.TAG));
        assertNotNull(editor.findViewById(R.id.remove_wrinkle_view));
        assertFalse(CoreConfig.getInstance().isPremium());
    }
}
