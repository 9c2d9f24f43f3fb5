/*
 * Process-wide scheduler for one background worker thread. Until the worker's looper is prepared,
 * posts go to a PendingTaskQueue; the ready callback then builds a MainExecutor on the worker,
 * replays the queued tasks into it and swaps it in.
 */
package org.dallator.library.gid.base.thread;

import android.os.HandlerThread;
import android.os.MessageQueue;

/**
 * Dispatch tasks to the work thread; tasks posted before its looper is ready are queued.
 */
public class TaskDispatcher implements Scheduler {
    private final static String THREAD_NAME = "MTGid-Thread";
    private static TaskDispatcher INSTANCE = new TaskDispatcher();

    public static void addIdleHandler(MessageQueue.IdleHandler handler) {
        IdleHandlerDispatcher.addIdleHandler(handler);
    }

    public static Scheduler getInstance() {
        return INSTANCE;
    }

    private Scheduler delegate;
    private final LooperThread looperThread;

    private TaskDispatcher() {
        delegate = new PendingTaskQueue();
        looperThread = new LooperThread(THREAD_NAME);
        // Registered before start, so the callback is queued and runs on the worker thread itself,
        // which binds MainExecutor's handler to the worker's looper.
        looperThread.whenReady(new LooperThread.LooperReadyCallback() {
            @Override
            public void onLooperReady(HandlerThread thread) {
                switchDelegate();
            }
        });
        looperThread.start();
    }

    private void switchDelegate() {
        // Redirect and swap share the monitor used by every post, so a concurrent post lands
        // either in the queue before replay or in the new executor, never between them.
        synchronized (this) {
            MainExecutor targetExecutor = new MainExecutor();
            Scheduler current = this.delegate;
            if (current instanceof Redirectable) {
                ((Redirectable) current).redirectTo(targetExecutor);
            }
            this.delegate = targetExecutor;
        }
    }

    @Override
    public void postAtFront(Runnable r) {
        synchronized (this) {
            this.delegate.postAtFront(r);
        }
    }

    @Override
    public void postDelayed(Runnable r, long timeMillis) {
        synchronized (this) {
            this.delegate.postDelayed(r, timeMillis);
        }
    }

    @Override
    public void cancel(Runnable r) {
        synchronized (this) {
            this.delegate.cancel(r);
        }
    }

    @Override
    public void post(Runnable r) {
        synchronized (this) {
            this.delegate.post(r);
        }
    }
}
