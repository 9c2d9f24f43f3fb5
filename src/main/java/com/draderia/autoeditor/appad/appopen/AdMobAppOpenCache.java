package com.draderia.autoeditor.appad.appopen;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.config.PlacementModel;
import com.draderia.autoeditor.config.RemoteConfigLoader;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.elrovan.core.CoreConfig;

/**
 * Eagerly created singleton with its own ad unit. A cached ad has no age limit: it stays valid
 * until it is dismissed.
 */
public class AdMobAppOpenCache {
    public static final AdMobAppOpenCache instance = new AdMobAppOpenCache();
    private AppOpenAd appOpenAd = null;
    private boolean isShowing = false;

    private AdMobAppOpenCache() {
    }

    public void loadAd() {
        try {
            // Returns without requesting when the placement is disabled, the user is pro, or an ad
            // is already held.
            if ((!isAdMobEnabled()) || isAdLoaded()) {
                Logger.logInfo("disaple");
                return;
            }
            Logger.logInfo("AppOpenAd load");
            AdRequest adRequest = buildRequest();
            // Uses the application context, so loading needs no Activity.
            AppOpenAd.load(
                    CoreConfig.getInstance().getAppContext(), "ca-app-pub-0000000000000000/0000000002", adRequest,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    loadCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isAdMobEnabled() {
        PlacementModel placement = RemoteConfigLoader.getInstance().getPlacement("open_ad");
        if (placement == null || CoreConfig.getInstance().isProUser()) {
            Logger.logInfo("Disable");
            return false;
        }
        Logger.logInfo("PlacementModel");
        return placement.isEnableAdMob();
    }

    AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull AppOpenAd ad) {
            setLoadedAd(ad);
        }

        public void setLoadedAd(AppOpenAd ad) {
            AdMobAppOpenCache.this.appOpenAd = ad;
            Logger.logInfo("AppOpenAd onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            Logger.logInfo("AppOpenAd " + loadAdError.toString());
        }
    };

    /**
     * isShowing becomes true only once the ad is on screen. Dismissal clears both the ad and the
     * flag so the next loadAd() can fetch again.
     */
    FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            // Set the reference to null so isAdLoaded() returns false.
            appOpenAd = null;
            isShowing = false;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // The failed ad is dropped so the next loadAd() can fetch a new one.
            appOpenAd = null;
        }

        @Override
        public void onAdShowedFullScreenContent() {
            isShowing = true;
        }
    };

    public boolean showAd(Activity activity) {
        try {
            // Pro status is rechecked at show time because it may have changed since the ad
            // loaded.
            if (isShowing || (!isAdLoaded()) || appOpenAd == null || CoreConfig.getInstance().isProUser()) {
                return false;
            }
            Logger.logInfo("AppOpenAd show");
            // The callback is attached before show() so that the dismissal event is not missed.
            appOpenAd.setFullScreenContentCallback(fullScreenCallback);
            appOpenAd.show(activity);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private AdRequest buildRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Only checks the reference; age is not considered.
     */
    public boolean isAdLoaded() {
        return appOpenAd != null;
    }
}
