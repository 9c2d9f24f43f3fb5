/*
 * Wraps android.util.Log at info, debug, warn and error level, using the fixed tag "Debug" when no
 * tag is passed. Every message goes through String.valueOf, so a null message is logged as "null".
 */
package org.dallator.library.util.Debug;

import android.util.Log;

/**
 * Log helper: messages and exceptions go to logcat under the given tag, or "Debug".
 */
public final class Debug {

    private static final String TAG = "Debug";

    private Debug() {
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * Every exception alias ends here: the throwable's text is the message, and the throwable is
     * also passed to Log.e, so its stack trace is logged as well.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void logThrowable(Throwable throwable) {
        logException(throwable);
    }

    public static void printException(Throwable throwable) {
        logException(throwable);
    }

    public static void printStackTrace(Throwable throwable) {
        logException(throwable);
    }
}
