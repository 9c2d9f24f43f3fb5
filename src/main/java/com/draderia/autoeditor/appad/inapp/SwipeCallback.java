/*
 * Turns the dispatcher's current campaign into an ACTION_VIEW intent on its app link and reports
 * exactly one outcome: onError when there is no campaign, no link or no activity to handle the
 * link, onShow otherwise.
 */
package com.draderia.autoeditor.appad.inapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Shows the campaign held by CampaignListenerDispatcher by opening its link; the outcome goes to
 * the dispatcher's listener.
 */
final class SwipeCallback {

    private SwipeCallback() {
    }

    static void show(Context context, boolean newTask) {
        SnapixCamp campaign = CampaignListenerDispatcher.INSTANCE.getCampaign();
        if (campaign == null || TextUtils.isEmpty(campaign.getAppLink())) {
            CampaignListenerDispatcher.INSTANCE.onError("Campaign not found!");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.getAppLink()));
        // Pass true when context is not an Activity, since starting an activity from another
        // context needs FLAG_ACTIVITY_NEW_TASK.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            // Reached only when startActivity returned without throwing.
            CampaignListenerDispatcher.INSTANCE.onShow();
        } catch (ActivityNotFoundException e) {
            CampaignListenerDispatcher.INSTANCE.onError(e.getMessage());
        }
    }
}
