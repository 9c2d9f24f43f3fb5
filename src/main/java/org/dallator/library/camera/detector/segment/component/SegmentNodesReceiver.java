/*
 * Node contract for segmentation: detectSegments receives the option and frame on each frame, and
 * onSegmentResult receives results only while isSegmentReady is true. setForceRefresh is called
 * whenever the segment mode changes.
 */
package org.dallator.library.camera.detector.segment.component;

import org.dallator.library.camera.detector.core.camera.FrameState;
import org.dallator.library.camera.detector.core.camera.nodes.NodesReceiver;
import org.dallator.mtlab.MTAiInterface.MTSegmentModule.MTSegmentOption;
import org.dallator.mtlab.MTAiInterface.MTSegmentModule.MTSegmentResult;

public interface SegmentNodesReceiver extends NodesReceiver {
    boolean isSegmentReady();

    void onSegmentResult(MTSegmentResult segmentResult);

    boolean detectSegments(MTSegmentOption option, FrameState frameData);

    void setForceRefresh(boolean value);
}
