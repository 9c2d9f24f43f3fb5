package com.unity3d.a.a.b.b;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here), under the name that the adapter copy in src/main/java (com.unity3d.a.a) uses: QueryInfoMetadata (the signals collected for one placement).
 */
public class b_2 {
    private final String placementId;

    public b_2(String placementId) {
        this.placementId = placementId;
    }
}
