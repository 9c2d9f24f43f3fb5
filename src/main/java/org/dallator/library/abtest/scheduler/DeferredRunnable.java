/*
 * Runs its action at most once per Initializable. A run after isInitialized reports true does
 * nothing, and the flag is set before the action starts, so an action that throws still counts as
 * done.
 */
package org.dallator.library.abtest.scheduler;

/**
 * 延迟初始化
 *
 * @see {@link org.dallator.library.abtest.scheduler.Initializable}
 */
public class DeferredRunnable implements Runnable {

    private final Runnable action;
    private final Initializable initializable;

    public DeferredRunnable(Initializable initializable, Runnable action) {
        this.initializable = initializable;
        this.action = action;
    }


    @Override
    public void run() {
        if (initializable.isInitialized()) return;
        initializable.markInitialized();
        if (action != null) {
            action.run();
        }
    }
}
