package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here).
 * Both the newer static load() and the older instance API (constructor, loadAd, isLoaded, show with a
 * RewardedAdCallback) are here. A load never fills, so no ad is loaded and nothing is shown.
 */
public class RewardedAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public RewardedAd(Context context, String adUnitId) {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        LoadAdError.postNoFill(loadCallback);
    }

    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        LoadAdError.postNoFill(loadCallback);
    }

    public boolean isLoaded() {
        return false;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        Log.w("Ads", "The rewarded ad has not loaded.");
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        Log.w("Ads", "The rewarded ad has not loaded.");
    }
}
