/*
 * Keeps the Context and ExecutorService it is built with in final fields, and declares no methods
 * beyond what the TrackerBridge marker asks.
 */
package app.analytics.tracker.firebase;

import android.content.Context;

import app.analytics.tracker.TrackerBridge;

import java.util.concurrent.ExecutorService;

/**
 * Built by AnalyticsHub once the Firebase Analytics classes load.
 */
public final class FirebaseBridge implements TrackerBridge {
    private final Context context;
    private final ExecutorService executor;

    public FirebaseBridge(Context context, ExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }
}
