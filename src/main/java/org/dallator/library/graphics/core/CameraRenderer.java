package org.dallator.library.graphics.core;

/**
 * Runs the camera render chain. While stopped, frames are passed through unchanged.
 */
public class CameraRenderer {
    private volatile TextureRenderNode[] renderNodes = new TextureRenderNode[0];
    private volatile boolean stopped;
    private volatile boolean renderRequested;

    public void setRenderNodes(TextureRenderNode[] renderNodes) {
        this.renderNodes = renderNodes;
    }

    public void stopRender() {
        stopped = true;
    }

    public void resumeRender() {
        stopped = false;
        renderRequested = true;
    }

    /**
     * Asks for the next frame to be drawn again, e.g. after a step was switched on or off.
     */
    public void requestRender() {
        renderRequested = true;
    }

    /**
     * Draws one frame through every enabled step, ping-ponging between the two framebuffers.
     * Returns the texture holding the result.
     */
    public int renderFrame(int srcFramebuffer, int dstFramebuffer, int srcTexture, int dstTexture, int width, int height) {
        renderRequested = false;
        if (stopped) {
            return srcTexture;
        }
        for (TextureRenderNode node : renderNodes) {
            if (node == null || !node.isEnabled()) {
                continue;
            }
            if (node.render(srcFramebuffer, dstFramebuffer, srcTexture, dstTexture, width, height) == dstTexture) {
                int texture = srcTexture;
                srcTexture = dstTexture;
                dstTexture = texture;
                int framebuffer = srcFramebuffer;
                srcFramebuffer = dstFramebuffer;
                dstFramebuffer = framebuffer;
            }
        }
        return srcTexture;
    }
}
