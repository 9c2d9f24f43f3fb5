package org.dallator.library.gid.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values of the GID SDK, kept in its own preferences file.
 */
public class Storage {
    private final SharedPreferences prefs;

    public Storage(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or null.
     */
    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
