/*
 * A static front for the Bugly crash-report SDK that forwards log lines, event codes, timeouts and
 * caught exceptions. Output happens only after setEnabled(true) has found the SDK class. Event
 * names are turned into two-letter codes and step numbers into "sN" strings before they are
 * logged. reportEventCost also flushes the text gathered by appendLog and posts an exception when
 * an event takes longer than the limit. All state is static and shared by every caller.
 */
package org.dallator.library.diagnostics;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import org.dallator.library.camera.strategy.base.SimpleStrategyAdapterBase;
import org.dallator.library.camera.util.Logger;

/**
 * using for upload logs to Bugly
 **/
public class BuglyLogHelper {
    public static final String TAG = "BuglyLogHelper";

    // Event
    public static final String EVENT_OPEN_CAMERA = "open_camera";
    public static final String EVENT_QUIT_CAMERA = "quit_camera";
    public static final String EVENT_SWITCH_CAMERA = "switch_camera";
    public static final String EVENT_SWITCH_RATIO = "switch_ratio";
    public static final String EVENT_TAKE_PICTURE = "take_picture_event";
    public static final String EVENT_CAPTURE = "capture_event";

    public static final String KEY_S = "s";
    public static final String KEY_E = "e";
    public static final String KEY_C = "c";

    // Event codes
    private static final String CODE_OPEN_CAMERA = "oc";
    private static final String CODE_QUIT_CAMERA = "qc";
    private static final String CODE_SWITCH_CAMERA = "sc";
    private static final String CODE_SWITCH_RATIO = "sr";

    // tp: take picture event
    private static final String CODE_CAPTURE = "ce";
    private static final String CODE_TAKE_PICTURE = "tp";

    // Step codes
    private static final String STEP_1 = "s1";
    private static final String STEP_2 = "s2";
    private static final String STEP_3 = "s3";
    private static final String STEP_4 = "s4";
    private static final String STEP_5 = "s5";
    private static final String STEP_6 = "s6";
    private static final String STEP_7 = "s7";
    private static final String STEP_8 = "s8";
    private static final String STEP_9 = "s9";
    private static final String STEP_10 = "s10";
    private static final String STEP_11 = "s11";
    private static final String STEP_12 = "s12";
    private static final String STEP_13 = "s13";

    // Tag Event
    public static final String TAG_CMR1 = "cmr1";
    public static final String TAG_CMR2 = "cmr2";
    public static final String TAG_GL = "gl";
    public static final String TAG_RC = "rc";
    public static final String TAG_STR_P = "str_p";
    public static final String TAG_STP_P = "stp_p";
    public static final String TAG_OC = "oc";
    public static final String TAG_CC = "cc";

    // remote config event
    public static final String KEY_P_RP = "p_rp";
    public static final String KEY_S_RP = "s_rp";
    public static final String EVENT_FETCH_REMOTE = "camera_sdk_fetch_remote";
    public static final String KEY_RESULT = "result";

    /**
     * Set only by setEnabled(true), after probing for the SDK class; isEnabled needs both this and
     * logEnabled.
     */
    private static boolean buglyAvailable = false;
    private static boolean logEnabled = false;
    /**
     * Default limit of 60000 ms for reportEventCost.
     */
    private static final long DEFAULT_COST_LIMIT = 60 * 1000L; // ms
    private static long costLimit = DEFAULT_COST_LIMIT;
    /**
     * Only stored and returned here; -2 is the value before any setErrorCode call.
     */
    private static int errorCode = -2;
    /**
     * Entries from appendLog separated by "|"; cleared only when a cost over the limit flushes it.
     */
    private static StringBuilder logBuffer = new StringBuilder();

    /**
     * Used in the message of the exception posted for a timeout; setOomReportName replaces it only
     * with a non-empty name.
     */
    private static String reportName = "report_oot_exception";

    public static void setErrorCode(int code) {
        errorCode = code;
    }

    /**
     * A limit of zero or less turns reportEventCost off entirely.
     */
    public static void setCostLimit(long limit) {
        // unit is ms
        costLimit = limit;
    }

    /**
     * Example: appendLog("a") then appendLog("b") leaves "a|b|".
     */
    public static void appendLog(String log) {
        logBuffer.append(log).append("|");
    }

    /**
     * Example: reportEventCode("open_camera", 3) logs tag "oc" with message "s3". An unknown id or
     * a step outside 1 to 13 maps to null and is still logged.
     */
    public static void reportEventCode(String tagKey, int value) {
        if (isEnabled()) {
            String fmtTagKey = eventCodeOf(tagKey);
            String fmtTagValue = shortCodeOf(value);
            logVerbose(fmtTagKey, fmtTagValue);
        }
    }

