package org.dallator.library.gl.core.framebuffer;

/**
 * A GL framebuffer and the texture it draws into.
 */
public class Framebuffer {
    private final int framebufferId;
    private final AttachedTexture attachTexture;

    public Framebuffer(int framebufferId, AttachedTexture attachTexture) {
        this.framebufferId = framebufferId;
        this.attachTexture = attachTexture;
    }

    public AttachedTexture getAttachTexture() {
        return attachTexture;
    }
}
