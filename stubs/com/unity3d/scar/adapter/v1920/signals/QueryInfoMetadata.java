package com.unity3d.scar.adapter.v1920.signals;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here) that the adapter copy in src/main/java uses: QueryInfoMetadata (the signals collected for one placement).
 */
public class QueryInfoMetadata {
    private final String placementId;

    public QueryInfoMetadata(String placementId) {
        this.placementId = placementId;
    }
}
