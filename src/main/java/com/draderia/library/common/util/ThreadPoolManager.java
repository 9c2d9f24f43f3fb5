/*
 * Lazily creates two shared executors using double-checked locking on volatile fields. One is an
 * unbounded cached pool whose idle threads exit after 10 seconds; the other is a small bounded
 * pool. Both get threads from one factory that makes non-daemon, normal-priority threads with
 * numbered names. Only the bounded pool uses the handler that logs rejected tasks and drops them.
 */
package com.draderia.library.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {

    private static volatile ThreadPoolExecutor cpuExecutor;

    private static volatile ThreadPoolExecutor cachedExecutor;

    /**
     * A single factory serves both pools, so their threads share one name prefix and one counter.
     */
    private static ThreadFactory threadFactory = new CustomThreadFactory();

    private static RejectedExecutionHandler rejectedHandler = new CustomRejectedExecutionHandler();

    /**
     * Cached Thread Pool
     *
     * */
    public static ExecutorService getCachedExecutor() {
        if (cachedExecutor == null) {
            synchronized (ThreadPoolManager.class) {
                if (cachedExecutor == null) {
                    // Zero core threads plus a SynchronousQueue: each task goes to an idle thread
                    // or a new one, never to a queue. No handler is passed here, so the default
                    // abort policy applies.
                    cachedExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                            10L, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(),threadFactory);
                }
            }
        }
        return cachedExecutor;
    }

    @Deprecated
    public static void execute(Runnable r) {
        // A null runnable is ignored.
        if (r != null) {
           getCachedExecutor().execute(r);
        }
    }

    /**
     * Bounded pool with at most 4 core threads, 8 threads and a queue of 2.
     */
    public static ThreadPoolExecutor getCpuExecutor() {
        if (cpuExecutor == null) {
            synchronized (ThreadPoolManager.class) {
                if (cpuExecutor == null) {
                    // The core size is min(processors, 4): 8 processors give 4 core threads, 2
                    // give 2.
                    final int cores = Runtime.getRuntime().availableProcessors() > 4 ? 4 : Runtime.getRuntime().availableProcessors();
                    // Tasks fill the core threads first, then the 2-slot queue, then extra threads
                    // up to 8, which exit after 5 idle seconds. Past that, rejectedHandler only
                    // logs.
                    cpuExecutor = new ThreadPoolExecutor(cores, 8,
                                  5L, TimeUnit.SECONDS,
                                  new LinkedBlockingQueue<Runnable>(2), threadFactory, rejectedHandler);
                }
            }
        }
        return cpuExecutor;
    }


    public static class CustomRejectedExecutionHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // The rejected task is neither run nor rethrown, and execute returns normally.
            Logger.logInfo("CustomRejectedExecutionHandler", "rejectedExecution");
        }

    }

    private static class CustomThreadFactory implements ThreadFactory {
        /**
         * Static, so it counts factories; each new factory takes the next number for its prefix.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;

        CustomThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's group when one is installed, otherwise the creating
            // thread's group.
            group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "CustomThreadFactory" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 requests no particular size.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }

    }
}
