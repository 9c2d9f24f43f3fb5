/*
 * Mutable per-frame inputs for a FrameProcessor; every field can be reassigned except the timer,
 * which each instance creates once.
 */
package org.dallator.library.preview.yuv.frame;

import java.nio.FloatBuffer;

import org.dallator.library.render.pipeline.FrameTimer;

public class FrameData {
    public FloatBuffer vertexBuffer;
    public int[] pixels;
    public float[] matrix;
    public float[] transform;
    public int width;
    public int rotation;
    public boolean mirrored;
    public final FrameTimer timer;
    
    public FrameData(){
        this.timer = new FrameTimer();
    }
}
