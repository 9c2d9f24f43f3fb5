package com.unity3d.scar.adapter.v1920.scarads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;
import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here) that the adapter copy in src/main/java uses: ScarRewardedAd: a rewarded ad of the ad network, shown only once it has loaded.
 */
public class ScarRewardedAd extends ScarAdBase {
    private final RewardedAd e;
    private final ScarRewardedAdListener f;

    public ScarRewardedAd(Context context, com.unity3d.scar.adapter.v1920.signals.QueryInfoMetadata queryInfo, ScarAdMetadata metadata,
               com.unity3d.scar.adapter.common.IAdsErrorHandler errorHandler, IScarRewardedAdListenerWrapper listener) {
        super(context, metadata, queryInfo, errorHandler);
        e = new RewardedAd(context, metadata.c());
        f = new ScarRewardedAdListener(e, listener);
    }

    @Override
    public void a(IScarLoadListener loadListener, AdRequest request) {
        f.a(loadListener);
        e.loadAd(request, f.b());
    }

    @Override
    public void a(Activity activity) {
        if (e.isLoaded()) {
            e.show(activity, f.a());
        } else {
            d.handleError(com.unity3d.scar.adapter.common.GMAAdsError.a(b));
        }
    }
}
