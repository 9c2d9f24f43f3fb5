/*
 * Process-wide scheduler that runs tasks on one background looper thread. Until that looper is
 * ready, posts go to a QueuedScheduler buffer. Once it is ready, the buffer drains into a
 * HandlerScheduler on that thread, which becomes the delegate. Every public call and the swap lock
 * this instance, so no post can fall between draining and switching.
 */
package org.dallator.library.abtest.scheduler;

import android.os.HandlerThread;
import android.os.MessageQueue;

/**
 * Analytics调度器
 */
public class AnalyticsScheduler implements TaskScheduler {

    private static final String threadName = "MTAnalytics-Thread";
    private static AnalyticsScheduler instance = new AnalyticsScheduler();
    private final LooperThread thread;
    private TaskScheduler delegate;

    private AnalyticsScheduler() {
        delegate = new QueuedScheduler();
        thread = new LooperThread(threadName);
        // Registered before start(), so the looper is not prepared yet and the listener runs later
        // on the new thread. That is why the HandlerScheduler binds to the background looper
        // rather than the caller's.
        thread.whenReady(new LooperThread.ThreadReadyListener() {
            @Override
            public void onReady(HandlerThread handlerThread) {
                AnalyticsScheduler.this.onThreadReady();
            }
        });
        thread.start();
    }

    private void onThreadReady() {
        synchronized (this) {
            // Created here, on the looper thread, because HandlerScheduler binds to
            // Looper.myLooper().
            TaskScheduler newTaskScheduler = new HandlerScheduler();
            if (delegate instanceof TaskForwarder) {
                TaskForwarder forwarder = (TaskForwarder) delegate;
                forwarder.drainTo(newTaskScheduler);
            }
            delegate = newTaskScheduler;
        }
    }

    /**
     * 在调度线程的消息队列上注册空闲处理器
     *
     * @param idleHandler idleHandler
     */
    public static void addIdleHandler(MessageQueue.IdleHandler idleHandler) {
        // Handlers are batched by IdleHandlerQueue and attached to this scheduler thread's queue
        // by a task posted at the front.
        IdleHandlerQueue.enqueueIdleHandler(idleHandler);
    }

    public static TaskScheduler getInstance() {
        return instance;
    }


    @Override
    public void postAtFront(Runnable r) {
        synchronized (this) {
            delegate.postAtFront(r);
        }
    }

    @Override
    public void postDelayed(Runnable r, long delayMillis) {
        synchronized (this) {
            delegate.postDelayed(r, delayMillis);
        }
    }

    @Override
    public void remove(Runnable r) {
        synchronized (this) {
            delegate.remove(r);
        }
    }

    @Override
    public void post(Runnable r) {
        synchronized (this) {
            delegate.post(r);
        }
    }


}
