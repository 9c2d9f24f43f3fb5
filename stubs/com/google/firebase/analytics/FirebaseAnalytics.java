package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics' FirebaseAnalytics (com.google.firebase:firebase-analytics, not served here).
 * Nothing is sent: events and user properties are only logged, and nothing is logged while collection is off.
 */
public final class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static volatile FirebaseAnalytics instance;
    private volatile boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (instance == null) {
                    instance = new FirebaseAnalytics();
                }
            }
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            Log.v(TAG, "Logging event: " + name + ", " + params);
        }
    }

    public void setUserProperty(String name, String value) {
        if (collectionEnabled) {
            Log.v(TAG, "Setting user property: " + name + ", " + value);
        }
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
