package com.unity3d.scar.adapter.v1920.scarads;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;

/**
 * Holds a rewarded ad with its listener and a load-complete callback.
 */
public class ScarRewardedAdListener {

    private RewardedAd rewardedAd;
    private IScarRewardedAdListenerWrapper adListenerWrapper;
    private IScarLoadListener loadListener;

    /**
     * Both callbacks are created once, and getRewardedAdCallback() and getRewardedAdLoadCallback() return the same instances on every call.
     */
    private RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            // rewards are not handled here
        }
    };

    private RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback() {
    };

    public ScarRewardedAdListener(RewardedAd rewardedAd, IScarRewardedAdListenerWrapper rewardListener) {
        this.rewardedAd = rewardedAd;
        this.adListenerWrapper = rewardListener;
    }

    public RewardedAdCallback getRewardedAdCallback() {
        return rewardedAdCallback;
    }

    public RewardedAdLoadCallback getRewardedAdLoadCallback() {
        return rewardedAdLoadCallback;
    }

    public void setLoadListener(IScarLoadListener callback) {
        this.loadListener = callback;
    }
}
