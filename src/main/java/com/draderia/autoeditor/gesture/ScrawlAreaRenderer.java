/*
 * Draws the retouch result together with a second, mask texture through its own shader, applying a
 * 4x4 transform and a fade value; SkinTuneRenderer passes it both texture ids on each frame the
 * mask is shown.
 */
package com.draderia.autoeditor.gesture;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import org.dallator.library.opengl.tune.BaseGlFilter;

public class ScrawlAreaRenderer extends BaseGlFilter {
    /**
     * Stays null until it is set or first read; getMatrix then supplies an identity matrix.
     */
    private float[] matrix = null;
    private int matrixLoc;
    private int alphaChannelLoc;
    private int animAlphaLoc;
    private float alpha = 1.0f;

    private int resultTextureLoc;
    private int resultTextureId;
    private int alphaTextureId;

    public ScrawlAreaRenderer(Context context) {
        super(context, "texture_v", "scrawl/skin_show_scrawl_area_f");
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Stores the ids that setUniforms binds, then draws at once with the given buffers.
     */
    public void setTextures(int resultTexture, int alphaChannel, FloatBuffer vertexBuffer,
                            FloatBuffer texCoordBuffer) {
        this.resultTextureId = resultTexture;
        this.alphaTextureId = alphaChannel;
        draw(vertexBuffer, texCoordBuffer);
    }

    public float[] getMatrix() {
        if (this.matrix == null) {
            this.matrix = new float[16];
            Matrix.setIdentityM(this.matrix, 0);
        }
        return this.matrix;
    }

    @Override
    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();

        // A zero id skips binding and leaves whatever texture the unit already holds.
        if (resultTextureId != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, resultTextureId);
            GLES20.glUniform1i(resultTextureLoc, 0);
        }

        if (alphaTextureId != 0) {
            // The mask uses unit 1 so it does not replace the result texture on unit 0.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, alphaTextureId);
            GLES20.glUniform1i(alphaChannelLoc, 1);
        }

        // The shader gets half the set alpha, so setAlpha(1.0f) sends 0.5.
        GLES20.glUniform1f(animAlphaLoc, alpha * 0.5f);
        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, getMatrix(), 0);
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        resultTextureLoc = GLES20.glGetUniformLocation(programHandle, "resultTexture");
        alphaChannelLoc = GLES20.glGetUniformLocation(programHandle, "alphaChannel");
        matrixLoc = GLES20.glGetUniformLocation(programHandle, "u_Matrix");
        animAlphaLoc = GLES20.glGetUniformLocation(programHandle, "animAlpha");
    }
}
