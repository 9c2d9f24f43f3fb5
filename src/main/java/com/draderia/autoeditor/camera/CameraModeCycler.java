package com.draderia.autoeditor.camera;

import com.draderia.autoeditor.common.RingBuffer;

import org.dallator.library.camera.MTCamera;

/**
 * Cycles the camera mode through a ring buffer, starting at STANDARD.
 */
public class CameraModeCycler {
    private MTCamera.CameraMode mode;
    private RingBuffer<MTCamera.CameraMode> modes;

    public CameraModeCycler() {
        this.mode = MTCamera.CameraModes.STANDARD;
        this.modes = new RingBuffer<>(3);
        // Offer order sets the order the modes are handed out by nextMode.
        modes.offer(MTCamera.CameraModes.SQUARE);
        modes.offer(MTCamera.CameraModes.WIDE);
        modes.offer(MTCamera.CameraModes.STANDARD);
    }

    public MTCamera.CameraMode getMode() {
        return mode;
    }

    public void setMode(MTCamera.CameraMode mode) {
        // The current mode changes only when modes.remove(mode) returns true; otherwise the call
        // leaves it as it was.
        if (modes.remove(mode)) {
            this.mode = mode;
        }
    }

    public MTCamera.CameraMode nextMode() {
        // Stores whatever modes.poll() returns as the new current mode.
        return mode = modes.poll();
    }
}
