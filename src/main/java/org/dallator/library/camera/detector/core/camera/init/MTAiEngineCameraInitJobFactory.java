/*
 * Provider the initializer asks for a job; each call returns a new MTAiEngineCameraInitJob.
 */
package org.dallator.library.camera.detector.core.camera.init;

import org.dallator.library.camera.initializer.InitJob;
import org.dallator.library.camera.initializer.InitJobProvider;

public final class MTAiEngineCameraInitJobFactory implements InitJobProvider {
    @Override
    public InitJob createInitJob() {
        return new MTAiEngineCameraInitJob();
    }
}
