package org.dallator.core;

import android.content.Context;

/**
 * Stand-in for the loader of the maker's native filter library (MTFilterLibrary): the load and init
 * succeed, nothing native is loaded.
 */
public class MTFilterLibrary {

    /** There is no native library to load. */
    public static void loadMTFilterLibrary() {
    }

    public static void ndkInit(Context context) {
        MteApplication.getInstance().init(context);
    }
}
