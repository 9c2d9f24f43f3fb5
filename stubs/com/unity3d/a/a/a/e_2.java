package com.unity3d.a.a.a;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here), under the name that the adapter copy in src/main/java (com.unity3d.a.a) uses: IScarAdListenerWrapper.
 */
public interface e_2 {
    void onAdLoaded();

    void onAdOpened();

    void onAdClosed();
}
