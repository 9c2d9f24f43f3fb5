/*
 * Draws one texture over a quad, binding it to sampler unit 0 as "texture" and setting "u_Matrix"
 * from one of three 4x4 matrices. Each matrix is created as the identity on first use. setMatrix
 * replaces the default matrix and setTextureMatrix replaces the animation matrix, while the FBO
 * matrix is only ever the identity. drawWithMode picks the matrix by DrawMode and drawWithFlag
 * picks it by a boolean. Both methods run queued draw tasks and then skip the draw when the filter
 * is disabled.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

public class TextureTune extends BaseGlFilter {
    protected int inputTexture;
    protected int matrixLocation;
    private int textureLocation;
    private float[] fboMatrix = null;
    private float[] defaultMatrix = null;
    private float[] animMatrix = null;

    public enum DrawMode {
        DRAW_TO_SCREEN, DRAW_TO_FBO, DRAW_ANIM;
    }

    public TextureTune(Context context) {
        super(context, "texture_v", "texture_f");
    }

    public TextureTune(Context context, String vertex, String fragment) {
        super(context, vertex, fragment);
    }

    /**
     * Lazily creates an identity matrix; after setTextureMatrix(null) the next call builds a fresh
     * identity.
     */
    private float[] getAnimMatrix() {
        if (animMatrix == null) {
            animMatrix = new float[16];
            Matrix.setIdentityM(animMatrix, 0);
        }
        return animMatrix;
    }

    private float[] getFboMatrix() {
        if (fboMatrix == null) {
            fboMatrix = new float[16];
            Matrix.setIdentityM(fboMatrix, 0);
        }
        return fboMatrix;
    }

    private float[] getDefaultMatrix() {
        if (defaultMatrix == null) {
            defaultMatrix = new float[16];
            Matrix.setIdentityM(defaultMatrix, 0);
        }
        return defaultMatrix;
    }

    @Override
    public void drawFrame(int texId, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        drawWithMode(texId, vertexBuffer, texCoordBuffer, DrawMode.DRAW_TO_SCREEN);
    }

    /**
     * Draw tasks run after glUseProgram, so they can set this program's uniforms. A disabled
     * filter still runs them but draws nothing.
     */
    public void drawWithMode(int texId, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer, DrawMode mode) {
        super.drawFrame(texId, vertexBuffer, texCoordBuffer);
        inputTexture = texId;

        GLES20.glUseProgram(programHandle);
        runDrawTasks();
        if (!isEnabled()) {
            return;
        }

        bindPosition(vertexBuffer);
        bindTexcoord(texCoordBuffer);
        setUniforms();
        applyMatrix(mode);
        drawQuad();
        disableAttribs();
    }

    /**
     * True selects the identity FBO matrix; false selects the default matrix.
     */
    public void drawWithFlag(int texId, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer, boolean needFbo) {
        super.drawFrame(texId, vertexBuffer, texCoordBuffer);
        inputTexture = texId;

        GLES20.glUseProgram(programHandle);
        runDrawTasks();
        if (!isEnabled()) {
            return;
        }

        bindPosition(vertexBuffer);
        bindTexcoord(texCoordBuffer);
        setUniforms();
        applyMatrixByFlag(needFbo);
        drawQuad();
        disableAttribs();
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        // Texture id 0 skips the binding, so the shader samples whatever is already on unit 0.
        if (inputTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            GLES20.glUniform1i(textureLocation, 0);
        }
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        textureLocation = GLES20.glGetUniformLocation(programHandle, "texture");
        matrixLocation = GLES20.glGetUniformLocation(programHandle, "u_Matrix");
    }


    protected void applyMatrix(DrawMode mode) {
        if (mode == DrawMode.DRAW_TO_FBO) {
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, getFboMatrix(), 0);
        } else if (mode == DrawMode.DRAW_ANIM) {
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, getAnimMatrix(), 0);
        } else {
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, getDefaultMatrix(), 0);
        }
    }

    protected void applyMatrixByFlag(boolean needFbo) {
        if (needFbo) {
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, getFboMatrix(), 0);
        } else {
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, getDefaultMatrix(), 0);
        }
    }

    @Override
    public void setTextureMatrix(float[] textureMatrix) {
        this.animMatrix = textureMatrix;
    }

    /**
     * Stores the array by reference; passing null restores the identity on the next draw.
     */
    @Override
    public void setMatrix(float[] matrix) {
        this.defaultMatrix = matrix;
    }


}
