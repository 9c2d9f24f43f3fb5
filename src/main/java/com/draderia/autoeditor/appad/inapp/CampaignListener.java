/*
 * Callbacks for a campaign's click, impression and error-with-message events.
 */
package com.draderia.autoeditor.appad.inapp;

public interface CampaignListener {

    void onClick();
    void onError(String error);
    void onImpression();
}
