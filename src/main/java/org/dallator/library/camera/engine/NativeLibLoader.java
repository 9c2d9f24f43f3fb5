/*
 * Singleton that loads the MTAiInterface native library, serialising concurrent calls by
 * synchronizing on itself.
 */
package org.dallator.library.camera.engine;

import app.nativeloader.NativeLoader;
import org.dallator.library.camera.util.Logger;

public final class NativeLibLoader {
    private static final String LOG_TAG = "AiEngineSoLoader";

    public static final NativeLibLoader INSTANCE = new NativeLibLoader();

    private NativeLibLoader() {
    }

    public final void load() {
        synchronized(this) {
            try {
                NativeLoader.loadNativeLibrary("MTAiInterface");
            } catch (Throwable e) {
                if (Logger.isEnabled()) {
                    Logger.e("AiEngineSoLoader", "Load libMTAiInterface.so error : " + e);
                }
            }
        }
    }
}
