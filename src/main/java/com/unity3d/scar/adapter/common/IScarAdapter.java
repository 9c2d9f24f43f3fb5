/*
 * Contract for an ad adapter that collects signals for interstitial and rewarded ad ids, loads
 * either ad kind with its metadata and listener, and shows ads by query and placement id.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;
import com.unity3d.scar.adapter.common.signals.ISignalCollectionListener;

public interface IScarAdapter {

    /**
     * The signals come back through callback, since the method returns nothing.
     */
    void getSCARSignals(Context context, String[] interstitialIds, String[] rewardedIds, ISignalCollectionListener callback);

    void loadInterstitialAd(Context context, ScarAdMetadata request, IScarInterstitialAdListenerWrapper listener);

    void loadRewardedAd(Context context, ScarAdMetadata request, IScarRewardedAdListenerWrapper listener);

    void show(Activity activity, String queryId, String placementId);

}
