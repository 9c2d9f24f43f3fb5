package com.unity3d.scar.adapter.common.scarads;

import android.app.Activity;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here) that the adapter copy in src/main/java uses: IScarAd.
 */
public interface IScarAd {
    /** Shows the ad. */
    void show(Activity activity);
}
