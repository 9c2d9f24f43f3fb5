/*
 * An init config that fills in a fresh face option before FaceInitJob registers the face detector.
 */
package org.dallator.library.camera.detector.face.camera;

import org.dallator.library.camera.detector.core.camera.init.DetectorInitConfig;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;

public interface FaceOptionProvider extends DetectorInitConfig {
    void configure(MTFaceOption faceOption);

}
