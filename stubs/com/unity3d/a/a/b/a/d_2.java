package com.unity3d.a.a.b.a;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.a.a.a.a.b_2;
import com.unity3d.a.a.a.a.c_2;
import com.unity3d.a.a.a.h_2;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here), under the name that the adapter copy in src/main/java (com.unity3d.a.a) uses: ScarRewardedAd: a rewarded ad of the ad network, shown only once it has loaded.
 */
public class d_2 extends a_2 {
    private final RewardedAd e;
    private final e_2 f;

    public d_2(Context context, com.unity3d.a.a.b.b.b_2 queryInfo, c_2 metadata,
               com.unity3d.a.a.a.d_2 errorHandler, h_2 listener) {
        super(context, metadata, queryInfo, errorHandler);
        e = new RewardedAd(context, metadata.c());
        f = new e_2(e, listener);
    }

    @Override
    public void a(b_2 loadListener, AdRequest request) {
        f.a(loadListener);
        e.loadAd(request, f.b());
    }

    @Override
    public void a(Activity activity) {
        if (e.isLoaded()) {
            e.show(activity, f.a());
        } else {
            d.handleError(com.unity3d.a.a.a.b_2.a(b));
        }
    }
}
