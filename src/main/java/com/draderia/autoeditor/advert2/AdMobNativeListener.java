/*
 * Receives the unified native ad that an AdMob load returns. AdMobLoader creates one listener for
 * each request and passes itself in.
 */
package com.draderia.autoeditor.advert2;

public final class AdMobNativeListener implements com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    private final AdMobLoader loader;

    public AdMobNativeListener(AdMobLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd) {
    }
}
