package com.unity3d.a.a.b.b;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here), under the name that the adapter copy in src/main/java (com.unity3d.a.a) uses: SignalsStorage: the collected signals by placement.
 */
public class d_2 {
    private final Map<String, b_2> placementQueryInfo = new ConcurrentHashMap<>();

    /** The signals collected for {@code placementId}, or null if none were. */
    public b_2 a(String placementId) {
        return placementId == null ? null : placementQueryInfo.get(placementId);
    }
}
