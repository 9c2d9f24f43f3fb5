package com.unity3d.a.a.a.b;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here), under the name that the adapter copy in src/main/java (com.unity3d.a.a) uses: ISignalCollectionListener.
 */
public interface a_2 {
    void onSignalsCollected(String signals);

    void onSignalsCollectionFailed(String errorMessage);
}
