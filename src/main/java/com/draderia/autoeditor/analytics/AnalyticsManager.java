/*
 * Lazily created singleton that forwards every logged event to its own FirebaseTracker.
 */
package com.draderia.autoeditor.analytics;

public class AnalyticsManager implements AnalyticsTracker {

    private final AnalyticsTracker tracker = new FirebaseTracker();

    static AnalyticsManager instance = null;

    private AnalyticsManager() {
    }

    /**
     * Synchronized so that simultaneous first calls still create one instance; callers get it
     * typed as AnalyticsTracker.
     */
    public synchronized static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }


    @Override
    public void logEvent(String event) {
        tracker.logEvent(event);
    }
}
