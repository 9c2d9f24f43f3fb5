package com.draderia.autoeditor.appad;

/**
 * Listener interface for ad close
 *
 */
public interface AdCloseListener {
    /**
     * Invoked once the ad is closed; AdUtils.closeAd calls it directly.
     */
    void onAdClosed();
}
