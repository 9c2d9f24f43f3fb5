/*
 * Map keys for DeviceIdCache. The CURRENT_ keys hold freshly resolved values, and the others hold
 * persisted-first values.
 */
package org.dallator.library.abtest.device;

public class IdentifierKeys {

    public static final String IMEI_KEY = "imei";

    public static final String ANDROID_ID_KEY = "android_id";

    public static final String CURRENT_IMEI_KEY = "current_imei";

    public static final String CURRENT_ANDROID_ID_KEY = "current_android_id";

}
