/*
 * Static logging front end over android.util.Log, with one tag, two global switches and one shared
 * timestamp for throttling. Debug output and the exception helpers debugError and errorException
 * require debugEnabled, while error and warn lines are written regardless. errorDetailEnabled is
 * only stored and read, for callers to check. Every throttled method compares against and updates
 * the same lastLogTime, so a line at any level can suppress a throttled line at another.
 */
package org.dallator.library.camera.util2;

import android.util.Log;

public class StrategyLog {

    private static final String TAG = "MTCameraSDKStrategy";
    private static boolean debugEnabled;
    private static boolean errorDetailEnabled;
    public static final String KEY_PREFIX = "StrategyKey ";
    /**
     * Updated only when a line is actually written. For example, after an error at 10000 ms,
     * warnThrottled with interval 5000 at 12000 is dropped and the timestamp stays 10000, so a
     * retry at 15000 is written.
     */
    private static long lastLogTime;

    public static void warnThrottled(String key,String message, int interval) {
        long now = System.currentTimeMillis();
        if (now - lastLogTime >= interval) {
            lastLogTime = now;
            Log.w(TAG, "[" + key + "] " + message);
        }
    }

    public static void debug(String key,String message) {
        debugThrottled(key,message, 0);
    }

    public static void debugThrottled(String key,String message, long timeInterval) {
        if (debugEnabled) {
            long now = System.currentTimeMillis();
            if (now - lastLogTime >= timeInterval) {
                lastLogTime = now;
                Log.d(TAG, "[" + key + "] " + message);
            }
        }
    }

    public static void debugError(String key,String message,Throwable error) {
        if (debugEnabled) {
            Log.e(TAG, "[" + key + "] " + message,error);
        }
    }

    public static void debugException(String key,Throwable error) {
        debugThrottled(key, error.getMessage(),0);
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void error(String key,String message) {
        errorThrottled(key, message, 0);
    }

    public static void errorThrottled(String key,String message,long timeInterval) {
        long now = System.currentTimeMillis();
        if (now - lastLogTime >= timeInterval) {
            lastLogTime = now;
            Log.e(TAG,  "[" + key + "] " +  message);
        }
    }

    public static void errorException(String key,Throwable error) {
        if (debugEnabled) {
            Log.e(TAG, "[" + key + "] ", error);
        }
    }

    public static void setErrorDetailEnabled(boolean enabled) {
        errorDetailEnabled = enabled;
    }

    public static boolean isErrorDetailEnabled() {
        return errorDetailEnabled;
    }

    public static void warn(String key, String message) {
        warnThrottled(key,message, 0);
    }

    /**
     * The exception must not be null, since getMessage is called on it; a null message is logged
     * as the text "null".
     */
    public static void warnException(String key, Throwable e) {
        warnThrottled(key, e.getMessage(),0);
    }
}
