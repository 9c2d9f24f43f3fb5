/*
 * Holds the current camera aspect ratio, starting at 4:3, next to a three-slot RingBuffer of 1:1,
 * full screen and 4:3. nextMode stores and returns whatever poll yields. setMode changes the
 * current mode only when modes.remove reports the value as present.
 */
package com.draderia.autoeditor.camera;

import com.draderia.autoeditor.common.RingBuffer;

import org.dallator.library.camera.MTCamera;

public class CameraModeCycler {
    private MTCamera.AspectRatio mode;
    private RingBuffer<MTCamera.AspectRatio> modes;

    public CameraModeCycler() {
        this.mode = MTCamera.AspectRatios.ratio4by3;
        this.modes = new RingBuffer<>(3);
        modes.offer(MTCamera.AspectRatios.ratio1by1);
        modes.offer(MTCamera.AspectRatios.fullScreen);
        modes.offer(MTCamera.AspectRatios.ratio4by3);
    }

    public MTCamera.AspectRatio getMode() {
        return mode;
    }

    public void setMode(MTCamera.AspectRatio mode) {
        if (modes.remove(mode)) {
            this.mode = mode;
        }
    }

    public MTCamera.AspectRatio nextMode() {
        return mode = modes.poll();
    }
}
