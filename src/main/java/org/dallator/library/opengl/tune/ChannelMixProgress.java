/*
 * Same three-texture binding as the plain channel mix, but the scalar uniform is a progress value
 * kept between draws: setProgress only stores it, and the next setTextures call draws with it.
 * Textures go to units 0, 1 and 2, and an id of 0 leaves that unit untouched.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class ChannelMixProgress extends BaseGlFilter {

    /**
     * Starts at 1 and persists, so every draw reuses the last value set.
     */
    private float progress = 1;

    private int originalTex, effectiveTex, alphaTex;

    private int texOriginalLoc, texEffectiveLoc, progressLoc;
    private int alphaChannelLoc;

    public ChannelMixProgress(Context context) {
        super(context, "base/common_v", "scrawl/channel_mix_progress_f");
    }

    /**
     * Takes effect only on the next setTextures call, since nothing is drawn here.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setTextures(int originalTex, int effectiveTex, int alphaTex, FloatBuffer vertexBuffer, FloatBuffer texBuffer) {
        this.originalTex = originalTex;
        this.effectiveTex = effectiveTex;
        this.alphaTex = alphaTex;
        super.draw(vertexBuffer, texBuffer);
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
        // Uploaded on every draw regardless of which textures were bound.
        GLES20.glUniform1f(progressLoc, progress);
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        texOriginalLoc = GLES20.glGetUniformLocation(programHandle, "originalTexture");
        texEffectiveLoc = GLES20.glGetUniformLocation(programHandle, "effectiveTexture");
        alphaChannelLoc = GLES20.glGetUniformLocation(programHandle, "alphaChannel");
        // A uniform name the shader lacks gives -1, which glUniform1f then ignores.
        progressLoc = GLES20.glGetUniformLocation(programHandle, "progress");
    }
}
