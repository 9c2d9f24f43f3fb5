package com.unity3d.a.a.b.a;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.a.a.a.h_2;

/**
 * Holds a rewarded ad with its listener and a load-complete callback.
 */
public class e_2 {

    private RewardedAd a;
    private h_2 b;
    private com.unity3d.a.a.a.a.b_2 c;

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

    public e_2(RewardedAd rewardedAd, h_2 rewardListener) {
        this.a = rewardedAd;
        this.b = rewardListener;
    }

    public RewardedAdCallback a() {
        return e;
    }

    public RewardedAdLoadCallback b() {
        return d;
    }

    public void a(com.unity3d.a.a.a.a.b_2 callback) {
        this.c = callback;
    }
}
