package org.dallator.library.camera.initializer;

import h.e.a.Intrinsics;

/**
 * Base for startup jobs. Each hook returns true if it did work, and the defaults return false.
 * Returning true from runAsync queues the job for runInBackground.
 */
public abstract class InitJob {

    public InitJob(String name) {
        Intrinsics.d(name, "name");
        mName = name;
    }

    public final String getName() {
        return mName;
    }

    public boolean runInBackground(String processName) {
        Intrinsics.d(processName, "processName");
        return false;
    }

    public boolean runOnMainThread(String processName) {
        Intrinsics.d(processName, "processName");
        return false;
    }

    public boolean runAsync(String processName) {
        Intrinsics.d(processName, "processName");
        return false;
    }

    private final String mName;
}
