/*
 * Creates a detector and the detector component that goes with it, for one detector kind.
 */
package org.dallator.library.camera.detector.core.camera.factory;

import org.dallator.library.camera.engine.Detector;

public interface DetectorFactory {
    Detector createDetector();

    DetectorComponent createDetectorComponent();
}
