package org.dallator.library.camera.util;

/**
 * Per-node timing log of the detection pipeline; off unless switched on.
 */
public class SwipeCallback {
    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        SwipeCallback.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Logs the time since startTime (ms) spent by node in step.
     */
    public static void logTime(Object node, String step, long startTime) {
        Logger.debug("SwipeCallback", node + " " + step + " cost " + (System.currentTimeMillis() - startTime) + "ms");
    }
}
