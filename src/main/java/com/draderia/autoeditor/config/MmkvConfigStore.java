/*
 * ConfigStore backed by MMKV's default instance, held as a process-wide singleton created on the
 * first getInstance call. Every read and write first checks the captured MMKV handle. When that
 * handle is null, writes do nothing and reads return the caller's default. put dispatches a boxed
 * value to the typed setter that matches its runtime class.
 */
package com.draderia.autoeditor.config;

import android.content.Context;

import com.draderia.autoeditor.AIApplication;
import com.draderia.autoeditor.Logger;
import com.tencent.mmkv.MMKV;

public class MmkvConfigStore implements ConfigStore {
    private final MMKV mmkv;

    /**
     * volatile together with the synchronized getInstance makes the lazily created instance
     * visible to all threads once it is set.
     */
    private static volatile MmkvConfigStore instance = null;

    private MmkvConfigStore() {
        this.mmkv = MMKV.defaultMMKV();
        if (MMKV.defaultMMKV() == null){
            Logger.logInfo("init again if have not init");
            initialize(AIApplication.getInstance());
        }
    }

    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new MmkvConfigStore();
        }

        return instance;
    }

    /**
     * Initializes the MMKV library for the process with the given context.
     */
    public static void initialize(Context appContext) {
        MMKV.initialize(appContext);
    }

    @Override
    public void put(String key, Object value) {
        // Null values are skipped, so put cannot be used to clear a key.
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
            // A Float goes through putFloat, which ConfigStore does not declare, and no float
            // getter exists. Any other type, such as Double, matches no branch and is ignored.
            putFloat(key, (Float) value);
        }
    }

    @Override
    public void putString(String name, String value) {
        if (this.mmkv != null) {
            this.mmkv.putString(name, value);
        }
    }

    @Override
    public void putLong(String name, long value) {
        if (this.mmkv != null) {
            this.mmkv.putLong(name, value);
        }
    }

    @Override
    public void putBoolean(String name, Boolean value) {
        if (this.mmkv != null) {
            this.mmkv.putBoolean(name, value);
        }
    }

    @Override
    public void putInt(String name, int value) {
        if (this.mmkv != null) {
            this.mmkv.putInt(name, value);
        }
    }

    /**
     * Not part of ConfigStore; callers that hold the interface type reach it only through put.
     */
    public void putFloat(String name, float value){
        if (this.mmkv != null) {
            this.mmkv.putFloat(name, value);
        }
    }

    @Override
    public boolean getBoolean(String name, Boolean def) {
        if (this.mmkv == null) {
            return def;
        } else {
            return this.mmkv.getBoolean(name, def);
        }
    }

    @Override
    public String getString(String name, String def) {
        if (this.mmkv == null) {
            return def;
        } else {
            return this.mmkv.getString(name, def);
        }
    }

    @Override
    public long getLong(String name, long def) {
        if (this.mmkv == null) {
            return def;
        } else {
            return this.mmkv.getLong(name, def);
        }
    }

    @Override
    public int getInt(String name, int def) {
        if (this.mmkv == null) {
            return def;
        } else {
            return this.mmkv.getInt(name, def);
        }
    }
}
