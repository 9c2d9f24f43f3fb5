/*
 * Logs timestamps and elapsed whole seconds through Logger, and shows debug text as a toast only
 * when isDebug is true.
 */
package com.draderia.library.common.util;

public final class TimeLogUtils {
    public static final long startTimer(String name) {
        // Returns the epoch millis after logging them under name; pass two such values to
        // logTimeDiff.
        long t = System.currentTimeMillis();
        Logger.logDebug(name, "" + t);
        return t;
    }

    public static final void logTimeDiff(long startTime, long endTime) {
        // Integer division truncates, so 2500 ms logs as "Diff:2 second".
        Logger.logDebug("time diff", "Diff:" + ((endTime - startTime) / 1000) + " second");
    }

    public static final boolean isDebug() {
        // Hard-coded false, so logDebug never shows a toast.
        return false;
    }

    public static final long markTime(String name) {
        long t = System.currentTimeMillis();
        Logger.logDebug(name, "" + t);
        return t;
    }

    public static final void logDebug(String content) {
        if (isDebug()) {
            ToastUtils.show(AppContextHolder.getAppContext(), content);
        }
    }

}
