/*
 * Names five hashed device and network identifiers, each paired with the key string that getName
 * returns.
 */
package org.dallator.library.abtest.control;

public enum SensitiveData
{
    /**
     * 广告ID
     */
    ADVERTISING_ID("hash_advertising_id"),

    /**
     * BSSID哈希
     */
    BSSID("hash_bssid"),

    /**
     * 移动设备号的hash
     */
    IMEI("hash_imei"),

    /**
     * Android id hash
     */
    ANDROID_ID("hash_android_id"),

    /**
     * 全局设备ID(GID)
     */
    GID("hash_gid");


    private SensitiveData(String name) {
        this.name = name;
    }

    private String name;

    public String getName() {
        return name;
    }

}
