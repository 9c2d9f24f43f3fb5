package org.dallator.library.camera.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs tasks one after another on its own named thread. prepare starts the thread; tasks posted
 * before that are refused; finish lets queued tasks run and then ends the thread.
 */
public class TaskExecutor {

    private final HandlerThread thread;
    private volatile Handler handler;

    public TaskExecutor(String name) {
        thread = new HandlerThread(name);
    }

    public synchronized void prepare() {
        if (handler == null) {
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public boolean post(Runnable task) {
        Handler h = handler;
        return h != null && h.post(task);
    }

    public void execute(Runnable task) {
        post(task);
    }

    public void finish() {
        thread.quitSafely();
    }
}
