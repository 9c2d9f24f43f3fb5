package com.unity3d.scar.adapter.common;

/**
 * Load, open and close events come from IScarAdListenerWrapper; these add show-time events.
 */
public interface IScarInterstitialAdListenerWrapper extends IScarAdListenerWrapper {

    void onAdFailedToShow(int errorCode, String errorMessage);

    void onAdClicked();

    void onAdImpression();

}
