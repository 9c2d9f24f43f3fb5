package org.dallator.library.abtest.storage;

import org.dallator.library.abtest.scheduler.Initializable;

/**
 * Typed key-value store behind StorageManager.
 */
interface KeyValueStorage extends Initializable {

    KeyValueStorage putInt(String key, int value);

    KeyValueStorage putLong(String key, long value);

    KeyValueStorage putString(String key, String value);

    KeyValueStorage putBoolean(String key, boolean value);

    boolean getBoolean(String key, boolean defValue);

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    String getString(String key, String defValue);

    long getVersion();
}
