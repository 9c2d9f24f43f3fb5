/*
 * Loads and initializes the native real-time effect library once per process under the class lock,
 * setting its log level to ALL. If the first attempt throws, it retries all three steps one time.
 * It returns whether the library ended up initialized.
 */
package com.draderia.autoeditor.init;

import android.util.Log;

import org.dallator.core.MTRtEffectConfigJNI;
import org.dallator.library.application.BaseApplication;

public class MTRtEffectManager {
    private static volatile boolean initialized = false;

    public static boolean initEffectLibrary() {
        synchronized (MTRtEffectManager.class) {
            if (!initialized) {
                try {
                    MTRtEffectConfigJNI.loadLibrary();
                    // The context comes from BaseApplication.a() rather than from a parameter.
                    MTRtEffectConfigJNI.ndkInit(BaseApplication.a());
                    MTRtEffectConfigJNI.setLogLevel(
                        MTRtEffectConfigJNI.MTRtEffectLogLevel.MTRTEFFECT_LOG_LEVEL_ALL);
                    initialized = true;
                } catch (Throwable throwable) {
                    try {
                        MTRtEffectConfigJNI.loadLibrary();
                        MTRtEffectConfigJNI.ndkInit(BaseApplication.a());
                        MTRtEffectConfigJNI.setLogLevel(
                            MTRtEffectConfigJNI.MTRtEffectLogLevel.MTRTEFFECT_LOG_LEVEL_ALL);
                        initialized = true;
                    } catch (Throwable error) {
                        // After a second failure the flag stays false, so this call returns false
                        // and the next call retries.
                        Log.e("MTRtEffectManager", "init error :" + error.toString());
                    }
                }
            }
            return initialized;
        }
    }
}
