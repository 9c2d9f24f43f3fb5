/*
 * Draws a four-input shader. setTextures stores an original texture, two effect textures and a
 * channel texture, then draws, and setUniforms binds them to texture units 0 through 3 in that
 * order. There is no scalar uniform, and each texture id of 0 is skipped, leaving its sampler as
 * it was.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class DoubleChannelMix extends BaseGlFilter {

    private int originalTex, firstTex, secondTex,channelTex;

    /**
     * 双通道混合
     * @param context Context
     */
    public DoubleChannelMix(Context context) {
        super(context, "base/common_v", "scrawl/double_channel_mix_f");
    }

    public void setTextures(int originalTex, int firstTex, int secondTex,int channelTex,
                            FloatBuffer vertexBuffer, FloatBuffer texBuffer) {
        this.originalTex = originalTex;
        this.firstTex = firstTex;
        this.secondTex = secondTex;
        this.channelTex = channelTex;
        // The draw comes last so setUniforms sees the four ids just stored.
        super.draw(vertexBuffer, texBuffer);
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        if (originalTex != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, originalTex);
            GLES20.glUniform1i(originalLoc, 0);
        }
        if (firstTex != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstTex);
            GLES20.glUniform1i(firstLoc, 1);
        }
        if (secondTex != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTex);
            GLES20.glUniform1i(secondLoc, 2);
        }
        if (channelTex != 0) {
            // Unit 3 is the highest used; this texture reaches the shader sampler named
            // channelTexture.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, channelTex);
            GLES20.glUniform1i(channelLoc, 3);
        }
    }

    /**
     * Filled by initProgram; as Java int fields they stay 0 until it runs.
     */
    private int originalLoc, firstLoc,secondLoc ,channelLoc;
    @Override
    protected void initProgram() {
        // Runs first so programHandle is the program these lookups query.
        super.initProgram();
        originalLoc = GLES20.glGetUniformLocation(programHandle, "originalTexture");
        firstLoc = GLES20.glGetUniformLocation(programHandle, "firstEffectiveTexture");
        secondLoc = GLES20.glGetUniformLocation(programHandle,"secondEffectiveTexture");
        channelLoc = GLES20.glGetUniformLocation(programHandle,"channelTexture");
    }
}
