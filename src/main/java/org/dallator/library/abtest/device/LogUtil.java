/*
 * In test mode only, it logs the device's Android ID and IMEI, resolved on each call with an empty
 * string as the second argument, and then the given message under TAG; outside test mode it does
 * nothing.
 */
package org.dallator.library.abtest.device;

import org.dallator.library.abtest.AbTestCore;
import org.dallator.library.abtest.logging.Logger;

public class LogUtil {
    public static final String TAG = "ABTestTAG";


    public static void logDebug(String string) {
        if (AbTestCore.getInstance().isTestMode()) {
            String[] imeis = {DeviceIdentifiers.IdentifierResolver.resolveImei(AbTestCore.getInstance().getContext(), "")};
            String firstImei = "";
            if (imeis != null && imeis.length > 0) {
                firstImei = imeis[0];
            }
            String[] androidIds = {DeviceIdentifiers.IdentifierResolver.resolveAndroidId(AbTestCore.getInstance().getContext(), "")};
            String firstAndroidId = "";
            if (androidIds != null && androidIds.length > 0) {
                firstAndroidId = androidIds[0];
            }
            Logger.debug(TAG, "androidId: " + firstAndroidId + ", IMEI: " + firstImei);
            Logger.debug(TAG, string);
        }
    }

}
