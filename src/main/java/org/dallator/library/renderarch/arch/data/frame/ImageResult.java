package org.dallator.library.renderarch.arch.data.frame;

import java.nio.ByteBuffer;

/**
 * RGBA pixels of a rendered camera frame.
 */
public class ImageResult {
    public ByteBuffer data;
    public int width;
    public int height;
    /**
     * Bytes per row.
     */
    public int stride;
    public int rotation;
}
