/*
 * Shared holder for one AdMob rewarded ad. load fetches an ad only when none is cached, none is
 * loading and the "it_reward" placement enables AdMob; show presents it. The reward is reported on
 * dismissal, not when earned: the earn callback only sets a flag, and the dismiss handler turns
 * that flag into onRewarded, or into onUserCanceled if it was never set. The callback passed to
 * the latest show also receives later load failures.
 */
package com.draderia.autoeditor.appad.rewarded;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.config.RemoteConfigLoader;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdManager {

    public static final RewardedAdManager INSTANCE = new RewardedAdManager();
    /**
     * Set by onUserRewarded while the ad is displayed, then read and cleared on dismissal; load
     * also resets it.
     */
    private boolean rewarded = false;
    private RewardedAd rewardedAd;
    /**
     * True from the start of a load until its callback runs, which blocks overlapping loads.
     */
    private boolean loading = false;
    private RewardedCallback callback;

    public RewardedAdManager() {
    }

    private boolean isRewardEnabled() {
        if (!RemoteConfigLoader.getInstance().getPlacement("it_reward").isEnableAdMob()) {
            return false;
        }
        return true;
    }


    /**
     * Returns true only when a new load started. It returns false when an ad is cached, a load is
     * in flight, the placement disables AdMob, or an exception occurred.
     */
    public boolean load(@NonNull Activity context, RewardedAdListener adListener) {
        try {
            if (rewardedAd == null && !loading && isRewardEnabled()) {
                rewarded = false;
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(context, "ca-app-pub-0000000000000000/0000000000", adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        RewardedAdManager.this.rewardedAd = null;
                        RewardedAdManager.this.loading = false;
                        if(callback!=null){
                            callback.onLoadFailed();
                        }
                        if(adListener!=null){
                            adListener.onAdFailed();
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        RewardedAdManager.this.loading = false;
                        rewardedAd = ad;
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                Logger.logInfo("Ad was shown.");
                                // Clearing the reference on show makes isAdReady false and lets
                                // the next load start while this ad is on screen.
                                rewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Logger.logInfo("Ad failed to show.");
                                rewardedAd = null;
                                if (callback != null) {
                                    callback.onLoadFailed();
                                }
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Logger.logInfo("Ad was dismissed.");
                                // If the user watches to the end, onUserRewarded sets the flag and
                                // dismissal clears it and calls onRewarded; closing early leaves
                                // the flag false and calls onUserCanceled.
                                if (rewarded) {
                                    rewarded = false;
                                    if (callback != null) {
                                        callback.onRewarded();
                                    }
                                } else {

                                    if (callback != null)
                                        callback.onUserCanceled();
                                }
                            }
                        });
                            if(adListener!=null){
                                adListener.onAdLoaded();
                            }
                        Logger.logInfo("onAdLoaded");
                    }
                });
                // Set after the request is issued; the load callbacks clear it when the load ends.
                loading = true;
                return true;
            }else {
                Logger.logInfo("disable reward ad");
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onLoadFailed();
            }
        }
        return false;
    }


    public boolean isAdReady() {
        return rewardedAd != null;
    }

    public void show(Activity context, RewardedCallback callback) {
        // The callback is kept after this call, so this ad's screen events and any later load
        // failure go to it.
        this.callback = callback;
        if (rewardedAd != null) {
            // The earn listener only sets the flag; the outcome is reported when the ad is
            // dismissed.
            rewardedAd.show(context, this::onUserRewarded);
        } else {
            if(callback!=null){
                callback.onLoadFailed();
            }
           Logger.logInfo("Ad The rewarded ad wasn't ready yet.");
        }
    }

    private void onUserRewarded(RewardItem rewardItem) {
        rewarded = true;
        Logger.logInfo("USer rewarded");
    }


    public interface RewardedAdListener {
        void onAdLoaded();

        void onAdFailed();
    }
}
