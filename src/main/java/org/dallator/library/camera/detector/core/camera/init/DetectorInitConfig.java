package org.dallator.library.camera.detector.core.camera.init;

/**
 * Common config for initializing detector
 */
public interface DetectorInitConfig {
}
