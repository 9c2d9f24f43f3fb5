/*
 * Tracker bridge that BridgeSelector uses when the advertising ID classes are present; it only
 * stores the context and executor passed in.
 */
package app.analytics.bridge;

import android.content.Context;

import app.analytics.tracker.TrackerBridge;

import java.util.concurrent.ExecutorService;

final class AdvertisingBridge implements TrackerBridge {
    private final Context context;
    private final ExecutorService executor;

    AdvertisingBridge(Context context, ExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }
}
