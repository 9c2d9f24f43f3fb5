/*
 * Runs the glitter brush shader over a fixed 1200 × 1600 quad, combining a source texture with a
 * pattern texture and a mask texture on units 0, 1 and 2, and passing an RGB colour and an opacity
 * as uniforms. initProgram looks up the uniform locations, builds the quad buffers and queues both
 * texture loads onto the draw thread; setUniforms then binds everything on each draw. Colour and
 * opacity are plain fields set between draws and read only when setUniforms runs.
 */
package com.draderia.autoeditor.edit.retouch.glitter;

import android.content.Context;
import android.opengl.GLES20;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.dallator.library.opengl.tune.BaseGlFilter;
import org.dallator.library.opengl.utils.TextureLoader;

public class GlitterTune extends BaseGlFilter {
    /**
     * Receives scale × alpha from the fragment, e.g. 0.8 × 0.5 = 0.4.
     */
    private float opacity;
    /**
     * Channel values arrive as the presets give them, in 0–255 units, and go to the shader
     * unchanged.
     */
    private float[] color;
    private int auxIndexD;
    private int auxIndexC;
    private int sourceTexture;
    private int patternTexture;
    private int maskTexture;
    private int sourceTextureLocation;
    private int patternTextureLocation;
    private int maskTextureLocation;
    private int opacityLocation;
    private int colorLocation;
    private int projectionLocation;
    private int modelviewLocation;
    FloatBuffer vertexBuffer;
    FloatBuffer texCoordBuffer;

    // Orthographic projection for a 1200x1600 canvas
    float []projectionMatrix = new float[]{
            0.001667f, 0f, 0f, 0f,
            0f, 0.00125f, 0f, 0f,
            0f, 0f, -1f, 0f,
            -1f, -1f, 0f, 1f
    };
    // Scales the unit quad to 1200x1600
    float []modelviewMatrix = new float[]{
            1200f, 0f, 0f, 0f,
            0f, 1600f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
    };

    /**
     * Four corners of the unit square: (0,0), (1,0), (0,1), (1,1). The modelview scales corner
     * (1,1) to (1200, 1600), and the projection maps that to about (1, 1) in clip space, since
     * 1200 × 0.001667 − 1 ≈ 1 and 1600 × 0.00125 − 1 = 1.
     */
    float[] vertexCoords = new float[]{
            0f,0f, 1f, 0f, 0f, 1f, 1f, 1f
    };

    /**
     * Pairs one-to-one with the corners above, so texture coordinate (0,0) meets corner (0,0) and
     * (1,1) meets (1,1).
     */
    float[] texCoords = new float[]{
            0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f
    };

    public GlitterTune(Context context){
        super(context, "glitter/MTFilter_GlitterBrush.vs", "glitter/MTFilter_GlitterBrush.fs");
        this.color = new float[3];
    }

    private void loadPatternTexture(){
        // Runs on the draw thread, where a GL context exists; the previous id is deleted before
        // the new load replaces it, and a failed asset load is only printed.
        this.queueDrawTask(() -> {
            TextureLoader.deleteTexture(GlitterTune.this.patternTexture);
            try {
                GlitterTune.this.patternTexture = TextureLoader.loadTexture("openglimagelib_texture/glitterPatternTexture.jpg", GlitterTune.this.context.getAssets());
            } catch (IOException e) {
                e.printStackTrace();
            }

        });
    }

    private void loadMaskTexture(){
        this.queueDrawTask(() -> {
            TextureLoader.deleteTexture(GlitterTune.this.maskTexture);
            try {
                GlitterTune.this.maskTexture = TextureLoader.loadTexture("openglimagelib_texture/white.png", GlitterTune.this.context.getAssets());
            } catch (IOException e) {
                e.printStackTrace();
            }

        });
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setColor(final float r, final float g, final float b) {
        // Stored only; the new colour takes effect on the next setUniforms.
        this.color[0] = r;
        this.color[1] = g;
        this.color[2] = b;
    }

    @Override
    public void drawFrame(int texId, FloatBuffer vertexBuf, FloatBuffer textureBuf) {
        // Only the source texture comes from the caller; the buffers passed in are not used, and
        // this filter's own full-canvas quad is drawn instead.
        this.sourceTexture = texId;
        super.draw(vertexBuffer,texCoordBuffer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the two textures this filter loaded itself; the caller-supplied source texture
        // is not deleted here.
        TextureLoader.deleteTexture(GlitterTune.this.patternTexture);
        TextureLoader.deleteTexture(GlitterTune.this.maskTexture);
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        // Both matrices are read column-major since transpose is false, so the last four
        // projection values act as its translation.
        GLES20.glUniformMatrix4fv(projectionLocation,1,false,projectionMatrix,0);
        GLES20.glUniformMatrix4fv(modelviewLocation,1,false,modelviewMatrix,0);
        GLES20.glUniform3f(this.colorLocation, this.color[0], this.color[1], this.color[2]);
        GLES20.glUniform1f(this.opacityLocation, this.opacity);
        // Each texture is bound only when its id is nonzero, so a draw that runs before a queued
        // load has finished skips that binding.
        if (this.sourceTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.sourceTexture);
            GLES20.glUniform1i(this.sourceTextureLocation, 0);
        }

        if (this.patternTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.patternTexture);
            GLES20.glUniform1i(this.patternTextureLocation, 1);
        }

        if (this.maskTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.maskTexture);
            GLES20.glUniform1i(this.maskTextureLocation, 2);
        }
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        // Uniform names must match those in the glitter brush shader; a name that is not found
        // yields location -1, and GL ignores uploads to -1.
        this.sourceTextureLocation = GLES20.glGetUniformLocation(this.programHandle, "sourceTexture");
        this.patternTextureLocation = GLES20.glGetUniformLocation(this.programHandle, "glitterPatternTexture");
        this.maskTextureLocation = GLES20.glGetUniformLocation(this.programHandle, "maskTexture");
        this.opacityLocation = GLES20.glGetUniformLocation(this.programHandle, "skinBrushOpacity");
        this.colorLocation = GLES20.glGetUniformLocation(this.programHandle, "vecColorValue");
        this.projectionLocation = GLES20.glGetUniformLocation(this.programHandle,"projection");
        this.modelviewLocation = GLES20.glGetUniformLocation(this.programHandle,"modelview");

        // Direct buffers in native byte order at 4 bytes per float, so each 8-float array takes 32
        // bytes.
        vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertexCoords);
        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(texCoords);
        // The loads are queued rather than run here, and setUniforms skips their binding while the
        // ids are still 0.
        this.loadPatternTexture();
        this.loadMaskTexture();
    }
}
