package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served here).
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
