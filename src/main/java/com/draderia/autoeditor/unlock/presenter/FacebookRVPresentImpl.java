/*
 * Turns an unlock request into a rewarded-ad request. unlock() asks the RewardedAdController for a
 * reward, and the listener set in the constructor calls the stored callback's onUnlockGranted when
 * onRewarded fires. A failed load, a cancel and any activity result produce no callback.
 */
package com.draderia.autoeditor.unlock.presenter;

import android.app.Activity;
import android.content.Intent;

import com.draderia.autoeditor.appad.rewarded.RewardedAdController;
import com.draderia.autoeditor.appad.rewarded.RewardedCallback;

/**
 * Unlocks through a rewarded video: the unlock is granted once the reward is earned.
 */
public class FacebookRVPresentImpl implements UnlockContract.Presenter {

    private final RewardedAdController rewardAd;
    /**
     * Set through setCallback and read only inside the ad listener, so it can be set or replaced
     * after construction, up to the moment the reward arrives.
     */
    private UnlockContract.Callback callback;

    public FacebookRVPresentImpl(Activity activity) {
        rewardAd = new RewardedAdController(activity);
        rewardAd.setListener(new RewardedCallback() {
            @Override
            public void onRewarded() {
                // With no callback set when the reward comes in, onRewarded does nothing and the
                // reward is not remembered.
                if (callback != null) {
                    callback.onUnlockGranted();
                }
            }

            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onUserCanceled() {
            }
        });
    }

    @Override
    public void unlock() {
        rewardAd.requestReward();
    }

    @Override
    public void setCallback(UnlockContract.Callback listener) {
        callback = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
