/*
 * Formats log lines as bracketed segments and sends them to the xlog Log class. Each public method
 * makes one xlog call. logErrorWithCause also adds the class, method and line of the throwable's
 * first stack frame, read by extractStackLocation.
 */
package com.draderia.library.common.util;

import com.tencent.mars.xlog.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
    static String formatLogMessage(String[] moreErrorInfo, String tag, String log) {
        StringBuffer sb = new StringBuffer();
        sb.append("[" + tag + "]");
        if (moreErrorInfo != null) {
            // class
            sb.append("[" + moreErrorInfo[0] + "]");
            // func
            sb.append("[" + moreErrorInfo[2] + "]");
            sb.append("[line:" + moreErrorInfo[3] + "]");
            sb.append(" \n");
        }
        sb.append("[" + log + "]");
        return sb.toString();
    }

    public static void logDebug(String tag, String log) {
        // Debug lines go to xlog's reportError in the [tag][log] format.
        Log.reportError(tag, buildLogMessage(tag, log));
    }

    public static void logErrorWithCause(String t, String log, Throwable cause) {
        if(cause!=null){
            Log.e(t, formatLogMessage(extractStackLocation(cause), t, log),cause);
        }else {
            Log.e(t, buildLogMessage(t, log));
        }
    }

    public static void logException(String t, Throwable cause) {
        // Sends the whole printStackTrace output, including any causes, as one message.
        Log.e(t,stackTraceToString(cause));
    }

    /**
     * Reads frame index 0, where the throwable was created. An empty trace yields null.
     */
    static String[] extractStackLocation(Throwable cause) {
        if (cause == null) {
            return null;
        }
        String[] moreErrorInfo = null;
        StackTraceElement[] elements = cause.getStackTrace();
        // Slot 1 holds the file name, which formatLogMessage does not print. The line number is
        // stored as a string and can be negative when the frame has none.
        if (elements != null && elements.length > 0) {
            moreErrorInfo = new String[4];
            moreErrorInfo[0] = elements[0].getClassName();
            moreErrorInfo[1] = elements[0].getFileName();
            moreErrorInfo[2] = elements[0].getMethodName();
            moreErrorInfo[3] = String.valueOf(elements[0].getLineNumber());
        }
        return moreErrorInfo;
    }

    static String stackTraceToString(Throwable aThrowable) {
        if (aThrowable == null) {
            return null;
        }
        StringWriter result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        aThrowable.printStackTrace(printWriter);
        return result.toString();
    }

    public static void logInfo(String tag, String log) {
        Log.e(tag, buildLogMessage(tag, log));
    }

    /**
     * format as : [tag][log]
     */
    static String buildLogMessage(String tag, String log) {
        StringBuffer sb = new StringBuffer();
        sb.append("[" + tag + "]");
        sb.append("[" + log + "]");
        return sb.toString();
    }

    public static void logWarning(String tag, String log) {
        Log.i(tag, buildLogMessage(tag, log));
    }

    public static void logError(String tag, String log) {
        Log.w(tag, buildLogMessage(tag, log));
    }

}
