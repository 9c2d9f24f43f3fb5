package com.draderia.autoeditor.advert2;

/**
 * Keeps a strong reference to the AdMobLoader it was created for.
 */
public final class AdMobNativeListener implements com.google.android.gms.ads.formats.i_2.b_2 {

    private final AdMobLoader loader;

    public AdMobNativeListener(AdMobLoader loader) {
        this.loader = loader;
    }
}
