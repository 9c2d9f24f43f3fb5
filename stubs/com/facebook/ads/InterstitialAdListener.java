package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served here).
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
