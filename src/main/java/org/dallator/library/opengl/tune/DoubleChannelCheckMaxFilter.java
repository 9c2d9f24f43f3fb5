/*
 * Draws the base quad while sampling a single texture on unit 0 as the "channelTexture" uniform;
 * drawFrame stores the texture id and then runs the base draw. An id of 0 skips the bind, leaving
 * whatever texture unit 0 already holds.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class DoubleChannelCheckMaxFilter extends BaseGlFilter {

    private int textureId;
    private int channelTextureLocation;

    public DoubleChannelCheckMaxFilter(Context context) {
        super(context, "base/common_v", "scrawl/double_channel_check_max_f");
    }

    @Override
    public void drawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        this.textureId = textureId;
        super.draw(cubeBuffer, textureBuffer);
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        channelTextureLocation = GLES20.glGetUniformLocation(programHandle, "channelTexture");
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        if(textureId != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(channelTextureLocation, 0);
        }
    }

}
