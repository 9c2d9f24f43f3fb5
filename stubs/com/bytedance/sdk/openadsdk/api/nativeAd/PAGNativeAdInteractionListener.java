package com.bytedance.sdk.openadsdk.api.nativeAd;

/**
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served here).
 */
public interface PAGNativeAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
