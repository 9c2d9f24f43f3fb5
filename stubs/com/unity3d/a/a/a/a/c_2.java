package com.unity3d.a.a.a.a;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here), under the name that the adapter copy in src/main/java (com.unity3d.a.a) uses: ScarAdMetadata.
 */
public class c_2 {
    private final String placementId;
    private final String queryId;
    private final String adUnitId;

    public c_2(String placementId, String queryId, String adUnitId) {
        this.placementId = placementId;
        this.queryId = queryId;
        this.adUnitId = adUnitId;
    }

    /** The placement id. */
    public String a() {
        return placementId;
    }

    /** The query id. */
    public String b() {
        return queryId;
    }

    /** The ad unit id. */
    public String c() {
        return adUnitId;
    }
}
