/*
 * Draws a result texture, masked by an alpha texture, through a 4x4 transform with an overall
 * animAlpha; the two textures sit on units 0 and 1. drawWithTextures stores both ids and then runs
 * the base draw, and setUniforms uploads everything from the current fields, so each setter shows
 * on the next draw.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

public class ScrawlAreaFilter extends BaseGlFilter {

    private float animAlpha = 1.0f; //整体Alpha

    private int resultTextureId = 0;
    private int alphaTextureId = 0;
    private int resultTextureLocation = 0;
    private int alphaChannelLocation = 0; //蒙版
    private int matrixLocation = 0;
    private int animAlphaLocation = 0;

    /**
     * Kept by reference, so edits to the caller's array appear on the next draw.
     */
    private float[] transformMatrix = null;

    public ScrawlAreaFilter(Context context) {
        super(context, "texture_v", "scrawl/show_scrawl_area_f");
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        resultTextureLocation = GLES20.glGetUniformLocation(programHandle, "resultTexture");
        alphaChannelLocation = GLES20.glGetUniformLocation(programHandle, "alphaChannel");
        matrixLocation = GLES20.glGetUniformLocation(programHandle, "u_Matrix");
        animAlphaLocation = GLES20.glGetUniformLocation(programHandle, "animAlpha");
    }

    public void setAnimAlpha(float animAlpha) {
        this.animAlpha = animAlpha;
    }

    @Override
    public void setMatrix(float[] matrix) {
        transformMatrix = matrix;
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        // An id of 0 skips binding that texture, so its unit keeps whatever was bound before.
        if (resultTextureId != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, resultTextureId);
            GLES20.glUniform1i(resultTextureLocation, 0);
        }
        if (alphaTextureId != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, alphaTextureId);
            GLES20.glUniform1i(alphaChannelLocation, 1);
        }
        // Uploaded each draw, so setAnimAlpha needs no queued task.
        GLES20.glUniform1f(animAlphaLocation, animAlpha);
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, getMatrix(), 0);
    }

    /**
     * Creates an identity matrix on first use, so the uniform always gets 16 floats; after
     * setMatrix(null), the next call restores identity.
     */
    public float[] getMatrix() {
        if (transformMatrix == null) {
            transformMatrix = new float[16];
            Matrix.setIdentityM(transformMatrix, 0);
        }
        return transformMatrix;
    }

    public void drawWithTextures(int resultTextureId, int alphaTextureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        this.resultTextureId = resultTextureId;
        this.alphaTextureId = alphaTextureId;
        super.draw(cubeBuffer, textureBuffer);
    }
}
