/*
 * Draws a brush mesh as indexed triangles, sampling a mask texture on unit 0 and setting an
 * opacity uniform. With the shader-taking constructor it also binds a second texture on unit 1 and
 * an eraser flag. Indices come from setIndices; until they are set, or after clearIndices,
 * drawQuad draws nothing.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ScrawlMaskTune extends BaseGlFilter {

    public final static float BRUSH_SIZE_TINY = 0.033333335f;

    public final static float BRUSH_SIZE_SMALL = 0.05333333f;

    public final static float BRUSH_SIZE_MEDIUM = 0.06666667f;

    public final static float BRUSH_SIZE_NORMAL = 0.05f;

    public final static float BRUSH_SIZE_LARGE = 0.08f;

    public final static float BRUSH_SIZE_HUGE = 0.1f;

    private short indices[];
    private ShortBuffer indexBuffer;

    private int maskTextureId;
    private int textureId;
    private int maskLocation;
    private int opacityLocation;
    /**
     * Starts at the BRUSH_SIZE_TINY value until setOpacity is called.
     */
    private float opacity = BRUSH_SIZE_TINY;

    private int textureLocation;
    private int eraserLocation;
    private int eraserFlag;
    private boolean eraserEnabled = false;

    public ScrawlMaskTune(Context context) {
        super(context, "base/common_v", "scrawl/alpha_channel_f");
    }

    /**
     * Only this constructor enables the eraser path, so only these shaders get their texture and
     * isEraser uniforms looked up and set.
     */
    public ScrawlMaskTune(Context context, String vertex, String fragment) {
        super(context, null, null);
        this.vertexShader = vertex;
        this.fragmentShader = fragment;
        this.eraserEnabled = true;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void drawWithMask(int textureId, int maskId, boolean isEraser, FloatBuffer
            mainVertexBuffer, FloatBuffer mainTexCoordBuffer) {
        this.maskTextureId = maskId;
        this.textureId = textureId;
        this.eraserFlag = isEraser ? 1 : 0;

        super.draw(mainVertexBuffer, mainTexCoordBuffer);
    }

    /**
     * Only replaces the mask; the second texture and the eraser flag keep the values from the last
     * drawWithMask.
     */
    @Override
    public void drawFrame(int textureId, FloatBuffer mainVertexBuffer, FloatBuffer
            mainTexCoordBuffer) {
        this.maskTextureId = textureId;
        super.draw(mainVertexBuffer, mainTexCoordBuffer);
    }

    /**
     * A null array is ignored and the previous indices stay in use. The index buffer takes two
     * bytes per short, so 6 indices need 12 bytes.
     */
    public void setIndices(short[] indices) {
        if (indices == null) return;
        this.indices = indices;

        this.indexBuffer = ByteBuffer.allocateDirect(this.indices.length * 2).order
                (ByteOrder.nativeOrder()).asShortBuffer();
        this.indexBuffer.put(this.indices).position(0);
    }

    @Override
    protected void drawQuad() {
        // Draws indices.length indices from the client-side buffer, so the vertex buffer must hold
        // every vertex those indices reference.
        if (indices != null) {
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT,
                    indexBuffer);
        }
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();

        // An id of 0 skips the binding, and the sampler reads whatever texture is already on unit
        // 0.
        if (maskTextureId != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);
            GLES20.glUniform1i(maskLocation, 0);
        }

        if (eraserEnabled && textureId != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureLocation, 1);
            GLES20.glUniform1i(eraserLocation, eraserFlag);
        }

        GLES20.glUniform1f(opacityLocation, opacity);
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        maskLocation = GLES20.glGetUniformLocation(programHandle, "maskTexture");
        opacityLocation = GLES20.glGetUniformLocation(programHandle, "opacity");
        if (eraserEnabled) {
            textureLocation = GLES20.glGetUniformLocation(programHandle, "texture");
            eraserLocation = GLES20.glGetUniformLocation(programHandle, "isEraser");
        }
    }

    /**
     * After this call hasIndices is false and drawQuad is a no-op until setIndices is called
     * again.
     */
    public void clearIndices() {
        indices = null;
        indexBuffer.clear();
    }

    public boolean hasIndices() {
        return indices != null;
    }

}
