/*
 * Draws a texture through a fragment shader read from assets with CryptUtil, and feeds that shader
 * two mask textures: the original mask on texture unit 0 and the body mask on unit 1.
 * setMaskTextures records both texture IDs and then draws with the original mask as the frame's
 * input. setUniforms binds whichever IDs were last recorded, and initProgram looks up the two
 * sampler locations once the parent has built the program.
 */
package com.draderia.autoeditor.edit.tools.bokeh;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.dallator.core.util.CryptUtil;
import org.dallator.library.opengl.tune.TextureTune;

public class BokehBodyMaskTune extends TextureTune {

   private static final String TAG = "BokehScrawlAreaTune";
   private int originalMaskLocation;
   private int bodyMaskLocation;
   private int originalMaskTexture;
   private int bodyMaskTexture;

   public BokehBodyMaskTune(Context context) {
      super(context);
      fragmentShader = CryptUtil.deCryptFile2StringFromAssets("openglimagelib_shader/scrawl/texture_bokeh_smart_f", true, this.context.getAssets());
   }

   /**
    * Both fields are set before drawFrame, so any uniform setup during this draw sees this call's
    * pair and not the previous one.
    */
   public void setMaskTextures(int originalMaskTexture, int bodyMaskTexture, FloatBuffer textureVer, FloatBuffer textureCor) {
      this.bodyMaskTexture = bodyMaskTexture;
      this.originalMaskTexture = originalMaskTexture;
      super.drawFrame(originalMaskTexture, textureVer, textureCor);
   }

   @Override
   protected void setUniforms() {
      // An ID of 0 skips that unit, leaving its binding and sampler value as they were.
      if (originalMaskTexture != 0) {
         GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, originalMaskTexture);
         GLES20.glUniform1i(originalMaskLocation, 0);
      }
      if(bodyMaskTexture != 0) {
         GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bodyMaskTexture);
         GLES20.glUniform1i(bodyMaskLocation, 1);
      }
   }

   @Override
   protected void initProgram() {
      super.initProgram();
      // These lookups must follow super.initProgram(), which sets programHandle; a name the shader
      // does not declare yields -1.
      bodyMaskLocation = GLES20.glGetUniformLocation(programHandle, "bodyMask");
      originalMaskLocation = GLES20.glGetUniformLocation(programHandle, "originalMask");
   }
}
