/*
 * Base class for start-up jobs. It holds a required non-null name and three hooks that each do
 * nothing and return false, so a subclass overrides only the steps it needs.
 */
package org.dallator.library.camera.initializer;

import kotlin.jvm.internal.Intrinsics;

public abstract class InitJob {

    public InitJob(String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        mName = name;
    }

    public final String getName() {
        return mName;
    }

    public boolean runInBackground(String processName) {
        Intrinsics.checkParameterIsNotNull(processName, "processName");
        return false;
    }

    public boolean runOnMainThread(String processName) {
        Intrinsics.checkParameterIsNotNull(processName, "processName");
        return false;
    }

    /**
     * Returning true queues the job so that its runInBackground later runs on the executor thread.
     */
    public boolean runAsync(String processName) {
        Intrinsics.checkParameterIsNotNull(processName, "processName");
        return false;
    }

    private final String mName;
}
