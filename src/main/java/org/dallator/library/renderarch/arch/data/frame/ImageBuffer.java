package org.dallator.library.renderarch.arch.data.frame;

/**
 * Pixels of one camera frame.
 */
public class ImageBuffer {
    public byte[] data;
    public int width;
    public int height;
}
