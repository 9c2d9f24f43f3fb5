/*
 * Batches idle handlers from any thread and registers them on the TaskDispatcher worker's message
 * queue: the first handler of a batch posts one dispatcher task at the front, later ones join that
 * batch, and running the task drains and clears it.
 */
package org.dallator.library.gid.base.thread;

import android.os.Looper;
import android.os.MessageQueue;

import org.dallator.library.abtest.device.LinkedNode;

/**
 * Collects idle handlers and registers them on the dispatcher thread's queue.
 */
public class IdleHandlerDispatcher implements Runnable {

    private static LinkedNode<MessageQueue.IdleHandler> pendingHandlers;
    private static final Object LOCK = new Object();

    private IdleHandlerDispatcher() {
    }

    public static void addIdleHandler(MessageQueue.IdleHandler handler) {
        synchronized (LOCK) {
            LinkedNode<MessageQueue.IdleHandler> pending = pendingHandlers;
            // A null head means no dispatcher task is outstanding, so only one is posted per
            // batch.
            if (pending == null) {
                pendingHandlers = LinkedNode.of(handler);
                TaskDispatcher.getInstance().postAtFront(new IdleHandlerDispatcher());
            } else {
                pending.append(handler);
            }
        }
    }

    @Override
    public void run() {
        synchronized (LOCK) {
            LinkedNode<MessageQueue.IdleHandler> pending = pendingHandlers;
            if (pending == null) {
                return;
            }
            while (pending != null) {
                // Runs on the worker thread, so myQueue is that thread's queue.
                Looper.myQueue().addIdleHandler(pending.value);
                pending = pending.getNext();
            }
            pendingHandlers = null;
        }
    }
}
