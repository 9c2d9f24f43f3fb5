package com.unity3d.scar.adapter.v1920.scarads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;

/**
 * Forwards interstitial events to IScarInterstitialAdListenerWrapper and signals load completion to an optional callback.
 */
public class ScarInterstitialAdListener {

    private InterstitialAd interstitialAd;
    private IScarInterstitialAdListenerWrapper adListenerWrapper;
    // notified once the ad has loaded
    private IScarLoadListener loadListener;

    /**
     * The same listener instance is returned by every call to getAdListener().
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // The event listener is told first; the load callback, which may be null, runs after
            // it.
            ScarInterstitialAdListener.this.adListenerWrapper.onAdLoaded();
            if (ScarInterstitialAdListener.this.loadListener != null) {
                ScarInterstitialAdListener.this.loadListener.onAdLoaded();
            }
        }

        @Override
        public void onAdOpened() {
            ScarInterstitialAdListener.this.adListenerWrapper.onAdOpened();
        }

        @Override
        public void onAdClicked() {
            ScarInterstitialAdListener.this.adListenerWrapper.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            ScarInterstitialAdListener.this.adListenerWrapper.onAdClosed();
        }
    };

    public ScarInterstitialAdListener(InterstitialAd interstitialAd, IScarInterstitialAdListenerWrapper eventCallback) {
        this.interstitialAd = interstitialAd;
        this.adListenerWrapper = eventCallback;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setLoadListener(IScarLoadListener callback) {
        this.loadListener = callback;
    }
}
