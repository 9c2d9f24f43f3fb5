package com.unity3d.a.a.a.b;

import android.content.Context;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here), under the name that the adapter copy in src/main/java (com.unity3d.a.a) uses: ISignalsCollector.
 */
public interface b_2 {
    /** Collects the signals of the interstitial and rewarded placements and answers through {@code listener}. */
    void a(Context context, String[] interstitialIds, String[] rewardedIds, a_2 listener);
}
