/*
 * Draws the base quad, sampling a channel texture on unit 0 and passing a "maxValue" threshold
 * uniform that two setters choose between 0.5 and 0.8. Drawing goes through drawWithTexture;
 * drawFrame is not overridden, so calling it draws nothing.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class MaxValueFilter extends BaseGlFilter {

    private static final float FULL_VALUE = 1F;
    private static final float HALF_VALUE = FULL_VALUE / 2;
    /**
     * 1 × 0.8 = 0.8; HALF_VALUE works out to 0.5.
     */
    private static final float HIGH_VALUE = FULL_VALUE * 0.8F;

    private float maxValue;
    private int textureId;
    private int maxValueLocation;
    private int channelTextureLocation;

    public MaxValueFilter(Context context) {
        super(context, "base/common_v", "scrawl/check_max_f");
        maxValue = HALF_VALUE;
    }

    public void drawWithTexture(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        this.textureId = textureId;
        super.draw(cubeBuffer, textureBuffer);
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        channelTextureLocation = GLES20.glGetUniformLocation(programHandle, "curChannelTexture");
        maxValueLocation = GLES20.glGetUniformLocation(programHandle, "maxValue");
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        // An id of 0 skips the bind and keeps the previous texture on unit 0.
        if(textureId != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(channelTextureLocation, 0);
        }
        // Set on every draw, so either setter takes effect on the next drawWithTexture.
        GLES20.glUniform1f(maxValueLocation, maxValue);
    }

    public void setDefaultMaxValue(){
        maxValue = HALF_VALUE;
    }

    public void setHighMaxValue(){
        maxValue = HIGH_VALUE;
    }
}
