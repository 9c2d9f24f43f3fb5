package org.dallator.library.renderarch.arch.data.frame;

import org.dallator.library.gl.core.framebuffer.Framebuffer;

/**
 * A rendered camera frame as the result nodes get it: the frame's data and the framebuffer it
 * was drawn into.
 */
public class RenderOutput {
    public ImageBuffer yuvData;
    public ImageResult rgbaData;
    public boolean isRgbaData;
    public Framebuffer drawingFbo;
}
