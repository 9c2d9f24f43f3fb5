/*
 * Per-runner flag that is set from the frame's firstFrame before detection and handed to
 * components when they compute and prepare options.
 */
package org.dallator.library.camera.detector.core.camera;

public final class FrameState {

    private boolean enabled;

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void reset() {
    }
}
