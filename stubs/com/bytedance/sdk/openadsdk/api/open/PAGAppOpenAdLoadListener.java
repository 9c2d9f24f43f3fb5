package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;

/**
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served here).
 */
public interface PAGAppOpenAdLoadListener extends PAGLoadListener<PAGAppOpenAd> {
}
