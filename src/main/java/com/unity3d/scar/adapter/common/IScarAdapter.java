package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

/**
 * Initialize with two id arrays, load either ad kind, and show a loaded ad by placement.
 */
public interface IScarAdapter {

    void getSCARSignals(Context context, String[] interstitialIds, String[] rewardedIds, com.unity3d.scar.adapter.common.signals.ISignalCollectionListener callback);

    void loadInterstitialAd(Context context, com.unity3d.scar.adapter.common.scarads.ScarAdMetadata request, IScarInterstitialAdListenerWrapper listener);

    void loadRewardedAd(Context context, com.unity3d.scar.adapter.common.scarads.ScarAdMetadata request, IScarRewardedAdListenerWrapper listener);

    void show(Activity activity, String queryId, String placementId);

}
