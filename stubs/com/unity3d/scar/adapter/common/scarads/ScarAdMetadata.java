package com.unity3d.scar.adapter.common.scarads;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here) that the adapter copy in src/main/java uses: ScarAdMetadata.
 */
public class ScarAdMetadata {
    private final String placementId;
    private final String queryId;
    private final String adUnitId;

    public ScarAdMetadata(String placementId, String queryId, String adUnitId) {
        this.placementId = placementId;
        this.queryId = queryId;
        this.adUnitId = adUnitId;
    }

    /** The placement id. */
    public String getPlacementId() {
        return placementId;
    }

    /** The query id. */
    public String getQueryId() {
        return queryId;
    }

    /** The ad unit id. */
    public String getAdUnitId() {
        return adUnitId;
    }
}
