package org.dallator.library.renderarch.arch.data.frame;

/**
 * A frame handed to the data listeners once the preview frame is rendered.
 */
public class RenderFrame {
    public int orientation;
    public ImageBuffer imageBuffer;
    public boolean frontCamera;
}
