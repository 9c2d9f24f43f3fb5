/*
 * TaskScheduler over an Android Handler. remove cancels every pending post of that runnable.
 */
package org.dallator.library.abtest.scheduler;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on a {@link android.os.Handler} bound to the creating thread's looper.
 */
class HandlerScheduler implements TaskScheduler {

    private final Handler handler;

    HandlerScheduler() {
        // Binds to the constructing thread's looper, so it must be created on a thread with a
        // prepared looper, as AnalyticsScheduler does from its looper thread.
        handler = new Handler(Looper.myLooper());
    }

    @Override
    public void postAtFront(Runnable r) {
        handler.postAtFrontOfQueue(r);
    }

    @Override
    public void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    @Override
    public void remove(Runnable r) {
        handler.removeCallbacks(r);
    }

    @Override
    public void post(Runnable r) {
        handler.post(r);
    }


}
