/*
 * Init config base that adds a detector type string every subclass must report.
 */
package org.dallator.library.camera.detector.core.camera.init;

public abstract class BaseDetectorInitConfig implements DetectorInitConfig {
    public abstract String getDetectorType();
}
