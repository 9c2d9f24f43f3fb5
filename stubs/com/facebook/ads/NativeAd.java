package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served here).
 */
public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(placementId);
    }
}
