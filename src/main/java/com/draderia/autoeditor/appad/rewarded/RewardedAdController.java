/*
 * Runs one rewarded-ad request for an activity. It starts a Unity Ads load and an AdMob load
 * through RewardedAdManager, and shows a non-cancelable progress dialog while AdMob loads. It then
 * shows whichever ad is ready, AdMob first. The dialog closes when the AdMob load ends or after
 * 4.5 seconds, whichever comes first, and each closing path leads to showRewardedAd. A flag lets
 * only the first such call show an ad, so each instance shows at most one ad, with outcomes passed
 * to the registered RewardedCallback.
 */
package com.draderia.autoeditor.appad.rewarded;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.draderia.autoeditor.Logger;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import snapix.photoeditor.photoretouch.editingapps.R;

public class RewardedAdController {
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the controller, so
     * the delayed hide runs on that thread.
     */
    private final Handler handler = new Handler();
    private final Activity activity;
    private RewardedCallback listener;
    private ProgressDialog progressDialog;
    /**
     * Set by the first showRewardedAd call and never cleared.
     */
    private boolean rewardRequested;

    public RewardedAdController(Activity activity) {
        this.rewardRequested = false;
        this.activity = activity;
    }

    public void setListener(RewardedCallback listener) {
        this.listener = listener;
    }

    public void setRewardedCallback(RewardedCallback listener) {
        setListener(listener);
    }

    private void showLoadingDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.gu));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void requestReward() {
        // This Unity load has no callback handling; the Unity ad is the fallback in showRewardedAd
        // when no AdMob ad is ready.
        UnityAds.load("it_reward", new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {

            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {

            }
        });

        boolean isLoading = RewardedAdManager.INSTANCE.
                load(activity, new RewardedAdManager.RewardedAdListener() {
                    @Override
                    public void onAdLoaded() {
                        hideDialogAfter(0);
                    }

                    @Override
                    public void onAdFailed() {
                        hideDialogAfter(0);
                    }
                });
        // True means a new AdMob load started, so the code waits for it. False means a load is
        // already running, an ad is cached or AdMob is disabled, so showing proceeds at once.
        if (isLoading) {
            showLoadingDialog();
            // Timeout in case the load callbacks never arrive. For example, a load that ends at
            // 1.2 s shows the ad then; the 4.5 s timer later finds the flag set and shows nothing.
            hideDialogAfter(4500);
        } else {
            showRewardedAd();
        }
    }

    private void hideDialogAfter(long time) {
        // Delays under 100 ms hide at once; the load callbacks pass 0.
        if (time < 100) {
            Logger.logVerbose("hideDialogLoading:" + time);
            hideLoadingDialog();
        } else {
            Logger.logVerbose("hideDialogLoading: postDelay" + time);
            handler.postDelayed(this::hideLoadingDialog, time);
        }
    }

    private void hideLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Runs even when the dialog was already dismissed, which is why showRewardedAd needs its
        // once-only guard.
        showRewardedAd();
    }

    private void showRewardedAd() {
        if (rewardRequested) {
            Logger.logVerbose("showRewardedAded");
            return;
        }
        rewardRequested = true;
        // A ready AdMob ad is shown through the manager, and its three outcomes are relayed to
        // this controller's listener.
        if (RewardedAdManager.INSTANCE.isAdReady()) {
            RewardedAdManager.INSTANCE.show(activity, new RewardedCallback() {
                @Override
                public void onRewarded() {
                    if (listener != null) {
                        listener.onRewarded();
                    }
                }

                @Override
                public void onUserCanceled() {
                    if (listener != null) {
                        listener.onUserCanceled();
                    }
                }

                @Override
                public void onLoadFailed() {
                    if (listener != null) {
                        listener.onLoadFailed();
                    }
                }
            });
            return;
        }


        UnityAds.show(activity, "it_reward", new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {

            }

            @Override
            public void onUnityAdsShowClick(String placementId) {

            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {

                // Only COMPLETED and SKIPPED reach the listener; any other completion state
                // produces no callback.
                if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                    if (listener != null) {
                        listener.onRewarded();
                    }
                } else if (state == UnityAds.UnityAdsShowCompletionState.SKIPPED) {
                    if (listener != null) {
                        listener.onUserCanceled();
                    }
                }

            }
        });
    }
}
