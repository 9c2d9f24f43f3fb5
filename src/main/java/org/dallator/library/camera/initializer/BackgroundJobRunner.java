/*
 * Works through the jobs CameraInitializer queued because their runAsync returned true. It calls
 * runInBackground on each job in list order and logs elapsed time only for jobs that return true.
 * Afterwards it logs the end of init and calls finish on the executor that is running it.
 */
package org.dallator.library.camera.initializer;

import java.util.LinkedList;

import org.dallator.library.camera.util.Logger;
import org.dallator.library.camera.util.TaskExecutor;
import org.dallator.library.common.time.Stopwatch;

final class BackgroundJobRunner implements Runnable {

    BackgroundJobRunner(LinkedList backgroundJobs, String processName, TaskExecutor taskExecutor) {
        this.backgroundJobs = backgroundJobs;
        this.processName = processName;
        this.taskExecutor = taskExecutor;
    }

    @Override
    public final void run() {
        for (InitJob job : (LinkedList<InitJob>) backgroundJobs) {
            long startTime = Stopwatch.now();
            if (job.runInBackground(processName)) {
                long endTime = Stopwatch.now();
                long costTime = Stopwatch.toMillis(endTime - startTime);
                if (Logger.isEnabled()) {
                    Logger.debug("MTCameraInitializer",
                            "background job " + job.getName() + " cost time:" + costTime);
                }
            }
        }

        if (Logger.isEnabled()) {
            Logger.info("MTCameraInitializer", "init end");
        }
        // This is reached only after every job has had its turn, so finish marks the end of the
        // whole background batch rather than of any single job.
        this.taskExecutor.finish();
    }


    final LinkedList backgroundJobs;
    final String processName;
    final TaskExecutor taskExecutor;

}
