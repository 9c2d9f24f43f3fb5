/*
 * Connects segmentation to camera nodes. On each frame, computeOption passes the segment option
 * and frame state to a SegmentNodesReceiver, and prepareFrame watches the option's mode.
 * initialize hands the segment result to receivers that report being ready. lastMode is the only
 * state, and it is carried across frames so that node refresh flags change only when the mode
 * changes.
 */
package org.dallator.library.camera.detector.segment.component;

import org.dallator.library.camera.detector.core.camera.DetectResult;
import org.dallator.library.camera.detector.core.camera.FrameState;
import org.dallator.library.camera.detector.core.camera.factory.AbstractDetectorComponent;
import org.dallator.library.camera.detector.core.camera.nodes.NodesReceiver;
import org.dallator.library.camera.node.ServiceNode;
import org.dallator.mtlab.MTAiInterface.MTAiEngineResult;
import org.dallator.mtlab.MTAiInterface.MTSegmentModule.MTSegmentOption;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

public final class SegmentDetectorComponent extends AbstractDetectorComponent {

    public static final String TAG = "MTSegmentDetectorComponent";

    public static final Companion COMPANION = new Companion();

    /**
     * The mode seen on the previous frame; it stays null until the first call to prepareFrame.
     */
    private Integer lastMode;

    @Override
    public long computeOption(NodesReceiver nodesReceiver, MTAiEngineOption option, FrameState detectorFrameData) {
        // The value that detectSegments returns is ignored, and zero is always returned.
        if (nodesReceiver instanceof SegmentNodesReceiver) {
            ((SegmentNodesReceiver) nodesReceiver).detectSegments((MTSegmentOption) option, detectorFrameData);
        }
        return 0L;
    }

    @Override
    public void initialize(NodesReceiver nodesReceiver, DetectResult detectedResultCamera) {
        // The segment result is delivered only while isSegmentReady is true. The cast holds
        // because canAcceptNodesReceiver is false for other types.
        if (this.canAcceptNodesReceiver(nodesReceiver)) {
            MTAiEngineResult result = detectedResultCamera.getResult();
            ((SegmentNodesReceiver) nodesReceiver).onSegmentResult(result != null ? result.segmentResult : null);
        }

    }

    @Override
    public void prepareFrame(MTAiEngineOption option, FrameState detectorFrameData) {
        super.prepareFrame(option, detectorFrameData);
        Integer lastMode = this.lastMode;
        int mode = ((MTSegmentOption) option).mode;
        // On a mode change, tell every segment node whether it must refresh
        if (lastMode == null || lastMode != mode) {
            this.lastMode = ((MTSegmentOption) option).mode;
            // Only nodes from the nodes server that implement SegmentNodesReceiver are told; all
            // other nodes are left untouched.
            for (ServiceNode node : this.getNodesServer().getServiceNodes()) {
                if (node instanceof SegmentNodesReceiver) {
                    ((SegmentNodesReceiver) node).setForceRefresh(this.lastMode == null || this.lastMode != 0);
                }
            }
        }

    }

    @Override
    public boolean canAcceptNodesReceiver(NodesReceiver nodesReceiver) {
        return nodesReceiver instanceof SegmentNodesReceiver ? ((SegmentNodesReceiver) nodesReceiver).isSegmentReady() : false;
    }

    @Override
    public boolean isAsync(){
        return true;
    }


    @Override
    public String getDetectorType() {
        return "segmentDetector";
    }

    @Override
    public String name(){
        return "MTSegmentDetectorComponent";
    }
    public static final class Companion {
        private Companion() {
        }
    }
}
