/*
 * GL filter that mixes three textures in one pass: an original, an effective (processed) one and
 * an alpha channel that weights them. It builds its program from the two shader names given to the
 * base class. After initProgram looks up the uniform locations, drawWithTextures records the three
 * texture ids and draws, and setUniforms binds each non-zero id to its own texture unit.
 */
package com.draderia.autoeditor.edit.tools.bokeh;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.dallator.library.opengl.tune.BaseGlFilter;

public class BokehChannelMixFilter extends BaseGlFilter {

    private int effectiveTextureId;
    private int originalTextureId;

    private int alphaTextureId;

    private int originalTextureLocation;
    private int effectiveTextureLocation;

    private int alphaChannelLocation;

    public BokehChannelMixFilter(Context context) {
        super(context, "base/common_v", "scrawl/channel_mix_all_f");
    }


    /**
     * The ids are stored in fields rather than passed on because setUniforms reads them during
     * super.draw.
     */
    public void drawWithTextures(int originalTexture, int effectiveTexture, int alphaTexture,
                                 FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        this.originalTextureId = originalTexture;
        this.effectiveTextureId = effectiveTexture;
        this.alphaTextureId = alphaTexture;
        super.draw(vertexBuffer, textureBuffer);
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        // Id 0 is GL's "no texture", so its sampler is left unset. Ids are kept between calls, so
        // a later draw with 0 keeps whatever is already bound on that unit.
        if (originalTextureId != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, originalTextureId);
            GLES20.glUniform1i(originalTextureLocation, 0);
        }
        if (effectiveTextureId != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, effectiveTextureId);
            GLES20.glUniform1i(effectiveTextureLocation, 1);
        }
        if (alphaTextureId != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, alphaTextureId);
            GLES20.glUniform1i(alphaChannelLocation, 2);
        }
    }

    @Override
    protected void initProgram() {
        // Runs after super.initProgram because programHandle must exist before uniform locations
        // can be queried.
        super.initProgram();
        originalTextureLocation = GLES20.glGetUniformLocation(programHandle, "originalTexture");
        effectiveTextureLocation = GLES20.glGetUniformLocation(programHandle, "effectiveTexture");
        alphaChannelLocation = GLES20.glGetUniformLocation(programHandle, "alphaChannel");
    }
}
