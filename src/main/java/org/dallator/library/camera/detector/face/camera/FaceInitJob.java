/*
 * Looks up the "faceDetector" init config and, when it is a FaceOptionProvider, queues work on the
 * shared model handler thread. That work builds a face option, lets the provider fill it in, and
 * registers it with the camera engine under "faceDetector". runInBackground only schedules this
 * work and returns at once, so registration happens later on the model thread.
 */
package org.dallator.library.camera.detector.face.camera;

import org.dallator.library.camera.detector.core.camera.MTAiEngineCoreCameraInstance;
import org.dallator.library.camera.detector.core.camera.init.DetectorInitConfig;
import org.dallator.library.camera.detector.core.camera.init.MTCameraDetectorInitManager;
import org.dallator.library.camera.detector.core.util.MTAiEngineModelHandlerThread;
import org.dallator.library.camera.initializer.InitJob;
import org.dallator.library.camera.util.Logger;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;

public final class FaceInitJob extends InitJob {

    private static final String TAG = "FaceInitJob";

    public static final Companion COMPANION = new Companion();

    public FaceInitJob() {
        super(TAG);
    }

    @Override
    public boolean runInBackground(String processName) {
        DetectorInitConfig initConfig = MTCameraDetectorInitManager.Companion.getInstance().getInitConfig("faceDetector");
        // When the config is absent or is not a provider, nothing is queued, yet the job still
        // returns true, the same as on the scheduled path.
        if (initConfig != null && initConfig instanceof FaceOptionProvider) {
            // Register the face detector on the model thread once the provider has filled in the option
            MTAiEngineModelHandlerThread.Companion.getInstance().post(
                new Runnable() {
                    @Override
                    public final void run() {
                        MTFaceOption option = new MTFaceOption();
                        // The mode is set before configure runs, so a provider can still change
                        // it.
                        option.mode = 6;
                        ((FaceOptionProvider) initConfig).configure(option);
                        // If the provider leaves the flags at zero, the detector is never
                        // registered and only a debug line is logged.
                        if (option.option == 0L) {
                            if (Logger.isEnabled()) {
                                Logger.debug(TAG, "config is zero");
                            }
                            return;
                        }
                        MTAiEngineCoreCameraInstance.Companion.getInstance().getEngine().registerDetector("faceDetector", option);
                    }
                }
            );
            return true;
        }
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "config is null,ignore init");
        }
        return true;
    }

    @Override
    public boolean runAsync(String processName){
        return true;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
