/*
 * Stand-in for the maker's native secret library (MtSecret): its key material and cipher live in a
 * native library that is not available. a(Context) only keeps the context; encrypt gives null, as the
 * library does when it is not loaded, so callers send their fields empty.
 */
package org.dallator.secret;

import android.content.Context;

public class MtSecret {

    private static Context context;

    public static void a(Context ctx) {
        context = ctx != null ? ctx.getApplicationContext() : null;
    }

    public static String encrypt(String data, String key) {
        return null;
    }
}
