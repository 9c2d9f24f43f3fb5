/*
 * A process-wide singleton that drives start-up jobs. init stores the context in ContextHolder,
 * runs each registered job's main-thread step on the calling thread, and then hands the jobs whose
 * runAsync returns true to a BackgroundJobRunner on a fresh TaskExecutor. The runner receives both
 * the job list and the executor, so the runner is the one that calls finish when the batch ends.
 */
package org.dallator.library.camera.initializer;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedList;
import java.util.List;

import org.dallator.library.camera.initializer.context.ContextHolder;
import org.dallator.library.camera.util.Logger;
import org.dallator.library.camera.util.TaskExecutor;
import org.dallator.library.common.time.Stopwatch;

public final class CameraInitializer {

    public static final String TAG = "MTCameraInitializer";

    private InitJob mInitJob;

    private CameraInitializer() {
    }

    public final void init(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        if (Logger.isEnabled()) {
            Logger.info(TAG, "init ");
        }
        // The context is stored before any job runs so that jobs can read it through
        // ContextHolder.
        ContextHolder.Companion.getInstance().setContext(context);
        List<InitJob> mainJobs = CameraInitJobRegistry.Companion.getInstance().createInitJobs();

        if (Logger.isEnabled()) {
            Logger.info(TAG, "init main jobs:" + mainJobs.size() + " ");
        }

        final LinkedList<InitJob> backgroundJobs = new LinkedList<>();

        for (InitJob job : mainJobs) {
            long startTime = Stopwatch.now();
            // Every job gets both calls in turn, whatever the first one returns. A true result
            // here only turns on the timing log, and the empty string is passed as the process
            // name.
            if (job.runOnMainThread("")) {
                long endTime = Stopwatch.now();
                long costTime = Stopwatch.toMillis(endTime - startTime);
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "main job " + job.getName() + " cost time:" + costTime);
                }
            }

            if (job.runAsync("")) {
                backgroundJobs.add(job);
            }
        }

        if (Logger.isEnabled()) {
            Logger.info(TAG, "init backgrounds jobs:" + backgroundJobs.size() + " ");
        }
        // init has no once-only guard, so each call reruns every job and builds a new executor.
        // prepare is called before execute hands the executor the runner.
        TaskExecutor taskExecutor = new TaskExecutor(TAG);
        taskExecutor.prepare();
        taskExecutor.execute(new BackgroundJobRunner(backgroundJobs, "", taskExecutor));
    }

    public final InitJob getInitJob() {
        return this.mInitJob;
    }

    public final void setInitJob(InitJob initJob) {
        this.mInitJob = initJob;
    }

    public static final class Companion {

        private Companion() {
        }

        public final CameraInitializer getInstance() {
            return CameraInitializer.getInstance();
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final CameraInitializer getInstance() {
        return CameraInitializer.INSTANCE;
    }

    private static final CameraInitializer INSTANCE = new CameraInitializer();

    public static final CameraInitializer.Companion Companion = new CameraInitializer.Companion(null);
}
