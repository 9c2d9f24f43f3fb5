/*
 * Adds close and show callbacks to the click, error and impression events.
 */
package com.draderia.autoeditor.appad.inapp;

public interface CampaignEventListener extends CampaignListener {
    void onClose();
    void onShow();
}
