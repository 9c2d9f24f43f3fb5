/*
 * Lists four device-identifier switches, each with a string name returned by getName.
 * setDefaultPrivacyControls turns every one on in an array indexed by ordinal, so that array needs
 * at least four entries.
 */
package org.dallator.library.abtest.control;

public enum  PrivacyControl
{
    /**
     * 广告ID
     */
    C_ADVERTISING_ID("c_advertising_id"),
    /**
     * 移动设备号
     */
    C_IMEI("c_imei"),

    /**
     * Android_ID
     */
    C_ANDROID_ID("c_android_id"),

    /**
     * 全局设备ID(GID)
     */
    C_GID("c_gid");


    private PrivacyControl(String control)
    {
        this.name = control;
    }

    private String name;

    public String getName() {
        return name;
    }

    public static final void setDefaultPrivacyControls(boolean[] privacyControls) {
        privacyControls[C_ADVERTISING_ID.ordinal()] = true;
        privacyControls[C_IMEI.ordinal()] = true;
        privacyControls[C_ANDROID_ID.ordinal()] = true;
        privacyControls[C_GID.ordinal()] = true;
    }
}
