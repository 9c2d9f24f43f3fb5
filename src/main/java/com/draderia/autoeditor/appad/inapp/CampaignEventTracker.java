/*
 * Logs each campaign event to AnalyticsManager under the constructor's name plus a fixed suffix;
 * for example, "it_open" closing logs "it_open_ag_close". Errors are not logged.
 */
package com.draderia.autoeditor.appad.inapp;

import com.draderia.autoeditor.analytics.AnalyticsManager;

public class CampaignEventTracker implements CampaignEventListener {
    private final String campaignId;

    public CampaignEventTracker(String campaignId) {
        this.campaignId = campaignId;
    }

    @Override
    public void onClose() {
        AnalyticsManager.getInstance().logEvent(campaignId + "_ag_close");
    }

    @Override
    public void onShow() {
        AnalyticsManager.getInstance().logEvent(campaignId + "_ag_show");
    }

    @Override
    public void onClick() {
        AnalyticsManager.getInstance().logEvent(campaignId + "_ag_click");
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onImpression() {
        AnalyticsManager.getInstance().logEvent(campaignId + "_ag_impress");
    }
}
