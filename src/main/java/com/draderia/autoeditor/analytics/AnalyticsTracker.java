/*
 * Contract for logging a named event, implemented by AnalyticsManager and FirebaseTracker.
 */
package com.draderia.autoeditor.analytics;

public interface AnalyticsTracker {

    void logEvent(String event);

}
