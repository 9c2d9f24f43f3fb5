package com.draderia.library.analytics;

import android.os.Bundle;

import com.draderia.autoeditor.analytics.AnalyticsManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.dallator.library.application.BaseApplication;

/**
 * Named app events. An event without parameters goes through AnalyticsManager; one with
 * parameters goes to Firebase Analytics with them.
 */
public class AnalyticsUtils {

    public static void logEvent(String event) {
        AnalyticsManager.getInstance().logEvent(event);
    }

    public static void logEvent(String event, String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        logEventWithParams(event, params);
    }

    public static void logEventWithParams(String event, Bundle params) {
        // As in FirebaseTracker, an exception from analytics never reaches the caller.
        try {
            FirebaseAnalytics.getInstance(BaseApplication.getApplication()).logEvent(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEvent(String event) {
        logEvent(event);
    }
}
