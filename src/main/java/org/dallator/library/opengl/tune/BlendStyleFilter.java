/*
 * Recolors the picture under an indexed mesh through a lookup texture. For each channel, the
 * fragment shader samples the blend texture at the chosen color channel and the original channel,
 * and uses the mask texture's red channel as the output alpha. loadBlendStyle supplies the lookup
 * texture, and setIndices and setColor prepare the geometry and color. drawWithTextures records
 * the picture and mask textures for setUniforms, which binds them to units 0 to 2. drawQuad issues
 * an indexed draw only while indices are set, and releaseIndices drops them after a pass.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.dallator.library.opengl.utils.TextureLoader;

/**
 * Shaders: the original-image coordinate comes from the clip-space position mapped from -1..1 to
 * 0..1 (x = -1 gives 0, x = 1 gives 1). The mask uses the supplied texcoord attribute. Red
 * example: color 1.0 over an original red of 0.3 samples the blend texture at (1.0, 0.3).
 */
public class BlendStyleFilter extends BaseGlFilter
{
    /**
     * Vertex shader source code
     */
    public static final String VERTEX_SHADER =
            "attribute vec4 position;" +
                    "attribute vec2 texcoord;\n" +
                    "varying vec2 v_texcoord;\n" +
                    "varying vec2 v_texcoordMask;\n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = position;\n" +
                    "    v_texcoord = (position.xy + 1.0) / 2.0;\n" +
                    "    v_texcoordMask = texcoord;\n" +
                    "}";
    /**
     * Fragment shader source code
     */
    public static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "varying vec2 v_texcoord;\n" +
                    "varying vec2 v_texcoordMask;\n" +
                    "uniform sampler2D originalTexture;\n" +
                    "uniform sampler2D maskTexture;\n" +
                    "uniform sampler2D blendTexture;" +
                    "uniform vec4 color;\n" +
                    "void main()\n" +
                    "{\n" +
                    "     vec3 inputColor = texture2D(originalTexture, v_texcoord).rgb;\n" +
                    "     float alpha = texture2D(maskTexture, v_texcoordMask).r;\n" +
                    "     vec3 tempColor = color.rgb;\n" +
                    "     tempColor.r = texture2D( blendTexture, vec2(tempColor.r,inputColor.r)).r; " +
                    "    tempColor.g = texture2D( blendTexture, vec2(tempColor.g,inputColor.g)).g; " +
                    "    tempColor.b = texture2D( blendTexture, vec2(tempColor.b,inputColor.b)).b; " +
                    "    vec3 outputColor = mix(inputColor, tempColor, alpha); " +
                    "    gl_FragColor = vec4(tempColor, alpha);\n" +
                    "}";


    /**
     * Kept so drawQuad knows the element count and hasIndices can report; null means the next draw
     * issues no triangles.
     */
    private short[] indices;
    private ShortBuffer indexBuffer;
    private int originalTextureLoc;
    private int maskTextureLoc;
    private int blendTextureLoc;
    private int colorLoc;
    private int originalTexture;
    private int maskTexture;
    private int blendTexture;
    /**
     * RGBA in the 0..1 range, uploaded every draw; stays opaque red until setColor is called.
     */
    private float[] color = {1.0f,0.0f,0.0f,1.0f};

    public BlendStyleFilter(Context context)
    {
        super(context,null,null);
        vertexShader = VERTEX_SHADER;
        fragmentShader = FRAGMENT_SHADER;
    }

    /**
     * With no blend style loaded (id 0), the call returns early and the passed texture ids are not
     * stored either.
     */
    public void drawWithTextures(int originalTexture,int maskTexture, FloatBuffer vb, FloatBuffer tb){
        if(blendTexture!=0){
            this.originalTexture = originalTexture;
            this.maskTexture = maskTexture;
            super.draw(vb,tb);
        }
    }

    /**
     * The old texture is deleted before loading, so it is freed even when the same path is
     * requested again.
     */
    public void loadBlendStyle(String path){
        // If loading throws, blendTexture stays 0 because the old texture was deleted.
        TextureLoader.deleteTexture(blendTexture);
        blendTexture = 0;
        try {
            blendTexture = TextureLoader.loadTexture(path,context.getAssets());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setIndices(short[] i)
    {
        // A null array leaves the previous indices and buffer in place.
        if(i==null){
            return;
        }
        indices = i;
        // Two bytes per short in native order, as GL_UNSIGNED_SHORT expects; the position is reset
        // to 0 so the draw reads from the first index.
        indexBuffer = ByteBuffer.allocateDirect(i.length * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
        ((Buffer) indexBuffer.put(indices)).position(0);
    }

    /**
     * Divides 0..255 channel values into 0..1, e.g. (255, 128, 0) becomes (1.0, about 0.502, 0.0).
     * Slots beyond color.length keep their previous values, and callers pass at most four entries
     * to fit the four-slot array.
     */
    public void setColor(float[] color){
        for (int i=0;i<color.length;i++){
            this.color[i] = color[i]/255.0f;
        }
    }

    @Override
    protected void drawQuad()
    {
        if (indices != null)
        {
            GLES20.glDrawElements(
                    GLES20.GL_TRIANGLES, indices.length,
                    GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        }
    }

    @Override
    protected void setUniforms()
    {
        super.setUniforms();
        // A zero id skips binding, so that unit keeps whatever texture was bound before.
        if (originalTexture != 0)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, originalTexture);
            GLES20.glUniform1i(originalTextureLoc, 0);
        }
        if (maskTexture != 0)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
            GLES20.glUniform1i(maskTextureLoc, 1);
        }
        if (blendTexture != 0)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blendTexture);
            GLES20.glUniform1i(blendTextureLoc, 2);
        }
        // The color is sent on every draw, whether or not any texture was bound.
        GLES20.glUniform4f(colorLoc, color[0], color[1], color[2], color[3]);
    }

    @Override
    protected void initProgram()
    {
        super.initProgram();
        originalTextureLoc = GLES20.glGetUniformLocation(programHandle, "originalTexture");
        maskTextureLoc = GLES20.glGetUniformLocation(programHandle, "maskTexture");
        blendTextureLoc = GLES20.glGetUniformLocation(programHandle, "blendTexture");
        colorLoc = GLES20.glGetUniformLocation(programHandle, "color");
    }

    /**
     * Only nulls the array and resets the buffer's position and limit; hasIndices then returns
     * false until setIndices is called again.
     */
    public void releaseIndices(){
        indices = null;
        ((Buffer) indexBuffer).clear();
    }

    public boolean hasIndices(){
        return indices!=null;
    }
}
