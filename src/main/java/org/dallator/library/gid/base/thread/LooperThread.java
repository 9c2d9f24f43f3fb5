/*
 * Background-priority HandlerThread that tracks when its looper is prepared: callbacks registered
 * earlier are queued and run on this thread once the looper exists, and getLooper blocks until
 * then.
 */
package org.dallator.library.gid.base.thread;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Create a work thread, can declare when it be ready to work,for ensure the task has dispatched
 * to right looper.
 */
class LooperThread extends HandlerThread {

    private List<LooperReadyCallback> pendingCallbacks;
    private boolean ready;
    private final Object lock = new Object();

    LooperThread(String name) {
        super(name, Process.THREAD_PRIORITY_BACKGROUND);
        ready = false;
    }

    /**
     * When already ready the callback runs at once on the caller's thread; otherwise it is stored
     * once, skipping duplicates by equals.
     */
    void whenReady(LooperReadyCallback callback) {
        synchronized (lock) {
            if (ready) {
                callback.onLooperReady(this);
                return;
            }
            List<LooperReadyCallback> callbacks = pendingCallbacks;
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
            pendingCallbacks = callbacks;
        }
    }

    @Override
    public Looper getLooper() {
        // The first check skips locking once ready; the second, under the lock, avoids waiting
        // after notifyAll has fired. If interrupted, it still returns super.getLooper.
        if (!ready) {
            synchronized (lock) {
                if (!ready) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return super.getLooper();
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Runs on this thread after its looper is prepared and before it loops, so callbacks can
        // bind handlers via Looper.myLooper.
        synchronized (lock) {
            ready = true;
            lock.notifyAll();

            List<LooperReadyCallback> callbacks = pendingCallbacks;
            if (callbacks != null) {
                pendingCallbacks = null;
                for (LooperReadyCallback callback : callbacks) {
                    callback.onLooperReady(this);
                }
            }
        }
    }

    public interface LooperReadyCallback {
        void onLooperReady(HandlerThread thread);
    }
}
