package com.unity3d.scar.adapter.v1920.scarads;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;

/**
 * Holds a rewarded ad with its listener and a load-complete callback.
 */
public class ScarRewardedAdListener {

    private RewardedAd a;
    private IScarRewardedAdListenerWrapper b;
    private com.unity3d.scar.adapter.common.scarads.IScarLoadListener c;

    /**
     * Both callbacks are created once, and a() and b() return the same instances on every call.
     */
    private RewardedAdCallback e = new RewardedAdCallback() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            // rewards are not handled here
        }
    };

    private RewardedAdLoadCallback d = new RewardedAdLoadCallback() {
    };

    public ScarRewardedAdListener(RewardedAd rewardedAd, IScarRewardedAdListenerWrapper rewardListener) {
        this.a = rewardedAd;
        this.b = rewardListener;
    }

    public RewardedAdCallback a() {
        return e;
    }

    public RewardedAdLoadCallback b() {
        return d;
    }

    public void a(com.unity3d.scar.adapter.common.scarads.IScarLoadListener callback) {
        this.c = callback;
    }
}
