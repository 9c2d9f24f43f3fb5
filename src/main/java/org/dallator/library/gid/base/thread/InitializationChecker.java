/*
 * Lets a subclass block callers until initialization finishes: markInitialized opens a one-shot
 * latch, and awaitInitialization waits on it unless the subclass's isInitialized already reports
 * true.
 */
package org.dallator.library.gid.base.thread;

import java.util.concurrent.CountDownLatch;

import org.dallator.library.abtest.logging.Logger;

public abstract class InitializationChecker implements Initializable {

    private static final String TAG = "InitializerChecker";
    private CountDownLatch initLatch = new CountDownLatch(1);

    @Override
    public void markInitialized() {
        initLatch.countDown();
    }

    protected void awaitInitialization() {
        if (isInitialized()) {
            return;
        }
        String className = getClass().getName();
        Logger.warn(TAG, "Current %s not initialization.", className);
        try {
            // Blocks until markInitialized is called from any thread; further markInitialized
            // calls have no effect. An interrupt is turned into an IllegalAccessError.
            initLatch.await();
        } catch (InterruptedException e) {
            Logger.warn(TAG, "Await %s initialization error.", className);
            throw new IllegalAccessError("You need call startInitialization() method. " + className);
        }
    }
}
