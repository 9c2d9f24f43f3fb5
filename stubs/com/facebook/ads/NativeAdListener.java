package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served here).
 */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
