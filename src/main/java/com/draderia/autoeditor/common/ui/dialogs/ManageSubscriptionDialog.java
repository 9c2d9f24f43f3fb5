/*
 * Builds and shows a two-button AlertDialog. Only the positive button acts, passing the store
 * subscriptions page to Navigator to open in a browser; the negative button has no listener and
 * just dismisses.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.draderia.autoeditor.common.asset.Navigator;
import com.elrovan.core.StringRes;

/**
 * Settings' "manage subscription" prompt: the positive button opens the store's subscription page,
 * where the user can change or cancel the subscription.
 */
public final class ManageSubscriptionDialog {
    private static final String SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions";

    private ManageSubscriptionDialog() {
    }

    public static void show(final Activity activity) {
        // A null or finishing activity gets no dialog, so nothing is attached to a window that is
        // going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(StringRes.subscription_title)
                .setMessage(StringRes.subscription_cancel_anytime)
                .setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The final activity parameter is captured here, so the page opens from
                        // the same activity that built the dialog.
                        Navigator.openUrlInBrowser(activity, SUBSCRIPTIONS_URL);
                    }
                })
                .setNegativeButton(StringRes.confirmNegative, null)
                .show();
    }
}
