package org.dallator.core;

import android.content.Context;

/**
 * Stand-in for the loader of the maker's native filter library (MTFilterLibrary). The load goes through
 * the tree's filter library loader, which only logs what it can't load; the init keeps the context.
 * Both succeed.
 */
public class MTFilterLibrary extends MTFilterGLNativeBaseClass {

    public static void loadMTFilterLibrary() {
        loadFilterGLLibrary();
    }

    public static void ndkInit(Context context) {
        MteApplication.getInstance().init(context);
    }
}
