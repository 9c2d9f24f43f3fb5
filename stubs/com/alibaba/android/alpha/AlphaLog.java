package com.alibaba.android.alpha;

import android.util.Log;

/**
 * Stand-in for Alibaba Alpha (com.alibaba.android:alpha, not served here), the startup task framework.
 */
public class AlphaLog {
    public static final String GLOBAL_TAG = "==ALPHA==";

    public static void e(String msg) {
        if (AlphaConfig.isLoggable()) {
            Log.e(GLOBAL_TAG, msg);
        }
    }

    public static void w(Throwable e) {
        if (AlphaConfig.isLoggable()) {
            Log.w(GLOBAL_TAG, e);
        }
    }
}
