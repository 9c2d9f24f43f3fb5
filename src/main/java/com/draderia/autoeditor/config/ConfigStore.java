/*
 * Key-value storage contract implemented by a SharedPreferences store and an MMKV store, both
 * reached through ConfigStores. Each getter returns its def argument when nothing is stored.
 * getBoolean's Boolean def is unboxed, so it must not be null.
 */
package com.draderia.autoeditor.config;

public interface ConfigStore {

    void putInt(String name, int value);

    void putLong(String name, long value);

    void putBoolean(String name, Boolean value);

    void put(String key, Object value);

    void putString(String name, String value);

    int getInt(String name, int def);

    long getLong(String name, long def);

    String getString(String name, String def);

    boolean getBoolean(String key, Boolean def);
}
