/*
 * Four of the log methods throw their message away; only logCaller writes anything, at info level
 * under TAG. What it writes is the file, line and method name of one stack frame, picked by a
 * fixed index.
 */
package com.draderia.autoeditor;

import android.util.Log;

/**
 * 日志工具类：logCaller 输出调用位置，可在 Logcat 中按 Tag 筛选。
 */
public class Logger {

    protected static final String TAG = "EDITOR_LOGGER";

    // 以下日志方法为空实现，不输出任何内容
    public static void logVerbose(String message) {
    }

    public static void logInfo(String message) {
    }

    public static void logWarning(String message) {
    }

    public static void logError(String message) {
    }

    public static void logCaller() {
        Log.i(TAG,  formatMessage(""));
    }

    private static String formatMessage(String message) {
        String sb = callerLocation() +
                " = "
                + message;
        return sb;
    }

    private static String callerLocation() {
        String callerClassName = "";
        // Index 5 relies on the exact call chain logCaller, formatMessage, callerLocation; adding
        // or removing a wrapper changes which frame gets reported.
        try {
            // 调用日志方法的代码所在的栈帧
            StackTraceElement caller = Thread.currentThread().getStackTrace()[5];
            String fileName = caller.getFileName();

            if (fileName == null) {
                fileName = "";
            }

            // Builds text such as "(Foo.java:42)[bar]"; any exception leaves it partly built or
            // empty, and it is still logged.
            callerClassName += "(" + fileName + ":" + caller.getLineNumber() + ")";
            callerClassName += "[" + caller.getMethodName() + "]";
        } catch (Exception e) {
        }

        return callerClassName;
    }
}
