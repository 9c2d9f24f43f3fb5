package org.dallator.library.gid.base.thread;

/**
 * Runs the task only if the target is not yet initialized, marking it initialized first.
 */
public class InitializeOnceRunnable implements Runnable {

    private final Initializable initializable;
    private final Runnable task;

    public InitializeOnceRunnable(Initializable initializable, Runnable task) {
        this.initializable = initializable;
        this.task = task;
    }

    @Override
    public void run() {
        if (initializable.isInitialized()) {
            return;
        }
        // Marked before the task runs, so a later run that sees isInitialized true skips the task,
        // even if this one threw.
        initializable.markInitialized();
        if (task != null) {
            task.run();
        }
    }
}
