/*
 * Blends an original and an effective texture under a float alpha. setAlpha stores the weight,
 * setTextures stores both textures and draws, and setUniforms binds them to units 0 and 1 and
 * uploads alpha.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class MixProgress extends BaseGlFilter {

    private int originalTex, effectiveTex;
    /**
     * Defaults to 0 until setAlpha is called and keeps its last value across draws.
     */
    private float alpha;

    public MixProgress(Context context) {
        super(context, "base/common_v", "mix_progress_f");
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setTextures(int originalTex, int effectiveTex,  FloatBuffer vertexBuffer,
                            FloatBuffer texBuffer) {
        this.originalTex = originalTex;
        this.effectiveTex = effectiveTex;
        // Draws with whatever alpha was last stored, so setAlpha must come first.
        super.draw(vertexBuffer, texBuffer);
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        // A texture id of 0 is skipped, leaving unit 0 and its sampler as they were.
        if (originalTex != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, originalTex);
            GLES20.glUniform1i(originalLoc, 0);
        }
        if (effectiveTex != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, effectiveTex);
            GLES20.glUniform1i(effectiveLoc, 1);
        }
        GLES20.glUniform1f(alphaLoc,alpha);
    }

    private int originalLoc, effectiveLoc, alphaLoc;

    @Override
    protected void initProgram() {
        super.initProgram();
        originalLoc = GLES20.glGetUniformLocation(programHandle, "originalTexture");
        effectiveLoc = GLES20.glGetUniformLocation(programHandle, "effectiveTexture");
        alphaLoc = GLES20.glGetUniformLocation(programHandle,"alpha");
    }
}
