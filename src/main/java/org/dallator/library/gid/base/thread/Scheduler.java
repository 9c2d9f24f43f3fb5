package org.dallator.library.gid.base.thread;

/**
 * Task queue.
 */
public interface Scheduler {
    /**
     * Task be first dispatch.
     *
     * @param r task.
     */
    void postAtFront(Runnable r);

    /**
     * Task be dispatched after the delay.
     *
     * @param r           task.
     * @param timeDelayed delay time.
     */
    void postDelayed(Runnable r, long timeDelayed);

    /**
     * Remove specify dispatch.
     *
     * @param r task be remove.
     */
    void cancel(Runnable r);

    /**
     * Dispatch task.
     *
     * @param r task need be dispatch.
     */
    void post(Runnable r);
}
