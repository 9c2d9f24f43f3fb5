package org.dallator.library.renderarch.arch.data.frame;

import org.dallator.library.renderarch.arch.data.TimeConsumingCollector;

/**
 * One camera frame as it is handed to the detection nodes.
 */
public class DetectionFrameData {
    /**
     * Times the detection steps of this frame; null when not measured.
     */
    public TimeConsumingCollector timeCollector;
    /**
     * The camera's preview data, and the rendered RGBA frame when isRgbaData is set.
     */
    public ImageBuffer yuvData;
    public ImageResult rgbaData;
    public boolean isRgbaData;
    /**
     * True for the frame a picture is taken from.
     */
    public boolean captureFrame;
}
