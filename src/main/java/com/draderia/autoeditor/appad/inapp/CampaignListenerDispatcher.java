/*
 * One shared relay that forwards every campaign event to a single registered listener and drops
 * events while none is set. It also keeps the campaign most recently handed to it for showing.
 */
package com.draderia.autoeditor.appad.inapp;

class CampaignListenerDispatcher implements CampaignEventListener {
    static CampaignListenerDispatcher INSTANCE = new CampaignListenerDispatcher();

    /**
     * Set by CampaignAdController.show just before display; null until then.
     */
    private SnapixCamp campaign;
    private CampaignEventListener listener;

    private CampaignListenerDispatcher() {

    }

    /**
     * Replaces any earlier listener; only one receives events at a time.
     */
    public void setListener(CampaignEventListener listener) {
        this.listener = listener;
    }

    public void setCampaign(SnapixCamp campaign) {
        this.campaign = campaign;
    }

    public SnapixCamp getCampaign() {
        return campaign;
    }

    @Override
    public void onClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void onShow() {

        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    public void onClick() {
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void onImpression() {
        if (listener != null) {
            listener.onImpression();
        }
    }

    @Override
    public void onError(String error) {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
