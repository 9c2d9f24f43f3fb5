package com.unity3d.a.a.b.b;

import android.content.Context;

import com.unity3d.a.a.a.b.a_2;
import com.unity3d.a.a.a.k_2;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here), under the name that the adapter copy in src/main/java (com.unity3d.a.a) uses: SignalsCollector. Signals come from the ad network's servers; with no network none is collected, the
 * storage stays empty and the listener hears of the failure on the main thread.
 */
public class c_2 implements com.unity3d.a.a.a.b.b_2 {
    private final d_2 storage;

    public c_2(d_2 storage) {
        this.storage = storage;
    }

    @Override
    public void a(Context context, String[] interstitialIds, String[] rewardedIds, a_2 listener) {
        k_2.a(() -> listener.onSignalsCollectionFailed("Network error: no signals collected"));
    }
}
