/*
 * Scheduling helpers for the main thread and for background work. Main-thread work goes through
 * one Handler bound to the main Looper when the class loads, so the post and remove calls act only
 * on runnables queued through it. Background work goes through one static executor that
 * executeInBackground creates lazily and setExecutor can replace; both methods are synchronized on
 * the class, so creating and replacing it cannot interleave. When the default pool is saturated,
 * the oldest queued task makes way for the new one, and an EvictableRunnable is told it was
 * dropped.
 */
package org.dallator.library.abtest.device;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtil {

    private static final String TAG = "t";

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Executor executor;

    public static Thread currentThread() {
        return Thread.currentThread();
    }

    /**
     * Always targets the main thread's queue: from another thread it posts a runnable, so that
     * Looper.myQueue() is evaluated on the main thread.
     */
    public static void addIdleHandler(final MessageQueue.IdleHandler idleHandler) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Looper.myQueue().addIdleHandler(idleHandler);
        } else {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    Looper.myQueue().addIdleHandler(idleHandler);
                }
            });
        }
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postToMainDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void setThreadName(String name) {
        currentThread().setName(name);
    }

    /**
     * If the old executor is an ExecutorService it is shut down, which lets its queued tasks still
     * run but takes no new ones. Passing null makes the next executeInBackground build the default
     * pool.
     */
    public static synchronized void setExecutor(Executor executor) {
        Executor tmpExecutor = ThreadUtil.executor;
        if (tmpExecutor != null && tmpExecutor instanceof ExecutorService) {
            ((ExecutorService) tmpExecutor).shutdown();
        }
        ThreadUtil.executor = executor;
    }

    public static String getThreadName() {
        return currentThread().getName();
    }

    public static void removeFromMain(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * uptimeMillis uses the SystemClock.uptimeMillis time base, as Handler.postAtTime requires.
     */
    public static void postAtTime(Runnable runnable, long uptimeMillis) {
        mainHandler.postAtTime(runnable, uptimeMillis);
    }

    public static synchronized void executeInBackground(Runnable task) {
        if (ThreadUtil.executor == null) {
            // The default pool has one core thread and at most four, with extra threads ending
            // after 20 ms idle and a queue of 20. ThreadPoolExecutor only adds threads beyond the
            // core when the queue is full, so tasks run one at a time until 20 are waiting. With 4
            // running and 20 queued, a 25th submission goes to DiscardOldestPolicy.
            ThreadUtil.executor = new ThreadPoolExecutor(1, 4, 20l, TimeUnit.MILLISECONDS,
                                                         new LinkedBlockingQueue<Runnable>(20),
                                                         new ThreadFactory() {
                                                             private final ThreadGroup group;
                                                             private final AtomicInteger threadNumber = new AtomicInteger(1);
                                                             // Threads are named with this prefix plus a counter
                                                             // starting at 1.
                                                             private static final String THREAD_NAME_PREFIX = "ipstore_background_single";

                                                             {
                                                                 // New threads join the security manager's group when
                                                                 // one is installed, and otherwise the group of the
                                                                 // thread that creates the pool.
                                                                 SecurityManager s = System.getSecurityManager();
                                                                 group = (s != null) ? s.getThreadGroup() :
                                                                         Thread.currentThread().getThreadGroup();
                                                             }

                                                             public Thread newThread(Runnable r) {
                                                                 // A stack size of 0 leaves the choice to the VM.
                                                                 Thread t = new Thread(group, r,
                                                                                       THREAD_NAME_PREFIX + threadNumber.getAndIncrement(),
                                                                                       0);
                                                                 // New threads inherit daemon status and priority
                                                                 // from their creator, so both are forced here to
                                                                 // non-daemon and priority 4.
                                                                 if (t.isDaemon()) {
                                                                     t.setDaemon(false);
                                                                 }
                                                                 if (t.getPriority() != 4) {
                                                                     t.setPriority(4);
                                                                 }
                                                                 return t;
                                                             }
                                                         },
                                                         new ThreadUtil.DiscardOldestPolicy()
            );
        }

        ThreadUtil.executor.execute(task);
    }

    public static boolean isCurrentInterrupted() {
        return currentThread().isInterrupted();
    }

    /**
     * Runs inline when already on the main Looper, in which case the work finishes before this
     * returns; otherwise it is queued.
     */
    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public static boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == currentThread();
    }

    public static void removeAllFromMain() {
        // A null token removes every callback and message posted through this handler, while other
        // handlers on the main Looper are untouched.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public static void postAtFrontOfQueue(Runnable runnable) {
        mainHandler.postAtFrontOfQueue(runnable);
    }

    private static class DiscardOldestPolicy implements RejectedExecutionHandler {
        public DiscardOldestPolicy() {
        }

        /**
         * After shutdown the new task is silently dropped. Otherwise the oldest waiting task at
         * the head of the queue is removed and notified if it is evictable, and the new task is
         * submitted again.
         */
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            if (!e.isShutdown()) {
                Runnable poll = e.getQueue().poll();
                if (poll instanceof EvictableRunnable) {
                    ((EvictableRunnable) poll).onEvicted();
                }
                e.execute(r);
            }
        }
    }

    /**
     * Lets a queued task react when DiscardOldestPolicy drops it before it has run.
     */
    public interface EvictableRunnable extends Runnable {
        /**
         * After being removed from the queue
         */
        void onEvicted();
    }

}
