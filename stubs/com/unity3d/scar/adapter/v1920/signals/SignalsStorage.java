package com.unity3d.scar.adapter.v1920.signals;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here) that the adapter copy in src/main/java uses: SignalsStorage: the collected signals by placement.
 */
public class SignalsStorage {
    private final Map<String, QueryInfoMetadata> placementQueryInfo = new ConcurrentHashMap<>();

    /** The signals collected for {@code placementId}, or null if none were. */
    public QueryInfoMetadata getQueryInfoMetadata(String placementId) {
        return placementId == null ? null : placementQueryInfo.get(placementId);
    }
}
