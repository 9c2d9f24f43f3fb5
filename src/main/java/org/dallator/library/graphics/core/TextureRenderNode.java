package org.dallator.library.graphics.core;

/**
 * One step of the camera render chain: draws the source texture into the destination and returns
 * the texture that holds the result (the source itself when the step drew nothing).
 */
public interface TextureRenderNode {
    int render(int srcFramebuffer, int dstFramebuffer, int srcTexture, int dstTexture, int width, int height);

    String getName();

    String getTag();

    boolean isEnabled();
}