    /**
     * Only a cost strictly greater than the limit counts as over it. The order is: log the
     * gathered buffer under "rc", clear it, log the event with its total time, then post an
     * exception. Example: "open_camera" taking 65000 ms with no test version posts the message
     * "report_oot_exception:open_camera".
     */
    public static void reportEventCost(String eventId, long costTime) {
        if (!isEnabled() || costLimit <= 0) {
            return;
        }
        if (costTime > costLimit) {
            logVerbose("rc", logBuffer.toString());
            logBuffer.setLength(0);
            reportEvent(eventId, "totalTime:" + costTime);
            if (Logger.isEnabled()) {
                Logger.info(TAG, "event cost time out of limit,name:" + eventId + ",totalTime:" + costTime);
            }
            String testVersion = SimpleStrategyAdapterBase.getInstance().getTestVersion();
            // The test version becomes a prefix only when it is non-empty.
            String permissionUri = TextUtils.isEmpty(testVersion) ? reportName + ":" + eventId : testVersion + ":" + reportName + ":" + eventId;
            Exception report = new Exception(permissionUri);
            CrashReport.postCatchedException(report);
        } else {
            if (Logger.isEnabled()) {
                Logger.info(TAG, "event cost time,name:" + eventId + ",totalTime:" + costTime);
            }
        }
    }

    public static void logDebug(String tag, String msg) {
        if (isEnabled()) {
            if (Logger.isEnabled()) {
                Logger.info(TAG, "log d to bugly log,tag:" + tag + ",msg:" + msg);
            }
            BuglyLog.d(tag, msg);
        }
    }

    public static void postException(Throwable e) {
        if (isEnabled()) {
            if (Logger.isEnabled()) {
                Logger.info(TAG, "post exception to bugly:" + e.getMessage());
            }
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Disabling leaves buglyAvailable as it was, but isEnabled turns false anyway. Enabling probes
     * for the SDK class through Class.forName and records whether it was found.
     */
    public static void setEnabled(boolean enabled) {
        logEnabled = enabled;
        if (enabled) {
            // only report when the Bugly SDK is present
            try {
                Class.forName("com.tencent.bugly.crashreport.BuglyLog");
                buglyAvailable = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                buglyAvailable = false;
            }
        }
    }

    private static boolean isEnabled() {
        return buglyAvailable && logEnabled;
    }

    public static int getErrorCode() {
        return errorCode;
    }

    /**
     * Maps 1 to 13 onto "s1" to "s13"; any other value returns null.
     */
    private static String shortCodeOf(int code) {
        String result = null;
        switch (code) {
        case 1:
            result = STEP_1;
            break;
        case 2:
            result = STEP_2;
            break;
        case 3:
            result = STEP_3;
            break;
        case 4:
            result = STEP_4;
            break;
        case 5:
            result = STEP_5;
            break;
        case 6:
            result = STEP_6;
            break;
        case 7:
            result = STEP_7;
            break;
        case 8:
            result = STEP_8;
            break;
        case 9:
            result = STEP_9;
            break;
        case 10:
            result = STEP_10;
            break;
        case 11:
            result = STEP_11;
            break;
        case 12:
            result = STEP_12;
            break;
        case 13:
            result = STEP_13;
            break;
        }
        return result;
    }

    public static void setOomReportName(String name) {
        if (!TextUtils.isEmpty(name)) {
            reportName = name;
        }
    }

    public static void logError(String tag, String msg) {
        if (isEnabled()) {
            if (Logger.isEnabled()) {
                Logger.info(TAG, "log e to bugly log,tag:" + tag + ",msg:" + msg);
            }
            BuglyLog.e(tag, msg);
        }
    }

    /**
     * Compares against the same literals as the EVENT_ constants; any other id returns null.
     */
    private static String eventCodeOf(String eventId) {
        String eventCode = null;
        if ("open_camera".equals(eventId)) {
            eventCode = CODE_OPEN_CAMERA;
        } else if ("quit_camera".equals(eventId)) {
            eventCode = CODE_QUIT_CAMERA;
        } else if ("switch_camera".equals(eventId)) {
            eventCode = CODE_SWITCH_CAMERA;
        } else if ("switch_ratio".equals(eventId)) {
            eventCode = CODE_SWITCH_RATIO;
        } else if ("take_picture_event".equals(eventId)) {
            eventCode = CODE_TAKE_PICTURE;
        } else if ("capture_event".equals(eventId)) {
            eventCode = CODE_CAPTURE;
        }
        return eventCode;
    }

    public static void reportEvent(String name, String content) {
        if (isEnabled()) {
            String eventCode = eventCodeOf(name);
            logVerbose(eventCode, content);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (isEnabled()) {
            if (Logger.isEnabled()) {
                Logger.info(TAG, "log i to bugly log,tag:" + tag + ",msg:" + msg);
            }
            BuglyLog.i(tag, msg);
        }
    }

    /**
     * Like the other log methods: when enabled it mirrors the line to Logger if that is on, then
     * forwards it to BuglyLog.
     */
    public static void logVerbose(String tag, String msg) {
        if (isEnabled()) {
            if (Logger.isEnabled()) {
                Logger.info(TAG, "log v to bugly log,tag:" + tag + ",msg:" + msg);
            }
            BuglyLog.v(tag, msg);
        }
    }

    public static void logWarning(String tag, String msg) {
        if (isEnabled()) {
            if (Logger.isEnabled()) {
                Logger.info(TAG, "log w to bugly log,tag:" + tag + ",msg:" + msg);
            }
            BuglyLog.w(tag, msg);
        }
    }
}
