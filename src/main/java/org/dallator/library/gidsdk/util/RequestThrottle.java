/*
 * Decides whether a request may go out. It always allows one in debug mode when request limits are
 * ignored, and otherwise only after intervalLimit has elapsed.
 */
package org.dallator.library.gidsdk.util;

import org.dallator.library.abtest.logging.Logger;
import org.dallator.library.gid.base.GidManager;

public class RequestThrottle {
    private static final String TAG = "c";

    public static boolean isRequestAllowed(long lastRequestTime, int intervalLimit) {
        GidManager gid = GidManager.getInstance();
        if (gid != null && gid.isDebugMode() && gid.isIgnoreRequestLimit()) {
            return true;
        }

        // Times are epoch milliseconds. For example, last 1000, now 1500 and limit 1000 give 500 <
        // 1000, so the request is refused.
        if (System.currentTimeMillis() - lastRequestTime < intervalLimit) {
            Logger.debug(TAG, "isRequestTimeOutOfLimit false, limit: " + intervalLimit
                    + ",time: " + System.currentTimeMillis());
            return false;
        }

        return true;
    }
}
