/*
 * Node contract for face results: processFrame is called for each frame with the face option, and
 * onFaceResult is called only while hasFaces returns true.
 */
package org.dallator.library.camera.detector.face.camera;

import org.dallator.library.camera.detector.core.camera.FrameState;
import org.dallator.library.camera.detector.core.camera.nodes.NodesReceiver;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

public interface FaceResultReceiver extends NodesReceiver {
    void onFaceResult(MTFaceResult faceResult);

    boolean processFrame(MTFaceOption option, FrameState detectorFrameData);

    boolean hasFaces();
}
