package com.unity3d.scar.adapter.v1920.scarads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;

/**
 * Forwards interstitial events to IScarInterstitialAdListenerWrapper and signals load completion to an optional callback.
 */
public class ScarInterstitialAdListener {

    private InterstitialAd a;
    private IScarInterstitialAdListenerWrapper b;
    // notified once the ad has loaded
    private com.unity3d.scar.adapter.common.scarads.IScarLoadListener c;

    /**
     * The same listener instance is returned by every call to a().
     */
    private AdListener d = new AdListener() {
        @Override
        public void onAdLoaded() {
            // The event listener is told first; the load callback, which may be null, runs after
            // it.
            ScarInterstitialAdListener.this.b.onAdLoaded();
            if (ScarInterstitialAdListener.this.c != null) {
                ScarInterstitialAdListener.this.c.a();
            }
        }

        @Override
        public void onAdOpened() {
            ScarInterstitialAdListener.this.b.onAdOpened();
        }

        @Override
        public void onAdClicked() {
            ScarInterstitialAdListener.this.b.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            ScarInterstitialAdListener.this.b.onAdClosed();
        }
    };

    public ScarInterstitialAdListener(InterstitialAd interstitialAd, IScarInterstitialAdListenerWrapper eventCallback) {
        this.a = interstitialAd;
        this.b = eventCallback;
    }

    public AdListener a() {
        return d;
    }

    public void a(com.unity3d.scar.adapter.common.scarads.IScarLoadListener callback) {
        this.c = callback;
    }
}
