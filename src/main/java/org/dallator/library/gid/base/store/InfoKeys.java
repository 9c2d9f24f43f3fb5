/*
 * String keys for the device identifiers kept in an InfoStore.
 */
package org.dallator.library.gid.base.store;

import org.dallator.library.gid.base.storage.StorageKeys;

/**
 * Names of the device identifiers in the InfoStore.
 */
public final class InfoKeys {
    public static final String IMEI = "imei";
    public static final String ICC_ID = "icc_id";
    public static final String ANDROID_ID = "android_id";
    public static final String GUID = "g_uuid";
    public static final String ADS_ID = "advertising_id";
    /**
     * The three MSA id keys reuse the StorageKeys names, so each id has the same key in Storage
     * and InfoStore.
     */
    public static final String OAID = StorageKeys.OAID;
    public static final String VAID = StorageKeys.VAID;
    public static final String AAID = StorageKeys.AAID;

    private InfoKeys() {
    }
}
