/*
 * Sends each event name to Firebase Analytics with no parameters, using the application context.
 */
package com.draderia.autoeditor.analytics;

import com.draderia.autoeditor.AIApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseTracker implements AnalyticsTracker {

    @Override
    public void logEvent(String event) {
        // Any Exception is printed and swallowed, so a logging failure does not reach the caller.
        try {
            FirebaseAnalytics.getInstance(AIApplication.getContext()).logEvent(event,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
