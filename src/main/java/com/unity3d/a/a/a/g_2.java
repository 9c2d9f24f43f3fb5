package com.unity3d.a.a.a;

/**
 * Load, open and close events come from e_2; these add show-time events.
 */
public interface g_2 extends e_2 {

    void onAdFailedToShow(int errorCode, String errorMessage);

    void onAdClicked();

    void onAdImpression();

}
