/*
 * Loads and initializes the native filter library at most once per process and retries one time if
 * the first attempt throws. The static flag is read and written under the class lock. The method
 * returns the flag so callers learn whether the library is ready.
 */
package com.draderia.autoeditor.init;

import android.content.Context;
import android.util.Log;

import org.dallator.core.MTFilterLibrary;

public class FilterLoaderManager {
    private static volatile boolean initialized = false;

    public static boolean loadFilterLibrary(Context context) {
        synchronized (FilterLoaderManager.class) {
            try {
                // Once the flag is true, later calls skip both native calls and return true.
                if (!initialized) {
                    MTFilterLibrary.loadMTFilterLibrary();
                    MTFilterLibrary.ndkInit(context);
                    initialized = true;
                    Log.i("FilterLoaderManager", "load MTFilterLibrary success...");
                }
            } catch (Throwable e) {
                try {
                    MTFilterLibrary.loadMTFilterLibrary();
                    MTFilterLibrary.ndkInit(context);
                    initialized = true;
                    Log.i("FilterLoaderManager", "load MTFilterLibrary success...");
                } catch (Throwable error) {
                    Log.e("FilterLoaderManager", "load MTFilterLibrary fail :" + error.toString()
                            );
                    // After the second failure the flag is false and false is returned, so a later
                    // call tries the whole sequence again.
                    initialized = false;
                }
            }
            return initialized;
        }
    }
}
