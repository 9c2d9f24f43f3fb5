package com.alibaba.android.alpha;

/**
 * Stand-in for Alibaba Alpha (com.alibaba.android:alpha, not served here), the startup task framework.
 */
public class AlphaConfig {
    private static boolean sIsLoggable = true;

    public static void setLoggable(boolean isLoggable) {
        sIsLoggable = isLoggable;
    }

    public static boolean isLoggable() {
        return sIsLoggable;
    }
}
