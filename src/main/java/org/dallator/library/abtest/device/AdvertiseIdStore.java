/*
 * Keeps one advertising identifier in a private SharedPreferences file, shared through a single
 * lazily created instance. The preferences are opened from AbTestCore's context on first use.
 * Until that context exists, getAdvertiseId returns "" and setAdvertiseId drops the value.
 */
package org.dallator.library.abtest.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.dallator.library.abtest.AbTestCore;

public class AdvertiseIdStore {

    private static AdvertiseIdStore instance;
    private SharedPreferences prefs;
    private final String prefsName = "advertiseId_file";
    private final String key = "advertiseId";

    private AdvertiseIdStore() {
    }

    public static AdvertiseIdStore getInstance() {
        if (instance == null) {
            synchronized (AdvertiseIdStore.class) {
                if (instance == null) {
                    instance = new AdvertiseIdStore();
                }
            }
        }
        return instance;
    }

    /**
     * The preferences are cached only once a context is available. While AbTestCore has none, this
     * returns null and tries again on the next call.
     */
    private SharedPreferences getPrefs() {
        if (prefs == null) {
            Context context = AbTestCore.getInstance().getContext();
            if (context != null) {
                prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            }
        }
        return prefs;
    }

    public String getAdvertiseId() {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return "";
        }
        return prefs.getString(key, "");
    }

    /**
     * Null or empty values are ignored, so this method cannot clear a stored identifier. apply
     * updates memory at once and writes to disk in the background.
     */
    public void setAdvertiseId(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }


}
