/*
 * Draws a texture through an eraser fragment shader loaded from assets, and gives it two textures:
 * one on unit 0 for the resultTexture sampler and one on unit 1 for the alphaChannel sampler.
 * setMaskTextures records the IDs and draws, setUniforms binds the recorded IDs, and initProgram
 * fetches the sampler locations after the parent builds the program.
 */
package com.draderia.autoeditor.edit.tools.bokeh;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.dallator.core.util.CryptUtil;
import org.dallator.library.opengl.tune.TextureTune;

public class BokehEraserTune extends TextureTune {

   private static final String TAG = "BokehScrawlAreaTune";
   private int resultTextureLocation;
   private int alphaChannelLocation;
   private int alphaChannelTexture;
   private int resultTexture;

   public BokehEraserTune(Context context) {
      super(context);
      fragmentShader = CryptUtil.deCryptFile2StringFromAssets("openglimagelib_shader/scrawl/bokeh_eraser_scrawl_area_f", true, this.context.getAssets());
   }

   /**
    * The first argument fills the resultTexture field (unit 0) and is also the drawn input, and
    * the second fills alphaChannelTexture (unit 1). For example, setMaskTextures(5, 9, ...) binds
    * 5 to resultTexture and 9 to alphaChannel.
    */
   public void setMaskTextures(int originalMaskTexture, int resultTexture, FloatBuffer textureVer, FloatBuffer textureCor) {
      this.resultTexture = originalMaskTexture;
      this.alphaChannelTexture = resultTexture;
      super.drawFrame(originalMaskTexture, textureVer, textureCor);
   }

   @Override
   protected void setUniforms() {
      // Zero means no texture, and that unit is left untouched.
      if (resultTexture != 0) {
         GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, resultTexture);
         GLES20.glUniform1i(resultTextureLocation, 0);
      }
      if(alphaChannelTexture != 0) {
         GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, alphaChannelTexture);
         GLES20.glUniform1i(alphaChannelLocation, 1);
      }
   }

   @Override
   protected void initProgram() {
      super.initProgram();
      // These are queried after super.initProgram() so that programHandle is set; each gives -1 if
      // the shader lacks the name.
      alphaChannelLocation = GLES20.glGetUniformLocation(programHandle, "alphaChannel");
      resultTextureLocation = GLES20.glGetUniformLocation(programHandle, "resultTexture");
   }
}
