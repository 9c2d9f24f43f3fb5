package com.draderia.autoeditor.camera;

import com.draderia.autoeditor.common.RingBuffer;

public class FlashModeCycler {
    private String flashMode;
    private RingBuffer<String> modes;

    public FlashModeCycler() {
        // Starts off; offers are made in the order on, auto, off, so the first tap turns it on.
        this.flashMode = "off";
        this.modes = new RingBuffer<>(3);
        modes.offer("on");
        modes.offer("auto");
        modes.offer("off");
    }

    public String getFlashMode() {
        return flashMode;
    }

    public String nextFlashMode() {
        // Stores whatever modes.poll() returns as the current flash mode.
        return flashMode = modes.poll();
    }
}
