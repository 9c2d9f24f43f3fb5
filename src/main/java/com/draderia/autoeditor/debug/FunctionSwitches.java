/*
 * Exposes seven named boolean switches kept in the app preferences under their own names. Any
 * other name reads as false and writes nothing, returning false. Reads consult storage only when
 * TimeLogUtils reports debug mode, while writes go through in any mode.
 */
package com.draderia.autoeditor.debug;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.library.common.util.TimeLogUtils;

import kotlin.jvm.internal.Intrinsics;

public final class FunctionSwitches {

    /**
     * A known key that was never written reads as false.
     */
    public static boolean isFunctionEnabled(String functionType) {
        Intrinsics.checkParameterIsNotNull(functionType, "functionType");
        switch (functionType) {
            case "toast_report":
            case "test_function_trace_close":
            case "toast_server":
            case "unlock_all":
            case "toast_sdk_enable":
            case "make_ab_effective":
            case "toast_AD_callback":
                // 只在debug模式下才读取sp
                return TimeLogUtils.isDebug() && AppConfig.getPreferences().getBoolean(functionType, false);
            default:
                return false;
        }
    }


    public static boolean setFunctionEnabled(String functionType, boolean b) {
        Intrinsics.checkParameterIsNotNull(functionType, "functionType");
        switch (functionType) {
            case "toast_report":
            case "test_function_trace_close":
            case "toast_server":
            case "unlock_all":
            case "toast_sdk_enable":
            case "make_ab_effective":
            case "toast_AD_callback":
                // Writes even outside debug mode, so a value set earlier takes effect only once
                // debug mode is on. The return value is the result of putBoolean.
                return AppConfig.getPreferences().putBoolean(functionType, b);
            default:
                return false;
        }
    }
}
