package com.bytedance.sdk.openadsdk.api.nativeAd;

import com.bytedance.sdk.openadsdk.api.PAGRequest;

/**
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served here).
 */
public class PAGNativeRequest extends PAGRequest {
}
