/*
 * Buffers tasks in arrival order until drainTo hands them to a real scheduler. It has no lock of
 * its own; AnalyticsScheduler serialises every call. Delays are stored in milliseconds, with
 * negative sentinels for plain and front posts.
 */
package org.dallator.library.abtest.scheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * Queued Task Scheduler
 */
class QueuedScheduler implements TaskForwarder, TaskScheduler {

    /**
     * A postDelayed call with delay -1 or -2 is replayed as a plain post or a front post.
     */
    private static final int NO_DELAY = -1;

    private static final int AT_FRONT = -2;

    private final List<QueuedTask> tasks;

    QueuedScheduler() {
        this.tasks = new ArrayList<QueuedTask>();
    }

    @Override
    public void postAtFront(Runnable r) {
        tasks.add(new QueuedTask(r, QueuedScheduler.AT_FRONT));
    }

    @Override
    public void postDelayed(Runnable r, long delayMillis) {
        tasks.add(new QueuedTask(r, delayMillis));
    }

    /**
     * Forward tasks to scheduler.
     * After draining, this task scheduler should abandon execution thenceforth.
     */
    public void drainTo(TaskScheduler scheduler) {
        // Front tasks go first, in list order, and are removed; the index and length step back so
        // the next element is not skipped. A Handler puts each postAtFront ahead of earlier ones,
        // so A then B queued at the front run B first.
        for (int i = 0, len = tasks.size(); i < len; i++) {
            QueuedTask task = tasks.get(i);
            if (task.delay == QueuedScheduler.AT_FRONT) {
                scheduler.postAtFront(task.runnable);
                tasks.remove(i);
                i--;
                len--;
            }
        }

        // The remaining tasks keep their order. Their delays count from the drain, not from the
        // original post.
        for (int i = 0, len = tasks.size(); i < len; i++) {
            QueuedTask task = tasks.get(i);
            long delay = task.delay;
            Runnable runnable = task.runnable;
            if (delay == QueuedScheduler.NO_DELAY) {
                scheduler.post(runnable);
            } else {
                scheduler.postDelayed(runnable, delay);
            }
        }

        tasks.clear();
    }

    @Override
    public void remove(Runnable r) {
        try {
            // The probe carries only the runnable, and equals ignores the delay, so every queued
            // entry of r is removed whatever its kind. Exceptions are swallowed.
            QueuedTask queuedTask = new QueuedTask(r);
            while (tasks.contains(queuedTask)) {
                tasks.remove(queuedTask);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void post(Runnable r) {
        tasks.add(new QueuedTask(r));
    }

    private static class QueuedTask {

        final Runnable runnable;

        final long delay;

        QueuedTask(Runnable runnable) {
            this.runnable = runnable;
            this.delay = QueuedScheduler.NO_DELAY;
        }

        QueuedTask(Runnable runnable, long delay) {
            this.runnable = runnable;
            this.delay = delay;
        }

        @Override
        public boolean equals(Object o) {
            return (o instanceof QueuedTask)
                    && runnable.equals(((QueuedTask) o).runnable);
        }
    }
}
