package com.unity3d.scar.adapter.common;

import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here) that the adapter copy in src/main/java uses: GMAAdsError.
 */
public class GMAAdsError {
    private final String placementId;
    private final String queryId;
    private final String description;

    private GMAAdsError(String placementId, String queryId, String description) {
        this.placementId = placementId;
        this.queryId = queryId;
        this.description = description;
    }

    /** No ad for the placement. */
    public static GMAAdsError NoAdsError(String placementId, String queryId, String message) {
        return new GMAAdsError(placementId, queryId, message);
    }

    /** The ad of the placement is not loaded yet. */
    public static GMAAdsError AdNotLoadedError(ScarAdMetadata metadata) {
        return new GMAAdsError(metadata.getPlacementId(), metadata.getQueryId(),
                "Cannot show ad that is not loaded for placement " + metadata.getPlacementId());
    }

    @Override
    public String toString() {
        return "GMAAdsError{placementId=" + placementId + ", queryId=" + queryId + ", " + description + "}";
    }
}
