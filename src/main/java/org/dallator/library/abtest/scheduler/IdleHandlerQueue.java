/*
 * Batches idle handlers added from any thread and registers them on the scheduler thread's message
 * queue. The first handler of a batch posts one IdleHandlerQueue task at the front of
 * AnalyticsScheduler. Later handlers join the pending chain until that task runs, adds them all,
 * and clears the chain, so the next handler starts a new batch.
 */
package org.dallator.library.abtest.scheduler;

import android.os.Looper;
import android.os.MessageQueue;

import org.dallator.library.abtest.device.LinkedNode;

/**
 * Collects idle handlers and registers them on the scheduler thread's message queue.
 */
public class IdleHandlerQueue implements Runnable {

    private final static Object lock = new Object();
    private static LinkedNode<MessageQueue.IdleHandler> pendingHandlers;

    private IdleHandlerQueue() {

    }

    public static void enqueueIdleHandler(MessageQueue.IdleHandler idleHandler) {
        synchronized (lock) {
            if (pendingHandlers == null) {
                pendingHandlers = LinkedNode.of(idleHandler);
                AnalyticsScheduler.getInstance().postAtFront(new IdleHandlerQueue());
            } else {
                pendingHandlers.append(idleHandler);
            }
        }
    }

    @Override
    public void run() {
        synchronized (lock) {
            LinkedNode<MessageQueue.IdleHandler> handler = pendingHandlers;
            if (handler == null) {
                return;
            }

            // myQueue is the scheduler thread's queue here because this task is only ever posted
            // to AnalyticsScheduler.
            MessageQueue messageQueue = Looper.myQueue();
            while (handler != null) {
                messageQueue.addIdleHandler(handler.value);
                handler = handler.getNext();
            }
            pendingHandlers = null;
        }

    }
}
