/*
 * Lets threads block on a one-shot latch until markInitialized is called; further calls have no
 * effect. isInitialized is left to the subclass, which must report true once marked.
 */
package org.dallator.library.abtest.scheduler;

import java.util.concurrent.CountDownLatch;

import org.dallator.library.abtest.logging.Logger;

public abstract class InitializationChecker implements Initializable {

    private static final String TAG = "InitializerChecker";
    private CountDownLatch latch = new CountDownLatch(1);

    @Override
    public void markInitialized() {
        latch.countDown();
    }

    /**
     * Returns at once when the subclass reports initialized. Otherwise it waits on the latch with
     * no timeout, and an interrupt becomes an IllegalAccessError.
     */
    protected void awaitInitialization() {
        if (this.isInitialized()) {
            return;
        }
        String name = getClass().getName();
        Logger.info(TAG, "Current %s not initialization.", name);
        try {
            latch.await();
        } catch (InterruptedException e) {
            Logger.info(TAG, "Await %s initialization error.", name);
            throw new IllegalAccessError("You need call startInitialization() method. " + name);
        }
    }
}
