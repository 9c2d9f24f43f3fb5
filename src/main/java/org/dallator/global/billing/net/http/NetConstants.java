/*
 * Shared constants: result field names, a base URL per server environment, subscription submit
 * paths, and the server type enum.
 */
package org.dallator.global.billing.net.http;

public interface NetConstants {

    String SUCCESS_CODE = "0";

    String KEY_CODE = "code";
    String KEY_MESSAGE = "message";
    String KEY_DATA = "data";

    String DEV_BASE_URL = "https://api-dev.billing.example";
    String PRE_BASE_URL = "https://api-stage.billing.example";
    String PRO_BASE_URL = "https://api.billing.example";

    String PATH_SUBMIT_ANDROID_SUB_INFO = "/subcenter/submit_android_sub_info";
    String PATH_SUBMIT_HUAWEI_SUB_INFO = "/subcenter/submit_huawei_sub_info";

    /**
     * SignedRequest maps DEV and PRE to their base URLs and anything else to PRO_BASE_URL.
     */
    enum ServerType {
        DEV,
        PRE,
        PRO,
    }
}
