/*
 * Effect pass that adds a 256x256 grain texture, regenerated from a grain image asset when the
 * intensity moves. initProgram creates the empty texture, finds the grainLookupTexture sampler and
 * loads the image pixels. Each setUniforms call then refreshes the grain if needed and binds it to
 * texture unit 1 before the parent sets its own uniforms.
 */
package com.draderia.autoeditor.edit.tools.enhance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.dallator.core.processor.FilterProcessor;
import org.dallator.core.util.CryptUtil;
import org.dallator.library.application.BaseApplication;
import org.dallator.library.opengl.effect.tune.EffectTextureTunePass;
import org.dallator.library.opengl.utils.TextureLoader;
import com.draderia.library.common.util.BitmapUtils;

public class ParticleEffectTune extends EffectTextureTunePass {
    private float intensity;
    private float lastIntensity;
    private int grainTexture = 0;
    private int grainLocation = -1;
    private int textureWidth = 256;
    private int textureHeight = 256;
    /**
     * Sized from the width and height fields declared above it, which are initialized first:
     * 256*256*4 = 262144 RGBA bytes.
     */
    byte[] grainBuffer = new byte[textureWidth * textureHeight * 4];
    byte[] grainPixels = null;

    public ParticleEffectTune(Context context) {
        super(context);
    }

    public ParticleEffectTune(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    private float randomInRange(float min, float max) {
        return (float) Math.random() * (max - min) + min;
    }

    private void getAnimMatrix() {
        // Update grain only if intensity changed significantly
        if (Math.abs(intensity - lastIntensity) > 0.05d) {
            // lastIntensity starts at 0, so an intensity of 0.04 never uploads grain, while 0.3
            // does and becomes the new reference.
            lastIntensity = intensity;
            FilterProcessor.renderGrainFilter(grainPixels, grainBuffer, lastIntensity);
            ByteBuffer buffer = ByteBuffer.wrap(this.grainBuffer);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.grainTexture);
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, this.textureWidth, this.textureHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            ((Buffer) buffer).clear();
        }
        // Unit 1 matches the sampler value set just after.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.grainTexture);
        GLES20.glUniform1i(this.grainLocation, 1);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    protected void setUniforms() {
        getAnimMatrix();
        super.setUniforms();
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        grainLocation = GLES20.glGetUniformLocation(programHandle, "grainLookupTexture");
        grainTexture = TextureLoader.createTexture(new byte[textureWidth * textureHeight * 4], textureWidth, textureHeight, GLES20.GL_RGBA);
        
        // grainPixels stays null if the asset cannot be read, decoded or used.
        byte[] grainData = CryptUtil.deCryptFile2BytesAssets("style/grain.jpg", true, BaseApplication.getApplication().getAssets());
        if (grainData != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(grainData, 0, grainData.length);
            if (bitmap != null) {
                if (BitmapUtils.isUsable(bitmap)) {
                    grainPixels = BitmapUtils.bitmapToRgbaBytes(bitmap);
                }
            }
        }
    }
}
