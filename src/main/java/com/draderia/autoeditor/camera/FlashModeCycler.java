package com.draderia.autoeditor.camera;

import com.draderia.autoeditor.common.RingBuffer;

public class FlashModeCycler {
    private String flashMode;
    private RingBuffer<String> modes;

    public FlashModeCycler() {
        // Starts off; offers are made in the order off, on, auto.
        this.flashMode = "off";
        this.modes = new RingBuffer<>(3);
        modes.offer("off");
        modes.offer("on");
        modes.offer("auto");
    }

    public String getFlashMode() {
        return flashMode;
    }

    public String nextFlashMode() {
        // Stores whatever modes.poll() returns as the current flash mode.
        return flashMode = modes.poll();
    }
}
