package org.dallator.core.types;

import android.util.Log;

/**
 * Stand-in for the maker's native-side log helper (NDebug of its core SDK): writes to android.util.Log.
 */
public class NDebug {

    public static final String TAG = "NDebug";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
