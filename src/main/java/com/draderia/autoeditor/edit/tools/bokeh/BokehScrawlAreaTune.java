/*
 * Scrawl area filter that adds a body mask as a third input. The constructor swaps the inherited
 * fragment shader for one read from assets through CryptUtil. drawWithTextures records the mask id
 * before delegating to the parent's two-texture draw, and setUniforms binds the mask to unit 2
 * after the parent's bindings.
 */
package com.draderia.autoeditor.edit.tools.bokeh;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.dallator.core.util.CryptUtil;
import org.dallator.library.opengl.tune.ScrawlAreaFilter;

public class BokehScrawlAreaTune extends ScrawlAreaFilter {

    private static final String TAG = "BokehScrawlAreaTune";
    private int bodyMaskTextureId;

    private int bodyMaskLocation;

    public BokehScrawlAreaTune(Context context) {
        super(context);
        this.fragmentShader = CryptUtil.deCryptFile2StringFromAssets(
                "openglimagelib_shader/scrawl/show_re_scrawl_area_f", true, this.context.getAssets());
    }

    public void drawWithTextures(int originalTexture, int effectiveTexture,
                                 int bodyMaskTextureId,
                                 FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        this.bodyMaskTextureId = bodyMaskTextureId;
        super.drawWithTextures(originalTexture, effectiveTexture, vertexBuffer, textureBuffer);
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        // Id 0 means no mask has been loaded, so the sampler is left unset.
        if (bodyMaskTextureId != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bodyMaskTextureId);
            GLES20.glUniform1i(bodyMaskLocation, 2);
        }
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        bodyMaskLocation = GLES20.glGetUniformLocation(programHandle, "bodyMaskTexture");
    }
}
