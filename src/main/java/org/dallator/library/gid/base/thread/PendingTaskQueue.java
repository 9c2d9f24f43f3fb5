/*
 * Buffers posts in arrival order, tagging each with its delay or a negative marker for plain and
 * front posts, until redirectTo replays them onto a real scheduler and empties the list. It has no
 * locking of its own; TaskDispatcher calls it under its monitor.
 */
package org.dallator.library.gid.base.thread;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds tasks until a real scheduler is available, then hands them over.
 */
class PendingTaskQueue implements Redirectable, Scheduler {

    private static final int DELAY_NONE = -1;
    private static final int DELAY_FRONT = -2;
    private final List<PendingTask> tasks;

    PendingTaskQueue() {
        tasks = new ArrayList<>();
    }

    @Override
    public void postAtFront(Runnable r) {
        tasks.add(new PendingTask(r, DELAY_FRONT));
    }

    @Override
    public void postDelayed(Runnable r, long timeMillis) {
        tasks.add(new PendingTask(r, timeMillis));
    }

    @Override
    public void redirectTo(Scheduler delegate) {
        int count = this.tasks.size();
        for (int i = 0; i < count; i++) {
            PendingTask task = this.tasks.get(i);
            // Front posts are handed over first, each removed with the index stepped back. With
            // MainExecutor as delegate each one lands ahead of the last, so fronts A then B run B
            // first.
            if (task.delay == DELAY_FRONT) {
                delegate.postAtFront(task.task);
                this.tasks.remove(i);
                i--;
                count--;
            }
        }
        count = this.tasks.size();
        for (int i = 0; i < count; i++) {
            PendingTask task = this.tasks.get(i);
            long delay = task.delay;
            Runnable r = task.task;
            // Remaining tasks keep their order; a plain post stays a post, anything else is posted
            // with its stored delay in milliseconds counted from now.
            if (delay == DELAY_NONE) {
                delegate.post(r);
            } else {
                delegate.postDelayed(r, delay);
            }
        }
        this.tasks.clear();
    }

    @Override
    public void cancel(Runnable r) {
        try {
            // The probe matches by runnable only, so removal repeats until every pending post of
            // r, whatever its delay, is gone.
            PendingTask task = new PendingTask(r);
            while (this.tasks.remove(task)) ;
        } catch (Exception e) {
        }
    }

    @Override
    public void post(Runnable r) {
        this.tasks.add(new PendingTask(r));
    }

    private static class PendingTask {
        final Runnable task;
        final long delay;

        PendingTask(Runnable r) {
            this.task = r;
            this.delay = DELAY_NONE;
        }

        PendingTask(Runnable r, long delay) {
            this.task = r;
            this.delay = delay;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof PendingTask
                    && this.task.equals(((PendingTask) obj).task);
        }
    }
}
