/*
 * Draws a smoothing shader from base/common_v and scrawl/smooth_f that reads an original texture
 * and an already processed one. Before each draw, the caller picks a direction with
 * setHorizontalPass or setVerticalPass, which set per-texel offsets from the image size. Then
 * drawWithTextures stores both ids for setUniforms to bind on units 0 and 1. setViewSize also
 * pushes the fixed threshold of 24.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class BlurFilter extends BaseGlFilter
{
    /**
     * 阈值
     */
    private static final float THRESHOLD = 24.0f;
    /**
     * Numerator of the per-texel offset, so one step is exactly one texel.
     */
    private static final float UNIT_SCALE = 1.0f;

    private int originalTextureLoc;
    private int processedTextureLoc;
    private int thresholdLoc;

    private int originalTexture;
    private int processedTexture;

    private int texelWidthLoc;
    private int texelHeightLoc;


    public BlurFilter(Context context)
    {
        super(context,
                "base/common_v",
                "scrawl/smooth_f");
    }

    @Override
    public void setViewSize(int width, final int height)
    {
        super.setViewSize(width, height);
        // The threshold is sent again after each view-size change.
        setUniformFloat(thresholdLoc, THRESHOLD);
    }

    public void drawWithTextures( int originalTexture, int processedTexture,
                                  FloatBuffer vertexBuffer,
                                  FloatBuffer textureBuffer){
        this.originalTexture = originalTexture;
        this.processedTexture = processedTexture;
        super.draw(vertexBuffer,textureBuffer);
    }

    @Override
    protected void setUniforms()
    {
        super.setUniforms();
        // A zero texture id skips binding for that unit.
        if (originalTexture != 0)
        {
            // 将图片加载到纹理0
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, originalTexture);
            GLES20.glUniform1i(originalTextureLoc, 0);
        }
        if (processedTexture != 0)
        {
            // 将图片加载到纹理1
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, processedTexture);
            GLES20.glUniform1i(processedTextureLoc, 1);
        }
    }

    @Override
    protected void initProgram()
    {
        super.initProgram();
        texelWidthLoc = GLES20.glGetUniformLocation(programHandle,"texelWidthOffset");
        texelHeightLoc = GLES20.glGetUniformLocation(programHandle,"texelHeightOffset");
        originalTextureLoc = GLES20.glGetUniformLocation(programHandle, "originalTexture");
        processedTextureLoc = GLES20.glGetUniformLocation(programHandle, "processedTexture");
        thresholdLoc = GLES20.glGetUniformLocation(programHandle, "threshold");
    }

    /**
     * The offset steps along the height only, e.g. imageHeight 800 gives 1/800 = 0.00125 and a
     * width offset of 0.
     */
    public void setHorizontalPass()
    {
        setUniformFloat(texelWidthLoc,0.0f);
        setUniformFloat(texelHeightLoc,UNIT_SCALE /imageHeight);
    }

    /**
     * The mirror of setHorizontalPass, e.g. imageWidth 1000 gives a width offset of 0.001 and a
     * height offset of 0.
     */
    public void setVerticalPass()
    {
        setUniformFloat(texelWidthLoc,UNIT_SCALE /imageWidth);
        setUniformFloat(texelHeightLoc,0.0f);
    }
}
