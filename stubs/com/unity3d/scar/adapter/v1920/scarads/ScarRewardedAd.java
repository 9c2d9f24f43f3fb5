package com.unity3d.scar.adapter.v1920.scarads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.scar.adapter.common.GMAAdsError;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;
import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;
import com.unity3d.scar.adapter.v1920.signals.QueryInfoMetadata;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here) that the adapter copy in src/main/java uses: ScarRewardedAd: a rewarded ad of the ad network, shown only once it has loaded.
 */
public class ScarRewardedAd extends ScarAdBase {
    private final RewardedAd rewardedAd;
    private final ScarRewardedAdListener rewardedAdListener;

    public ScarRewardedAd(Context context, QueryInfoMetadata queryInfo, ScarAdMetadata metadata,
               IAdsErrorHandler errorHandler, IScarRewardedAdListenerWrapper listener) {
        super(context, metadata, queryInfo, errorHandler);
        rewardedAd = new RewardedAd(context, metadata.getAdUnitId());
        rewardedAdListener = new ScarRewardedAdListener(rewardedAd, listener);
    }

    @Override
    public void loadAdInternal(IScarLoadListener loadListener, AdRequest request) {
        rewardedAdListener.setLoadListener(loadListener);
        rewardedAd.loadAd(request, rewardedAdListener.getRewardedAdLoadCallback());
    }

    @Override
    public void show(Activity activity) {
        if (rewardedAd.isLoaded()) {
            rewardedAd.show(activity, rewardedAdListener.getRewardedAdCallback());
        } else {
            adsErrorHandler.handleError(GMAAdsError.AdNotLoadedError(scarAdMetadata));
        }
    }
}
