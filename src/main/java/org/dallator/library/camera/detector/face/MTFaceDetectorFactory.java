/*
 * Factory for the face detector kind: each call returns a new FaceDetector or a new
 * FaceDetectorComponent, so callers working through DetectorFactory get the face pair without
 * naming these classes.
 */
package org.dallator.library.camera.detector.face;

import org.dallator.library.camera.detector.core.camera.factory.DetectorComponent;
import org.dallator.library.camera.detector.core.camera.factory.DetectorFactory;
import org.dallator.library.camera.detector.face.camera.FaceDetectorComponent;
import org.dallator.library.camera.engine.Detector;

public final class MTFaceDetectorFactory implements DetectorFactory {
    @Override
    public Detector createDetector() {
        return new FaceDetector();
    }

    @Override
    public DetectorComponent createDetectorComponent() {
        return new FaceDetectorComponent();
    }
}
