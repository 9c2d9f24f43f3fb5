package org.dallator.core;

import android.content.Context;

/**
 * Stand-in for the init and config side of the maker's native real-time beauty engine (MTRtEffectConfigJNI):
 * the load and init succeed, nothing native is loaded.
 */
public class MTRtEffectConfigJNI {

    public enum MTRtEffectLogLevel {
        MTRTEFFECT_LOG_LEVEL_ALL, MTRTEFFECT_LOG_LEVEL_DEBUG, MTRTEFFECT_LOG_LEVEL_INFO, MTRTEFFECT_LOG_LEVEL_WARN,
        MTRTEFFECT_LOG_LEVEL_ERROR, MTRTEFFECT_LOG_LEVEL_OFF
    }

    private static MTRtEffectLogLevel logLevel = MTRtEffectLogLevel.MTRTEFFECT_LOG_LEVEL_OFF;

    /** There is no native library to load. */
    public static void loadLibrary() {
    }

    public static void ndkInit(Context context) {
        MteApplication.getInstance().init(context);
    }

    public static void setLogLevel(MTRtEffectLogLevel level) {
        logLevel = level;
    }
}
