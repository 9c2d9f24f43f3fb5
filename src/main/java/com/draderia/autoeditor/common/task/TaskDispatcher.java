/*
 * FIFO queue of tasks with two ways to drain it: runAll runs everything synchronously, and
 * idleHandler runs at most one task each time it is called.
 */
package com.draderia.autoeditor.common.task;

import android.os.MessageQueue;

import java.util.LinkedList;
import java.util.Queue;

public abstract class TaskDispatcher {
    /**
     * Static, so one flag is shared by all dispatcher subclasses rather than held per instance.
     */
    public static boolean delayed;

    protected Queue<Task> tasks = new LinkedList<>();
    /**
     * An IdleHandler that returns false is removed from its MessageQueue after that call, so each
     * registration runs at most one queued task. LinkedList is not synchronized, so threads that
     * enqueue and drain concurrently need outside locking.
     */
    protected MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            if (tasks.size() > 0) {
                Runnable runnable = tasks.poll();
                if (runnable != null) {
                    runnable.run();
                }
            }
            return false;
        }
    };

    //放入队列
    public TaskDispatcher enqueue(Task task) {
        tasks.add(task);
        return this;
    }


    /**
     * 执行所有的任务
     */
    public void runAll() {
        // Loops until the queue is empty, so tasks enqueued by a running task also run in the same
        // call; if a task throws, it has already been polled off, and the tasks after it stay
        // queued.
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
    }

}
