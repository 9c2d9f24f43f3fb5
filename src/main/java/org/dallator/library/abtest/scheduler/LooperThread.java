/*
 * Background-priority HandlerThread that notifies listeners when its looper is ready and makes
 * getLooper wait until then. A prepared flag and the listeners queued before preparation share one
 * lock. onLooperPrepared runs the queued listeners once on the new thread, then drops the list.
 */
package org.dallator.library.abtest.scheduler;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Looper Thread
 *
 */
class LooperThread extends HandlerThread {

    private List<ThreadReadyListener> pendingListeners;

    private boolean looperPrepared;

    private final Object lock;

    LooperThread(String name) {
        super(name, Process.THREAD_PRIORITY_BACKGROUND);

        looperPrepared = false;
        lock = new Object();
    }

    /**
     * After preparation the listener runs immediately on the caller's thread, not the looper
     * thread. Before preparation it is queued, and an entry equal to one already queued is
     * skipped.
     */
    void whenReady(ThreadReadyListener threadReadyListener) {
        synchronized (lock) {
            if (looperPrepared) {
                threadReadyListener.onReady(this);
            } else {
                List<ThreadReadyListener> list = this.pendingListeners;
                if (list == null) {
                    list = new ArrayList<ThreadReadyListener>();
                }

                if (!list.contains(threadReadyListener)) {
                    list.add(threadReadyListener);
                }
                pendingListeners = list;
            }
        }
    }

    @Override
    public Looper getLooper() {
        // The flag is read without the lock, then rechecked under it. The wait ends when
        // onLooperPrepared notifies. An interrupt just ends the wait and falls through to
        // HandlerThread's own getLooper.
        if (!looperPrepared) {
            synchronized (lock) {
                if (!looperPrepared)
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
            }
        }
        return super.getLooper();
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Listeners run while the lock is held, so a concurrent whenReady or getLooper waits until
        // they have all finished.
        synchronized (lock) {
            looperPrepared = true;
            lock.notifyAll();
            List<ThreadReadyListener> list = this.pendingListeners;
            if (list == null) {
                return;
            }
            this.pendingListeners = null;
            for (ThreadReadyListener threadReadyListener : list) {
                threadReadyListener.onReady(this);
            }
        }
    }

    public interface ThreadReadyListener {
        void onReady(HandlerThread handlerThread);
    }
}
