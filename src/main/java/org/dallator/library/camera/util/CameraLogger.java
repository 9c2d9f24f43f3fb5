package org.dallator.library.camera.util;

/**
 * The focus classes' name for the camera {@link Logger}.
 */
public class CameraLogger extends Logger {
}
