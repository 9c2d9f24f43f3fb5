package org.dallator.library.render.pipeline;

import org.dallator.library.common.time.Stopwatch;

/**
 * Measures one frame's processing: it starts when made, stop() takes the time since then.
 */
public class FrameTimer {
    private final long startTime = Stopwatch.now();
    private long duration;

    public void stop() {
        duration = Stopwatch.now() - startTime;
    }
}
