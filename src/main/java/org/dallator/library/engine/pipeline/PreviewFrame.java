package org.dallator.library.engine.pipeline;

/**
 * Result of one preview frame as it passes the detection nodes.
 */
public class PreviewFrame {
    public int orientation;
    /**
     * Per-frame data of the detector that produced this frame.
     */
    public Object detectionData;
}
