/*
 * Pairs the segmentation engine detector with its camera component. Each call returns a new
 * SegmentDetector or a new SegmentDetectorComponent, and both of these identify themselves as
 * "segmentDetector".
 */
package org.dallator.library.camera.detector.segment;

import org.dallator.library.camera.detector.core.camera.factory.DetectorComponent;
import org.dallator.library.camera.detector.core.camera.factory.DetectorFactory;
import org.dallator.library.camera.detector.segment.component.SegmentDetectorComponent;
import org.dallator.library.camera.engine.Detector;

public final class MTSegmentDetectorFactory implements DetectorFactory {

    @Override
    public Detector createDetector() {
        return new SegmentDetector();
    }

    @Override
    public DetectorComponent createDetectorComponent() {
        return new SegmentDetectorComponent();
    }
}
