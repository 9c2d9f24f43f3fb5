package com.unity3d.a.a.b.a;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.a.a.a.g_2;

/**
 * Forwards interstitial events to g_2 and signals load completion to an optional callback.
 */
public class c_2 {

    private InterstitialAd a;
    private g_2 b;
    // notified once the ad has loaded
    private com.unity3d.a.a.a.a.b_2 c;

    /**
     * The same listener instance is returned by every call to a().
     */
    private AdListener d = new AdListener() {
        @Override
        public void onAdLoaded() {
            // The event listener is told first; the load callback, which may be null, runs after
            // it.
            c_2.this.b.onAdLoaded();
            if (c_2.this.c != null) {
                c_2.this.c.a();
            }
        }

        @Override
        public void onAdOpened() {
            c_2.this.b.onAdOpened();
        }

        @Override
        public void onAdClicked() {
            c_2.this.b.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            c_2.this.b.onAdClosed();
        }
    };

    public c_2(InterstitialAd interstitialAd, g_2 eventCallback) {
        this.a = interstitialAd;
        this.b = eventCallback;
    }

    public AdListener a() {
        return d;
    }

    public void a(com.unity3d.a.a.a.a.b_2 callback) {
        this.c = callback;
    }
}
