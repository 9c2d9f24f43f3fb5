package com.draderia.autoeditor.appad.interstitial;

import android.app.Activity;

/**
 * The interstitial placements as the home and studio screens call them, over AdManager.
 */
public class InterstitialAdManager {

    public static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    private InterstitialAdManager() {
    }

    /**
     * Loads the AdMob interstitial of a handler key such as "it_edit_photo_load".
     */
    public void preload(Activity activity, String key) {
        AdManager.instance.loadAd(activity, key);
    }

    /**
     * Loads the home interstitial; onReady runs at once when an interstitial is already loaded.
     */
    public void load(Activity activity, Runnable onReady) {
        AdManager.instance.loadAd(activity, "it_home_load");
        if (AdManager.instance.isAnyLoaded() && onReady != null) {
            onReady.run();
        }
    }

    public boolean show(Activity activity, String placement, String when, AdManager.AdCloseCallback callback) {
        return AdManager.instance.showInterstitial(activity, placement, when, callback);
    }

    public boolean showOnBack(Activity activity, String placement, String when, AdManager.AdCloseCallback callback) {
        return show(activity, placement, when, callback);
    }
}
