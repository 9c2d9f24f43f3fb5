package org.dallator.library.abtest.scheduler;

/**
 * A scheduler that can hand its pending tasks over to another scheduler.
 */
interface TaskForwarder {

    void drainTo(TaskScheduler scheduler);
}
