/*
 * Sends ad log messages to Logger under the fixed tag "AdHandler", with the caller's tag and
 * message wrapped as [tag][msg].
 */
package com.draderia.autoeditor.advert2;

import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StringConcatUtils;

public class AdLog {


    public AdLog() {
    }

    public static void logInfo( String tag,  String msg) {
        Logger.logDebug("AdHandler", formatMessage(tag, msg));
    }

    public static void logWarn( String tag,  String msg) {
        Logger.logInfo("AdHandler", formatMessage(tag, msg));
    }

    public static void logDebug( String tag,  String msg) {
        Logger.logWarning("AdHandler", formatMessage(tag, msg));
    }

    public static void logError( String tag,  String msg) {
        Logger.logError("AdHandler", formatMessage(tag, msg));
    }

    /**
     * Example: tag "Loader" and msg "start" give "[Loader][start]", so the caller's tag only
     * appears inside the text.
     */
    private static String formatMessage( String tag,  String msg) {
        return StringConcatUtils.concat("[", tag ,"]", "[", msg,"]");
    }

}
