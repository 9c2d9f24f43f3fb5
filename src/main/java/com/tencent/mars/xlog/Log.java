package com.tencent.mars.xlog;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.draderia.autoeditor.Logger;

/**
 * log统一出口帮助类
 */
public class Log {
    // current log level: info logs at <= 2, warn at <= 3, error at <= 4
    private static int level = 6;
    /**
     * 默认使用本地打印到控制台的回调实现
     */
    private static LogImp debugLog = new LogImp() {
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void appenderFlush(boolean isSync) {

        }

        @Override
        public void logW(String tag, String file, String method, int line, int pid, long tid, long maintid, String msg) {
            // While level stays at its starting value of 6, this test fails, as do the error and
            // info tests, so the default LogImp prints nothing.
            if (Log.level <= 3) {
                android.util.Log.w(tag, msg);
            }
        }

        @Override
        public void logE(String tag, String file, String method, int line, int pid, long tid, long maintid, String msg) {
            if (Log.level <= 4) {
                android.util.Log.e(tag, msg);
            }
        }

        @Override
        public void logI(String tag, String file, String method, int line, int pid, long tid, long maintid, String msg) {
            if (Log.level <= 2) {
                android.util.Log.i(tag, msg);
            }
        }
    };
    /**
     * 全局日志回调，默认使用本地打印到控制台的回调实现
     */
    private static LogImp logImp = debugLog;
    /**
     * Filled once by the static block below from Build fields, as name:[value] pairs.
     */
    private final static String SYS_INFO;

    static {
        // Built once when the class loads; a Throwable from any Build field is caught, so SYS_INFO holds
        // whatever was appended before it.
        StringBuilder sbInfo = new StringBuilder();
        try {
            sbInfo.append("VERSION.RELEASE:[" + Build.VERSION.RELEASE);
            sbInfo.append("] VERSION.CODENAME:[" + Build.VERSION.CODENAME);
            sbInfo.append("] VERSION.INCREMENTAL:[" + Build.VERSION.INCREMENTAL);
            sbInfo.append("] BOARD:[" + Build.BOARD);
            sbInfo.append("] DEVICE:[" + Build.DEVICE);
            sbInfo.append("] DISPLAY:[" + Build.DISPLAY);
            sbInfo.append("] FINGERPRINT:[" + Build.FINGERPRINT);
            sbInfo.append("] HOST:[" + Build.HOST);
            sbInfo.append("] MANUFACTURER:[" + Build.MANUFACTURER);
            sbInfo.append("] MODEL:[" + Build.MODEL);
            sbInfo.append("] PRODUCT:[" + Build.PRODUCT);
            sbInfo.append("] TAGS:[" + Build.TAGS);
            sbInfo.append("] TYPE:[" + Build.TYPE);
            sbInfo.append("] USER:[" + Build.USER + "]");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        SYS_INFO = sbInfo.toString();
    }

    /**
     * 上报出错信息
     */
    public static void reportError(final String tag, String msg) {
        // Only the message reaches Logger.logInfo; tag is not passed on, and logImp is not
        // consulted.
        Logger.logInfo(msg);
    }

    public static void w(String tag, String msg) {
        // A literal null for the varargs arrives as a null array, so the message skips
        // String.format and any % in it is kept as typed.
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Object... args) {
        if (logImp != null) {
            if (args != null) {
                // For example, w("T", "%d items", 3) logs "3 items"; a format that does not match
                // its arguments throws from String.format before anything is logged.
                msg = String.format(msg, args);
            }
            if (null == msg) {
                msg = "";
            }
            // The main thread is taken from the main looper, and its id is passed alongside the
            // calling thread's id from Process.myTid().
            Looper mainLooper = Looper.getMainLooper();
            Thread mainThread = mainLooper.getThread();
            long mainTid = mainThread.getId();
            logImp.logW(tag, "", "", 0, android.os.Process.myPid(), android.os.Process.myTid(), mainTid, msg);
        }
    }

    public static void appenderFlush(boolean isSync) {
        if (logImp != null) {
            // With the default LogImp this call does nothing.
            logImp.appenderFlush(isSync);
        }
    }

    public static void e(String tag, String msg) {
        // Same null-varargs path as w(tag, msg): the message is logged unformatted.
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Object... args) {
        if (logImp != null) {
            if (args != null) {
                msg = String.format(msg, args);
            }
            if (null == msg) {
                msg = "";
            }
            Looper mainLooper = Looper.getMainLooper();
            Thread mainThread = mainLooper.getThread();
            long mainTid = mainThread.getId();
            logImp.logE(tag, "", "", 0, android.os.Process.myPid(), android.os.Process.myTid(), mainTid, msg);
        }
    }

    /**
     * 跟踪调试的信息
     */
    public static void i(String tag, String msg) {
        // As with w and e, the message goes through unformatted.
        i(tag, msg, null);
    }

    /**
     * 跟踪调试的信息，格式化字符串
     */
    public static void i(String tag, String msg, Object... args) {
        if (logImp != null) {
            if (args != null) {
                msg = String.format(msg, args);
            }
            if (null == msg) {
                msg = "";
            }
            Looper mainLooper = Looper.getMainLooper();
            Thread mainThread = mainLooper.getThread();
            long mainTid = mainThread.getId();
            logImp.logI(tag, "", "", 0, android.os.Process.myPid(), android.os.Process.myTid(), mainTid, msg);
        }
    }

    public interface LogImp {

        void appenderFlush(boolean isSync);

        /**
         * 打印普通信息日志
         */
        void logI(String tag, String fileName, String method, int line, int mProcessId, long mThreadId, long mMainThreadId, String msg);

        /**
         * 打印警告日志
         */
        void logW(String tag, String fileName, String method, int line, int mProcessId, long mThreadId, long mMainThreadId, String msg);

        /**
         * 打印错误日志
         */
        void logE(String tag, String fileName, String method, int line, int mProcessId, long mThreadId, long mMainThreadId, String msg);

    }
}
