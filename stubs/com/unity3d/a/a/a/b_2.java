package com.unity3d.a.a.a;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here), under the name that the adapter copy in src/main/java (com.unity3d.a.a) uses: GMAAdsError.
 */
public class b_2 {
    private final String placementId;
    private final String queryId;
    private final String description;

    private b_2(String placementId, String queryId, String description) {
        this.placementId = placementId;
        this.queryId = queryId;
        this.description = description;
    }

    /** No ad for the placement. */
    public static b_2 a(String placementId, String queryId, String message) {
        return new b_2(placementId, queryId, message);
    }

    /** The ad of the placement is not loaded yet. */
    public static b_2 a(com.unity3d.a.a.a.a.c_2 metadata) {
        return new b_2(metadata.a(), metadata.b(),
                "Cannot show ad that is not loaded for placement " + metadata.a());
    }

    @Override
    public String toString() {
        return "GMAAdsError{placementId=" + placementId + ", queryId=" + queryId + ", " + description + "}";
    }
}
