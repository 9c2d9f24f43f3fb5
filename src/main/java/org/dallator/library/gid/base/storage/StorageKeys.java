package org.dallator.library.gid.base.storage;

/**
 * Names of the values the GID SDK keeps in its Storage.
 */
public final class StorageKeys {
    public static final String OAID = "oaid";
    public static final String VAID = "vaid";
    public static final String AAID = "aaid";
    public static final String GID_INFO = "gid_info";
    public static final String ANDROID_UPDATE_COUNT = "android_update_count";

    private StorageKeys() {
    }
}
