package com.unity3d.scar.adapter.v1920.signals;

import android.content.Context;

import com.unity3d.scar.adapter.common.signals.ISignalCollectionListener;
import com.unity3d.scar.adapter.common.Utils;
import com.unity3d.scar.adapter.common.signals.ISignalsCollector;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here) that the adapter copy in src/main/java uses: SignalsCollector. Signals come from the ad network's servers; with no network none is collected, the
 * storage stays empty and the listener hears of the failure on the main thread.
 */
public class SignalsCollector implements ISignalsCollector {
    private final SignalsStorage storage;

    public SignalsCollector(SignalsStorage storage) {
        this.storage = storage;
    }

    @Override
    public void getSCARSignals(Context context, String[] interstitialIds, String[] rewardedIds, ISignalCollectionListener listener) {
        Utils.runOnUiThread(() -> listener.onSignalsCollectionFailed("Network error: no signals collected"));
    }
}
