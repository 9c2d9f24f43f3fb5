/*
 * Feeds a three-texture blend shader. setTextures stores an original, an effective and an
 * alpha-channel texture plus a float alpha, then draws, and setUniforms binds those textures to
 * units 0, 1 and 2 and uploads alpha. initProgram must run before any draw so the uniform
 * locations exist.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class ChannelMix extends BaseGlFilter {

    /**
     * Texture ids; an id of 0 is skipped by setUniforms, so that sampler keeps whatever unit value
     * and binding it already had.
     */
    private int originalTex, effectiveTex, alphaTex;
    private float alpha = 1.0f;

    /**
     * 通道混合
     * @param context Context
     */
    public ChannelMix(Context context) {
        super(context, "base/common_v", "scrawl/channel_mix_f");
    }

    public void setTextures(int originalTex, int effectiveTex, int alphaTex,float alpha,
                            FloatBuffer vertexBuffer, FloatBuffer texBuffer) {
        this.originalTex = originalTex;
        this.effectiveTex = effectiveTex;
        this.alphaTex = alphaTex;
        this.alpha = alpha;
        // The fields are set before the draw because setUniforms reads them from here, not from
        // parameters.
        super.draw(vertexBuffer, texBuffer);
    }

    /**
     * alpha = 1
     */
    public void setTextures(int originalTex, int effectiveTex, int alphaTex, FloatBuffer vertexBuffer,
                            FloatBuffer texBuffer) {
        setTextures(originalTex,effectiveTex,alphaTex,1,vertexBuffer, texBuffer);
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        if (originalTex != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, originalTex);
            GLES20.glUniform1i(texOriginalLoc, 0);
        }
        if (effectiveTex != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, effectiveTex);
            GLES20.glUniform1i(texEffectiveLoc, 1);
        }
        if (alphaTex != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, alphaTex);
            GLES20.glUniform1i(alphaChannelLoc, 2);
        }
        // Alpha is uploaded on every call, even when some textures were skipped.
        GLES20.glUniform1f(alphaLoc,alpha);
    }

    private int texOriginalLoc, texEffectiveLoc, alphaLoc;
    private int alphaChannelLoc;

    @Override
    protected void initProgram() {
        // The lookups follow super.initProgram so they query the program handle it leaves; a name
        // the shader lacks yields -1, which later glUniform calls ignore.
        super.initProgram();
        texOriginalLoc = GLES20.glGetUniformLocation(programHandle, "originalTexture");
        texEffectiveLoc = GLES20.glGetUniformLocation(programHandle, "effectiveTexture");
        alphaChannelLoc = GLES20.glGetUniformLocation(programHandle, "alphaChannel");
        alphaLoc = GLES20.glGetUniformLocation(programHandle,"alpha");
    }
}
