/*
 * Two-pass filter. It first overwrites the bound target with the given texture through the shared
 * BlurBodyTextureTune, then draws its own body mask channel program with subtractive blending.
 */
package com.draderia.autoeditor.edit.tools.blur;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.dallator.library.opengl.tune.BaseGlFilter;

public class BodyMixChannelTune extends BaseGlFilter {
    private BlurBodyTextureTune blurTexture;

    public BodyMixChannelTune(Context context, BlurBodyTextureTune texture) {
        super(context, "base/common_v", "scrawl/body_mask_channel_f");
        blurTexture = texture;
    }

    @Override
    protected void initProgram() {
        super.initProgram();
    }

    /**
     * The second pass uses GL_FUNC_SUBTRACT with ONE/ONE for colour, so colour becomes source
     * minus destination, for example 0.8 - 0.3 = 0.5, clamped at 0 in a normalized buffer. Alpha
     * uses ONE/ZERO, so it takes the source alpha. The pass ends in additive ONE/ONE state, not
     * overwrite.
     */
    @Override
    public void drawFrame(int textureId, FloatBuffer glVertex, FloatBuffer glTexture) {
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        if (blurTexture != null) {
            blurTexture.drawFrame(textureId, glVertex, glTexture);
        }

        GLES20.glBlendEquation(GLES20.GL_FUNC_SUBTRACT);
        GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE, GLES20.GL_ONE, GLES20.GL_ZERO);
        // Only vertex positions are bound for this pass; glTexture is not passed to this program.
        GLES20.glUseProgram(programHandle);
        bindPosition(glVertex);
        drawQuad();
        disableAttribs();
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
    }
}
