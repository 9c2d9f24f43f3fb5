/*
 * Stores its constructor's Context and ExecutorService in final fields and declares no methods of
 * its own beyond the TrackerBridge marker.
 */
package app.analytics.tracker.teemo;

import android.content.Context;

import app.analytics.tracker.TrackerBridge;

import java.util.concurrent.ExecutorService;

/**
 * Built by AnalyticsHub once the Teemo analytics classes load.
 */
public final class TeemoBridge implements TrackerBridge {
    private final Context context;
    private final ExecutorService executor;

    public TeemoBridge(Context context, ExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }
}
