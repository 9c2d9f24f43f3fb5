/*
 * Bridges the face detector and its receiver nodes. On each frame, computeOption passes the
 * engine's face option and the frame state to a FaceResultReceiver. After detection, initialize
 * hands the face part of the engine result back to that receiver. canAcceptNodesReceiver gates
 * that delivery, so receivers of other types, and receivers whose hasFaces is false, get nothing.
 */
package org.dallator.library.camera.detector.face.camera;

import org.dallator.library.camera.detector.core.camera.DetectResult;
import org.dallator.library.camera.detector.core.camera.FrameState;
import org.dallator.library.camera.detector.core.camera.factory.AbstractDetectorComponent;
import org.dallator.library.camera.detector.core.camera.nodes.NodesReceiver;
import org.dallator.library.camera.engine.DetectorEngine;
import org.dallator.mtlab.MTAiInterface.MTAiEngineResult;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

public final class FaceDetectorComponent extends AbstractDetectorComponent {

    public static final String TAG = "MTFaceDetectorComponent";

    public static final Companion COMPANION = new Companion();

    @Override
    public long computeOption(NodesReceiver nodesReceiver, MTAiEngineOption option, FrameState detectorFrameData) {
        // Receivers of any other type are skipped. The boolean that processFrame returns is
        // ignored, and the method always returns zero.
        if (nodesReceiver instanceof FaceResultReceiver) {
            ((FaceResultReceiver) nodesReceiver).processFrame((MTFaceOption) option, detectorFrameData);
        }
        return 0L;
    }

    @Override
    public void initialize(NodesReceiver nodesReceiver, DetectResult detectedResultCamera) {
        if (this.canAcceptNodesReceiver(nodesReceiver)) {
            // getResult may be null. In that case the receiver is still called, with a null face
            // result, rather than being skipped.
            MTAiEngineResult result = detectedResultCamera.getResult();
            ((FaceResultReceiver) nodesReceiver).onFaceResult(result != null ? result.faceResult : null);
        }

    }

    /**
     * Does nothing. FaceInitJob is what registers "faceDetector" with the engine.
     */
    @Override
    public void registerWithManager(DetectorEngine aiEngineManager) {
    }

    @Override
    public boolean canAcceptNodesReceiver(NodesReceiver nodesReceiver) {
        if (nodesReceiver instanceof FaceResultReceiver) {
            return ((FaceResultReceiver) nodesReceiver).hasFaces();
        }
        return false;
    }

    @Override
    public String getDetectorType() {
        return "faceDetector";
    }

    @Override
    public String name() {
        return TAG;
    }

    /**
     * Holds no members, and its private constructor leaves COMPANION as its only instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
