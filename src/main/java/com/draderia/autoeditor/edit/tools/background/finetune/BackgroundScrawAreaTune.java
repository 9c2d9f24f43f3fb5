/*
 * A TextureTune whose fragment shader, read through CryptUtil from assets, samples two textures at
 * once so that processed and unprocessed background areas display differently.
 */
package com.draderia.autoeditor.edit.tools.background.finetune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.dallator.core.util.CryptUtil;
import org.dallator.library.opengl.tune.TextureTune;

/**
 * 已处理和未处理的区域区别混合,处理背景虚化涂抹后显示逻辑
 */
public class BackgroundScrawAreaTune extends TextureTune {
    private static final String TAG = "BokehScrawlAreaTune";
    private int originalTexture;
    private int bodyTexture;
    private int bodyMaskLocation;
    private int originalMaskLocation;

    public BackgroundScrawAreaTune(Context context) {
        super(context);
        fragmentShader = CryptUtil.deCryptFile2StringFromAssets(
                "openglimagelib_shader/scrawl/texture_background_f", true, context.getAssets());
    }

    /**
     * The first texture also goes to drawFrame as the main texture, and both ids are kept in
     * fields for setUniforms.
     */
    public void drawWithMasks(int inputTexture1, int originalTexture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        this.originalTexture = originalTexture;
        this.bodyTexture = inputTexture1;
        super.drawFrame(inputTexture1, vertexBuffer, textureBuffer);
    }

    /**
     * inputTexture1 goes to unit 0 under the sampler originalMask, and originalTexture goes to
     * unit 1 under bodyMask; an id of 0 is skipped, leaving that unit's previous binding in place.
     */
    @Override
    protected void setUniforms() {
        // 绑定第一个蒙版纹理到纹理单元 0
        if (bodyTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bodyTexture);
            GLES20.glUniform1i(originalMaskLocation, 0);  // 绑定到纹理单元 0
        }

        // 绑定第二个蒙版纹理到纹理单元 1
        if (originalTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, originalTexture);
            GLES20.glUniform1i(bodyMaskLocation, 1);  // 绑定到纹理单元 1
        }
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        // The locations are looked up after the parent links the program; a name the shader lacks
        // yields -1, which glUniform1i ignores.
        bodyMaskLocation = GLES20.glGetUniformLocation(programHandle, "bodyMask");
        originalMaskLocation = GLES20.glGetUniformLocation(programHandle, "originalMask");
    }
}
