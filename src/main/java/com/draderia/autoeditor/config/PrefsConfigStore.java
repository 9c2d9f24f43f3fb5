/*
 * ConfigStore backed by the private SharedPreferences file "snapix_online_prf", held as a
 * singleton. The first getInstance call fixes the context; the no-argument form uses the
 * application instance. Each setter opens its own editor and applies it, so reads see the value at
 * once while the disk write happens in the background.
 */
package com.draderia.autoeditor.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.draderia.autoeditor.AIApplication;

public class PrefsConfigStore implements ConfigStore {
    private final SharedPreferences prefs;

    private static PrefsConfigStore instance = null;

    /**
     * Only the preferences handle is kept; the context is not stored.
     */
    private PrefsConfigStore(Context mContext) {
        this.prefs = mContext.getSharedPreferences("snapix_online_prf", Context.MODE_PRIVATE);

    }

    public static ConfigStore getInstance() {
        if (instance == null) {
            getInstance(AIApplication.getInstance());
        }

        return instance;
    }

    public static PrefsConfigStore getInstance(Context mContext) {
        if (instance == null) {
            instance = new PrefsConfigStore(mContext);
        }

        return instance;
    }

    /**
     * Same dispatch as the MMKV store: null is skipped, a Float uses putFloat, and other types
     * such as Double or nested JSON objects are dropped.
     */
    public void put(String key, Object value) {
        if (value == null) return;
        // support:boolean string int long float
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            putString(key, (String) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else if (value instanceof Float) {
            putFloat(key, (Float) value);
        }
    }

    /**
     * Each setter commits on its own, so writing several keys in a row makes several separate
     * apply calls.
     */
    public void putString(String name, String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(name, value);
        editor.apply();
    }

    public void putLong(String name, long value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putLong(name, value);
        editor.apply();
    }

    public void putBoolean(String name, Boolean value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    public void putInt(String name, int value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(name, value);
        editor.apply();
    }

    public void putFloat(String name, float value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putFloat(name, value);
        editor.apply();
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds another type, for example a
     * key that put stored as an int and that is then read here as a boolean.
     */
    public boolean getBoolean(String name, Boolean def) {
        return this.prefs.getBoolean(name, def);
    }

    public String getString(String name, String def) {
        return this.prefs.getString(name, def);
    }

    public long getLong(String name, long def) {
        return this.prefs.getLong(name, def);
    }

    public int getInt(String name, int def) {
        return this.prefs.getInt(name, def);
    }
}
