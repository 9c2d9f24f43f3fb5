/*
 * Adapts the base processing hook for subclasses: processFrame reads the width, height and frame
 * id from the render output's texture and forwards them with the texture handle to checkRegion,
 * returning its boolean.
 */
package org.dallator.library.render.frame;

import org.dallator.library.gl.EglCore;
import org.dallator.library.engine.pipeline.TexturePrograms;
import org.dallator.library.engine.pipeline.frame.BaseFrameProcessor;
import org.dallator.library.renderarch.arch.data.frame.RenderOutput;

/**
 * Passes the texture of each rendered frame and its size to {@link #checkRegion}.
 */
public abstract class FrameProcessor extends BaseFrameProcessor {
    @Override
    public abstract void handleFrame(EglCore eglCore);

    public abstract boolean checkRegion(int textureId, int width, int height, int frameId);

    /**
     * Final, so subclasses receive every frame only through checkRegion.
     */
    @Override
    public final boolean processFrame(TexturePrograms texturePrograms, RenderOutput renderOutput, int textureHandle) {
        return checkRegion(textureHandle, renderOutput.texture.getWidth(), renderOutput.texture.getHeight(),
                renderOutput.frameId);
    }
}
