/*
 * Draws a mask texture through an indexed triangle mesh instead of the base quad, with two opacity
 * uniforms that three mode setters switch among fixed presets. Nothing is drawn until setIndices
 * supplies indices, because drawQuad skips the draw otherwise. Both opacities are uploaded
 * directly in setUniforms on every draw, so a mode change shows on the next drawFrame without any
 * queued task.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class DoubleAlphaFilter extends BaseGlFilter {

    /**
     * Presets: 0.08 for the single active channel, 0.00 for an inactive one, and 0.10 for each
     * channel when both are active.
     */
    private static final float DEFAULT_OPACITY_R = 0.08F; //默认通道R的Alpha值
    private static final float DEFAULT_OPACITY_NONE = 0.00F; //无Alpha值
    private static final float DEFAULT_OPACITY_ALT = 0.10F; //通道R和G同时生效时的Alpha值

    private float opacityR, opacityG;
    /**
     * textureId 0 means no mask texture is bound by this filter.
     */
    private int textureId, opacityRLocation, opacityGLocation, maskTextureLocation;

    private short[] indices;
    /**
     * Direct, native-order copy of indices, which GL reads as client-side index data on each draw.
     */
    private ShortBuffer indexBuffer;

    public DoubleAlphaFilter(Context context) {
        super(context, "base/common_v", "scrawl/double_alpha_channel_f");
        opacityR = DEFAULT_OPACITY_R;
        opacityG = DEFAULT_OPACITY_NONE;
    }

    @Override
    public void drawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        this.textureId = textureId;
        super.draw(cubeBuffer, textureBuffer);
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        maskTextureLocation = GLES20.glGetUniformLocation(programHandle, "maskTexture");
        opacityRLocation = GLES20.glGetUniformLocation(programHandle, "opacityR");
        opacityGLocation = GLES20.glGetUniformLocation(programHandle, "opacityG");
    }

    @Override
    protected void drawQuad() {
        if (indices != null) {
            // Draws indices.length vertices as separate triangles, so the length should be a
            // multiple of 3 and every index must point at a vertex in cubeBuffer.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        }
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        if(textureId != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(maskTextureLocation, 0);
        }
        GLES20.glUniform1f(opacityRLocation, opacityR); //默认只作用于通道R
        GLES20.glUniform1f(opacityGLocation, opacityG);
    }

    /**
     * A null array is ignored and the previous indices stay. Two bytes per short: 300 indices
     * allocate 600 bytes. The position is reset to 0 after put so GL reads from the first index.
     */
    public void setIndices(short[] indices) {
        if (indices == null) {
            return;
        }
        this.indices = indices;
        indexBuffer = ByteBuffer
                .allocateDirect(indices.length * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
        ((Buffer) indexBuffer.put(indices)).position(0);
    }

    /**
     * 仅通道G生效
     */
    public void setOpacityGMode(){
        // Swaps the roles of the two channels: G gets 0.08 and R gets 0.
        opacityG = DEFAULT_OPACITY_R;
        opacityR = DEFAULT_OPACITY_NONE;
    }

    /**
     * 通道R和G都生效
     */
    public void setBothOpacityHigh(){
        // Both channels get 0.10.
        opacityR = DEFAULT_OPACITY_ALT;
        opacityG = DEFAULT_OPACITY_ALT;
    }

    /**
     * 仅通道R生效
     */
    public void setOpacityRMode(){
        // Matches the state set by the constructor.
        opacityR = DEFAULT_OPACITY_R;
        opacityG = DEFAULT_OPACITY_NONE;
    }

    /**
     * Drops the index array so hasIndices turns false and drawQuad skips drawing; the buffer is
     * kept for reuse.
     */
    public void clearIndices() {
        indices = null;
        ((Buffer) indexBuffer).clear(); //归零
    }

    public boolean hasIndices() {
        return indices != null;
    }
}
