package org.dallator.library.gl.core.framebuffer;

/**
 * A texture attached to a framebuffer as its color buffer.
 */
public class AttachedTexture {
    private final int textureId;
    private final int width;
    private final int height;

    public AttachedTexture(int textureId, int width, int height) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
    }

    public int getTextureId() {
        return textureId;
    }
}
