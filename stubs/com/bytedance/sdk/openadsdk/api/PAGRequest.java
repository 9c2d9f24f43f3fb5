package com.bytedance.sdk.openadsdk.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served here).
 * A request never fills: every load answers onError(20001, "no ad") on the main thread.
 */
public class PAGRequest {
    public static final int NO_AD_CODE = 20001;

    /** Posts the no-fill answer (stand-in helper, not SDK API). */
    public static void postNoAd(PAGLoadListener<?> listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD_CODE, "no ad"));
        }
    }
}
