/*
 * Posting contract: immediate, at front, delayed, and removal of runnables.
 */
package org.dallator.library.abtest.scheduler;

/**
 * Task Scheduler
 */
public interface TaskScheduler {

    void postAtFront(Runnable r);

    void postDelayed(Runnable r, long delayMillis);

    void remove(Runnable r);

    void post(Runnable r);
}
