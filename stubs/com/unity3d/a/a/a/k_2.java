package com.unity3d.a.a.a;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here), under the name that the adapter copy in src/main/java (com.unity3d.a.a) uses: Utils.
 */
public final class k_2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private k_2() {
    }

    /** Runs {@code runnable} on the main thread. */
    public static void a(Runnable runnable) {
        MAIN.post(runnable);
    }
}
