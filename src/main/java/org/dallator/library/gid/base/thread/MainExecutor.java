/*
 * Scheduler that maps each call onto a Handler for the looper of the constructing thread;
 * TaskDispatcher builds it on its worker thread so tasks run there.
 */
package org.dallator.library.gid.base.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Task queue bound to the looper of the thread that creates it.
 */
class MainExecutor implements Scheduler {

    private final Handler handler;

    MainExecutor() {
        handler = new Handler(Looper.myLooper());
    }


    @Override
    public void postAtFront(Runnable r) {
        handler.postAtFrontOfQueue(r);
    }

    @Override
    public void postDelayed(Runnable r, long timeMillis) {
        handler.postDelayed(r, timeMillis);
    }

    @Override
    public void cancel(Runnable r) {
        // Removes every still-queued post of this runnable.
        handler.removeCallbacks(r);
    }

    @Override
    public void post(Runnable r) {
        handler.post(r);
    }
}
