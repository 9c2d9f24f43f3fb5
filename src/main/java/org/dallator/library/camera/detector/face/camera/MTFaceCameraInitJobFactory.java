/*
 * Gives the initializer a new FaceInitJob on every call to createInitJob.
 */
package org.dallator.library.camera.detector.face.camera;

import org.dallator.library.camera.initializer.InitJob;
import org.dallator.library.camera.initializer.InitJobProvider;

public final class MTFaceCameraInitJobFactory implements InitJobProvider {
    
    @Override
    public InitJob createInitJob() {
        return new FaceInitJob();
    }
}
