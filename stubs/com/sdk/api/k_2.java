package com.sdk.api;

import android.app.Activity;

/**
 * Stand-in for the interstitial ad of an unidentified ADX ad SDK (com.sdk.api, no artifact known). A request
 * never fills: the ad never becomes ready, and showing it does nothing.
 */
public class k_2 {
    private l listener;

    public k_2(Activity activity, String placementId) {
    }

    public void a(l listener) {
        this.listener = listener;
    }

    public void a(boolean enabled) {
    }

    public void a(int value) {
    }

    /** Requests an ad; none comes. */
    public void c() {
    }

    /** Whether an ad is ready to show. */
    public boolean b() {
        return false;
    }

    /** Shows the ad if one is ready. */
    public void d() {
    }
}
