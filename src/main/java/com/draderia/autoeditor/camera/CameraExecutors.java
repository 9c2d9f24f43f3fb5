/*
 * Supplies one lazily built, process-wide thread pool for camera work. Its threads are named,
 * non-daemon and normal priority, and its rejection handler only logs.
 */
package com.draderia.autoeditor.camera;

import com.draderia.library.common.util.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraExecutors {
    private static volatile ThreadPoolExecutor executor;
    private static ThreadFactory threadFactory = new CameraThreadFactory();
    private static RejectedExecutionHandler rejectionHandler = new LoggingRejectionHandler();

    /**
     * Double-checked locking: the volatile field publishes the fully built executor to other
     * threads, and the inner null check stops two racing callers from creating two pools.
     */
    public static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (CameraExecutors.class) {
                if (executor == null) {
                    // Core size is the processor count capped at 4. The LinkedBlockingQueue is
                    // unbounded, so extra tasks wait in the queue instead of adding threads, and
                    // the pool never grows past its core size.
                    int corePoolSize = Runtime.getRuntime().availableProcessors() > 4 ? 4 : Runtime.getRuntime().availableProcessors();
                    executor = new ThreadPoolExecutor(corePoolSize, 4, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory, rejectionHandler);
                }
            }
        }
        return executor;
    }

    public static class LoggingRejectionHandler implements RejectedExecutionHandler {
        public LoggingRejectionHandler() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            Logger.logInfo("CustomRejectedExecutionHandler", "rejectedExecution");
        }
    }

    private static class CameraThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        CameraThreadFactory(){
            SecurityManager s = System.getSecurityManager();
            this.group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // poolNumber is static, so each factory gets its own number, giving thread names such
            // as CameraThreadFactory1-thread-1.
            this.namePrefix = "CameraThreadFactory" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 keeps the default. Daemon status and priority are forced to
            // non-daemon and 5 because a new thread otherwise inherits them from its creating
            // thread.
            Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            if (t.getPriority() != 5) {
                t.setPriority(5);
            }

            return t;
        }
    }
}
