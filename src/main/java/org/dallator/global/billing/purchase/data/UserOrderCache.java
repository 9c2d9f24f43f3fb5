/*
 * Saves and loads a single UserOrderInfo by Java-serializing it to one fixed file under the app's
 * storage directory, and logs the outcome of every call.
 */
package org.dallator.global.billing.purchase.data;

import com.draderia.library.common.util.Logger;
import app.billing.util.SerializeUtils;
import app.billing.util.StorageUtils;

public class UserOrderCache {

    private static final String TAG = "a";

    /**
     * Save and load resolve the same path, so a load reads whatever the last successful save
     * wrote.
     */
    private static String getCacheFilePath() {
        return StorageUtils.getStorageDirPath("files") + "FeatureUsageInfo";
    }

    public static boolean saveUserOrderInfo(final UserOrderInfo info) {
        final boolean success = SerializeUtils.writeObjectToFile(getCacheFilePath(), info);
        Logger.logInfo(TAG, "writeOrderToCache = " + success);
        return success;
    }

    /**
     * Returns null whenever the read result is not a UserOrderInfo, including a null result,
     * because instanceof is false for null; callers must handle that case.
     */
    public static UserOrderInfo loadUserOrderInfo() {
        Logger.logInfo(TAG, "readUserOrderInfo");
        final Object o = SerializeUtils.readObjectFromFile(getCacheFilePath());
        if (o instanceof UserOrderInfo) {
            Logger.logInfo(TAG, "readUserOrderInfo = true");
            return (UserOrderInfo) o;
        } else {
            Logger.logWarning(TAG, "readUserOrderInfo = false");
            return null;
        }

    }
}
