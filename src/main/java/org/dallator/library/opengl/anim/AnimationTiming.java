package org.dallator.library.opengl.anim;

/**
 * Frame counts of the GL view animations, which advance one step every 8 ms: a duration in ms
 * gives the number of steps (at least one).
 */
public final class AnimationTiming {

    public static final int FRAME_MS = 8;

    private AnimationTiming() {
    }

    public static int getFrameCount(int durationMs) {
        return Math.max(1, durationMs / FRAME_MS);
    }

    public static int getStepCount(int durationMs) {
        return getFrameCount(durationMs);
    }

    public static int getDuration(int durationMs) {
        return getFrameCount(durationMs);
    }

    public static int framesForDuration(int durationMs) {
        return getFrameCount(durationMs);
    }
}
