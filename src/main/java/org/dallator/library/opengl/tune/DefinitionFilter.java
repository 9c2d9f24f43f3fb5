/*
 * Applies the edit/definition_f shader to an input texture, together with a gray blurred texture
 * and a structure histogram texture. Both extra textures are uploaded as one-byte GL_ALPHA
 * textures inside queued draw tasks, each replacing the previous one. drawWithInput stores the
 * input id and draws. setUniforms binds the three textures to units 0 to 2 and sends both
 * strengths and the tile counts. onDestroy frees the two extra textures.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.dallator.library.opengl.utils.TextureLoader;

public class DefinitionFilter extends BaseGlFilter
{

    /**
     * A factor of 1 passes the sharpen value through unchanged.
     */
    private static final float UNIT_STRENGTH = 1.0f;

    /**
     * Structure strength is the value times 0.6, e.g. 0.5 becomes 0.3.
     */
    private static final float DEFAULT_DEFINITION = 0.6f;

    private int inputImageLoc;
    private int structureCountLoc;
    private int grayBlurLoc;
    private int histogramLoc;
    private int sharpenStrengthLoc;
    private int structureStrengthLoc;

    private int inputTextureId;
    private int grayBlurTextureId;
    private int structHistogramTextureId;
    private float sharpenStrength = 0.0f;
    private float structureStrength = 0.0f;
    /**
     * Held as floats because they are sent as a vec2 uniform.
     */
    private float[] tileCount = {0.0f,0.0f};


    public DefinitionFilter(Context context)
    {
        super(context, "base/common_v", "edit/definition_f");
    }

    public void setSharpenStrength(float value)
    {
        sharpenStrength = value * UNIT_STRENGTH;
    }

    public void loadGrayBlurTexture(final byte[] data, final int width, final int height)
    {
        // Null data is ignored, so the previous texture stays in use.
        if (data != null)
        {
            queueDrawTask(new Runnable()
            {
                @Override
                public void run()
                {
                    // The old texture is freed before the new one is created from data, which must
                    // hold width * height bytes.
                    grayBlurTextureId = TextureLoader.deleteTexture(grayBlurTextureId);
                    grayBlurTextureId = TextureLoader.createTexture(data, width, height, GLES20.GL_ALPHA);
                }
            });
        }
    }

    public void setStructureStrength(float value)
    {
        structureStrength = value * DEFAULT_DEFINITION;
    }

    public void drawWithInput(int inputTexture, FloatBuffer vb, FloatBuffer tb)
    {
        inputTextureId = inputTexture;
        super.draw(vb, tb);
    }

    public void loadStructHistogramTexture(final byte[] data, final int fixedGridCount, final int fixedBinCount)
    {
        if (data != null)
        {
            queueDrawTask(new Runnable()
            {
                @Override
                public void run()
                {
                    structHistogramTextureId = TextureLoader.deleteTexture(structHistogramTextureId);
                    // Width is fixedGridCount * 64 and height is fixedBinCount, e.g. 8 grids and
                    // 16 bins give a 512x16 texture of 8192 bytes.
                    structHistogramTextureId = TextureLoader.createTexture(data,fixedGridCount * 64 , fixedBinCount, GLES20.GL_ALPHA);
                }
            });
        }
    }

    /**
     * The values are stored as floats for the structureCountTiles uniform.
     */
    public void setTileCount(int WIN_SIZE_X,int WIN_SIZE_Y){
        tileCount[0] = WIN_SIZE_X;
        tileCount[1] = WIN_SIZE_Y;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        TextureLoader.deleteTexture(grayBlurTextureId);
        TextureLoader.deleteTexture(structHistogramTextureId);
    }

    @Override
    protected void setUniforms()
    {
        super.setUniforms();
        // A zero id skips binding for that unit, while the strengths and tile counts below are
        // still sent.
        if (inputTextureId != 0)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextureId);
            GLES20.glUniform1i(inputImageLoc, 0);
        }
        if (grayBlurTextureId != 0)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, grayBlurTextureId);
            GLES20.glUniform1i(grayBlurLoc, 1);
        }

        if (structHistogramTextureId != 0)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, structHistogramTextureId);
            GLES20.glUniform1i(histogramLoc, 2);
        }

        GLES20.glUniform1f(sharpenStrengthLoc, sharpenStrength);
        GLES20.glUniform1f(structureStrengthLoc, structureStrength);
        GLES20.glUniform2f(structureCountLoc,tileCount[0],tileCount[1]);
    }

    @Override
    protected void initProgram()
    {
        super.initProgram();
        inputImageLoc = GLES20.glGetUniformLocation(programHandle, "inputImageTexture");
        grayBlurLoc = GLES20.glGetUniformLocation(programHandle, "grayBlurTexture");
        histogramLoc = GLES20.glGetUniformLocation(programHandle, "structHistogramTexture");
        sharpenStrengthLoc = GLES20.glGetUniformLocation(programHandle, "sharpenStrength");
        structureStrengthLoc = GLES20.glGetUniformLocation(programHandle, "structureStrength");
        structureCountLoc = GLES20.glGetUniformLocation(programHandle, "structureCountTiles");
    }

}
