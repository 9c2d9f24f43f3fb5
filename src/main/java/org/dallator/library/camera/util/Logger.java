/*
 * Wraps android.util.Log behind one process-wide mute flag: each write method checks the flag
 * first and drops the message when muted. The long-named methods (debug, info, warn, error,
 * printStackTrace) forward to the short ones, so the check sits in one place per level.
 */
package org.dallator.library.camera.util;

import android.util.Log;

/**
 * Log output of the camera SDK. Callers check isEnabled() before building a message; setMuted(true) turns every
 * camera log off at once.
 */
public class Logger {

    /**
     * Volatile so a mute set on one thread is seen by loggers on other threads; it starts false,
     * so logging is on by default.
     */
    private static volatile boolean muted;

    public static void setMuted(boolean isMuted) {
        muted = isMuted;
    }

    public static boolean isEnabled() {
        return !muted;
    }

    public static boolean isDebugEnabled() {
        // Needs the flag off and the "MTCamera" tag loggable at DEBUG, whatever tag is later
        // passed to d.
        return !muted && Log.isLoggable("MTCamera", Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        if (!muted) Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (!muted) Log.d(tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        d(tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        if (!muted) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (!muted) Log.w(tag, msg);
    }

    public static void w(String tag, Throwable tr) {
        if (!muted) Log.w(tag, tr);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (!muted) Log.e(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        // Log.e takes a message, so the throwable's toString stands in for it.
        if (!muted) Log.e(tag, String.valueOf(tr), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (!muted) Log.e(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void printStackTrace(String tag, Throwable tr) {
        e(tag, tr);
    }
}
