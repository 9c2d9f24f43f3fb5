/*
 * Contract for a per-type detector component that hears camera attach and detach, decides whether
 * it serves a given nodes receiver, and per frame prepares engine options and computes an option
 * value. AbstractDetectorComponent uses getDetectorType for its lookups and routes
 * acceptNodesReceiver through canAcceptNodesReceiver.
 */
package org.dallator.library.camera.detector.core.camera.factory;

import org.dallator.library.camera.detector.core.camera.DetectResult;
import org.dallator.library.camera.detector.core.camera.FrameState;
import org.dallator.library.camera.detector.core.camera.nodes.EngineCameraListener;
import org.dallator.library.camera.detector.core.camera.nodes.NodesReceiver;
import org.dallator.library.camera.engine.Detector;
import org.dallator.library.camera.engine.DetectorEngine;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

public interface DetectorComponent extends EngineCameraListener {
    String name();

    String getDetectorType();

    boolean canAcceptNodesReceiver(NodesReceiver nodesReceiver);

    boolean acceptNodesReceiver(NodesReceiver nodesReceiver);

    void registerWithManager(DetectorEngine aiEngineManager);

    void initialize(NodesReceiver nodesReceiver,
                    DetectResult detectResult);

    void prepareFrame(MTAiEngineOption option,
                      FrameState detectorFrameData);

    /**
     * AbstractDetectorComponent returns false unless a subclass overrides it.
     */
    boolean isAsync();

    long computeOption(NodesReceiver nodesReceiver,
                       MTAiEngineOption detectOption,
                       FrameState detectSource);

    Detector getDetector();
}
