/*
 * Counts created and started activities to tell when the whole app comes to the foreground, goes
 * to the background, starts or ends. The observer registers itself in its constructor. The only
 * real action is in onAppResume, which asks ABTestingManager for A/B test codes each time the
 * first activity starts after all were stopped. The other transitions only log.
 */
package org.dallator.library.abtest.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.dallator.library.abtest.ABTestingManager;
import org.dallator.library.abtest.logging.Logger;

public class ApplicationLifecycleObserver implements Application.ActivityLifecycleCallbacks
{
    private static final String TAG = "ApplicationLifecycle";



    public ApplicationLifecycleObserver(Application app)
    {
        app.registerActivityLifecycleCallbacks(this);
    }

    public void onAppPause(){
        Logger.debug(TAG, "onAppPause: ");
    }

    public void onAppResume(Activity activity){
        Logger.debug(TAG, "onAppResume: ");
        ABTestingManager.requestABTestingCode(activity, false);
    }

    public void onAppStart() {
        Logger.debug(TAG, "onAppStart: ");
    }

    public void onAppStop() {
        Logger.debug(TAG, "onAppStop: ");
    }


    /**
     * NO_COUNT marks a counter never used; it is replaced by zero on the first create or start.
     */
    private static final int NO_COUNT = -1;
    private static final int FIRST_COUNT = 1;
    private static final int ZERO_COUNT = 0;
    private static final int FIRST_LEVEL = 1;
    private static final int ZERO_LEVEL = 0;

    /**
     * Guards both counters across the callbacks.
     */
    private final Object lock = new Object();
    private int createdCount = NO_COUNT;
    private int startedCount = NO_COUNT;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        synchronized (lock) {
            if (createdCount == NO_COUNT) {
                createdCount = ZERO_COUNT;
            }
            createdCount += 1;
            if (createdCount == FIRST_COUNT) {
                onAppStart();
            }
        }
    }

    /**
     * Example: A starts (count 1, so resume and request), B starts (2), A stops (1), B stops (0,
     * so pause). The next start requests codes again.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        synchronized (lock) {
            if (startedCount == NO_COUNT) {
                startedCount = ZERO_LEVEL;
            }
            startedCount += 1;
            if (startedCount == FIRST_LEVEL) {
                onAppResume(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (lock) {
            startedCount -= 1;
            if (startedCount == ZERO_LEVEL) {
                onAppPause();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (lock) {
            createdCount -= 1;
            if (createdCount == ZERO_COUNT) {
                onAppStop();
            }
        }
    }
}
