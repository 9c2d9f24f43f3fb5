/*
 * Runs camera tasks on one shared thread pool that is created on first use under a lock. execute
 * ignores a null task and passes every other task to the pool.
 */
package org.dallator.library.camera.util.thread;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CameraExecutor {

    private static volatile ThreadPoolExecutor mExecutor;

    private static ThreadPoolExecutor getExecutor() {
        if (mExecutor == null) {
            synchronized (CameraExecutor.class) {
                if (mExecutor == null) {
                    // SynchronousQueue holds no tasks, so each task goes straight to an idle
                    // thread or to a new one. With zero core threads, a thread that stays idle for
                    // 60 seconds exits.
                    mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable runnable) {
                            return new Thread(runnable, "Thread-CameraSDK");
                        }
                    });
                }
            }
        }
        return mExecutor;
    }

    public static void execute(NamedRunnable r) {
        if (r == null) {
            return;
        }
        getExecutor().execute(r);
    }
}
