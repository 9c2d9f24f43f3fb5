package com.draderia.library.analytics;

/**
 * The app events of AnalyticsUtils, under the name some screens use (Kotlin ones too, which reach
 * only the statics a class declares itself).
 */
public class Analytics {

    public static void logEvent(String event) {
        AnalyticsUtils.logEvent(event);
    }

    public static void logEvent(String event, String key, String value) {
        AnalyticsUtils.logEvent(event, key, value);
    }
}
