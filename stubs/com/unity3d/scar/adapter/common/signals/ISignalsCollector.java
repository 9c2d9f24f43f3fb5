package com.unity3d.scar.adapter.common.signals;

import android.content.Context;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here) that the adapter copy in src/main/java uses: ISignalsCollector.
 */
public interface ISignalsCollector {
    /** Collects the signals of the interstitial and rewarded placements and answers through {@code listener}. */
    void getSCARSignals(Context context, String[] interstitialIds, String[] rewardedIds, ISignalCollectionListener listener);
}
