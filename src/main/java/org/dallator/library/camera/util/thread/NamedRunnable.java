/*
 * Wraps a task so the running thread carries its name: run appends "-" and the task name, calls
 * runTask, and restores the old name in finally even if runTask throws.
 */
package org.dallator.library.camera.util.thread;

public abstract class NamedRunnable implements Runnable {
    protected String mTaskName;

    public NamedRunnable(final String mTaskName) {
        this.mTaskName = mTaskName;
    }

    public abstract void runTask();

    @Override
    public final void run() {
        final long startTime = System.currentTimeMillis();
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(oldName + "-" + mTaskName);
        try {
            runTask();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }
}
