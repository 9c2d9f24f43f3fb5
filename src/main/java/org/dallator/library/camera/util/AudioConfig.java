package org.dallator.library.camera.util;

/**
 * Process-wide switch for the camera's audio (shutter sound and recording sound).
 */
public class AudioConfig {

    private static volatile boolean enabled = true;

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
