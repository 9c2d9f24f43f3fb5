/*
 * Singleton TaskDispatcher whose flush runs every queued task right away on the calling thread;
 * self returns the same instance.
 */
package com.draderia.autoeditor.common.task;

public class IdleTaskDispatcher extends TaskDispatcher {
    /**
     * volatile keeps the double-checked locking in getInstance correct across threads.
     */
    private static volatile IdleTaskDispatcher instance;

    private IdleTaskDispatcher() {

    }

    public static IdleTaskDispatcher getInstance() {
        if (instance == null) {
            synchronized (IdleTaskDispatcher.class) {
                if (instance == null) {
                    instance = new IdleTaskDispatcher();
                }
            }
        }
        return instance;
    }

    public IdleTaskDispatcher self() {
        return IdleTaskDispatcher.this;
    }

    /**
     * When the queue is empty nothing is added, so runAll returns at once.
     */
    public void flush() {
        if (isQueueEmpty()) {
            self();
        }
        runAll();
    }

    public boolean isQueueEmpty() {
        return tasks.isEmpty();
    }
}
