/*
 * Static access points that pick a storage backend: the SharedPreferences store or the MMKV store,
 * each a lazily created singleton.
 */
package com.draderia.autoeditor.config;

public class ConfigStores {

    public static ConfigStore getPrefsStore() {
        return PrefsConfigStore.getInstance();
    }

    public static ConfigStore getMmkvStore() {
        return MmkvConfigStore.getInstance();
    }
}
