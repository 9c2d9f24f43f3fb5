package org.dallator.library.renderarch.arch.data.frame;

/**
 * Pixels of one camera frame (NV21 for the preview data).
 */
public class ImageBuffer {
    public byte[] data;
    public int width;
    public int height;
    public int rotation;
}
