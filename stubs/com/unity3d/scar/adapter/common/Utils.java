package com.unity3d.scar.adapter.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here) that the adapter copy in src/main/java uses: Utils.
 */
public final class Utils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Utils() {
    }

    /** Runs {@code runnable} on the main thread. */
    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
