package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

/**
 * Initialize with two id arrays, load either ad kind, and show a loaded ad by placement.
 */
public interface IScarAdapter {

    void a(Context context, String[] ids, String[] otherIds, com.unity3d.scar.adapter.common.signals.ISignalCollectionListener callback);

    void a(Context context, com.unity3d.scar.adapter.common.scarads.ScarAdMetadata request, IScarInterstitialAdListenerWrapper listener);

    void a(Context context, com.unity3d.scar.adapter.common.scarads.ScarAdMetadata request, IScarRewardedAdListenerWrapper listener);

    void a(Activity activity, String id, String placementId);

}
