/*
 * Editing view that renders through a GLEffectTextureTuneGroupCollection. Each named adjustment
 * sets uniforms on the first pass of one plist group, mostly the alpha that decides whether that
 * pass runs. The constructor sets every adjustment except the particle one to zero, switching
 * those passes off, and marks an image as present. Undo steps the process stack back and
 * recaptures the current target when steps remain.
 */
package com.draderia.autoeditor.edit.tools.enhance;

import android.content.Context;
import android.graphics.Bitmap;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.base.ScrawlView;
import org.dallator.library.opengl.effect.tune.EffectTextureTunePass;
import org.dallator.library.opengl.utils.TextureLoader;
import org.dallator.library.opengl.widget.UpShowView;

public class GLEnhanceTool extends ScrawlView<GLEffectTextureTuneGroupCollection> {
  /**
   * When set, decides hasSteps instead of the parent.
   */
  private GLEnhanceToolListener listener;

  @Override
  protected GLEffectTextureTuneGroupCollection createTuneGroup() {
    return new GLEffectTextureTuneGroupCollection(context);
  }

  public GLEnhanceTool(Context context, UpShowView upShowView, MTGLSurfaceView surfaceView, BackgroundColor backgroundColor, GLEnhanceToolListener listener) {
    super(context, surfaceView, upShowView, backgroundColor);
    this.listener = listener;
    
    setIntelligentFill(0);
    setBrightness(0.0F);
    setContrast(0.0F);
    setSaturation(0.0F);
    setShadowRecovery(0.0F);
    setTemperature(0.0F);
    setSharpen(0.0F);
    setHighlight(0.0F);
    setFade(0.0F);
    setVignette(0.0F);
    setDiffusion(0.0F);
    
    clearListener();
    hasImage = true;
  }

  @Override
  public boolean hasSteps() {
    if (listener != null) {
      return listener.hasEffect();
    }
    
    return super.hasSteps();
  }

  @Override
  public boolean undo() {
    if (!canUndo()) {
      return false;
    }
    
    // The current target is recaptured only while the stack still holds a process; a render is
    // requested either way.
    stack.undo();
    if (stack.hasProcess()) {
      tuneGroup.captureCurrentFbo();
    }
    
    view.requestRender();
    return true;
  }

  /**
   * The particle alpha is intensity times 0.7, so 1.0 gives 0.7, while the raw intensity drives
   * grain regeneration. For a 1000x500 image, pixelSize is {0.001, 0.002} and sourceSize is {1000,
   * 500}.
   */
  public void setParticleParams(float intensity, int width, int height) {
    tuneGroup.setFloatParam(new EffectTextureTunePass.FloatUniform(intensity * 0.7F, "alpha"), "\u9897\u7c92", 0);
    tuneGroup.setFloatArrayParam(new EffectTextureTunePass.FloatArrayUniform(
      new float[] {1.0F / (float) width, 1.0F / (float) height}, 
      "pixelSize"), "\u9897\u7c92", 0);
    tuneGroup.setFloatArrayParam(new EffectTextureTunePass.FloatArrayUniform(
      new float[] {(float) width, (float) height}, 
      "sourceSize"), "\u9897\u7c92", 0);
    tuneGroup.setEffectValue(intensity, "\u9897\u7c92", 0);
  }

  public void setIntelligentFill(int level) {
    // Clamped to 0..3. A level of 0 or below turns the pass off with index 0; 1 to 3 turn it on
    // with index level minus one, so 5 becomes 3 and selects index 2.
    level = Math.max(0, Math.min(level, 3));
    if (level == 0) {
      tuneGroup.setIntArrayParam(new int[] {level}, "\u667a\u80fd\u8865\u5149", 0);
      tuneGroup.setFloatParam(new EffectTextureTunePass.FloatUniform(0.0F, "alpha"), "\u667a\u80fd\u8865\u5149", 0);
    } else {
      tuneGroup.setFloatParam(new EffectTextureTunePass.FloatUniform(1.0F, "alpha"), "\u667a\u80fd\u8865\u5149", 0);
      tuneGroup.setIntArrayParam(new int[] {level - 1}, "\u667a\u80fd\u8865\u5149", 0);
    }
  }

  public void setBrightness(float brightness) {
    tuneGroup.setFloatParam(new EffectTextureTunePass.FloatUniform(brightness, "alpha"), "\u4eae\u5ea6", 0);
  }

  public void setTemperature(float temperature) {
    tuneGroup.setFloatParam(new EffectTextureTunePass.FloatUniform(temperature, "alpha"), "\u8272\u6e29", 0);
  }

  public void setContrast(float contrast) {
    tuneGroup.setFloatParam(new EffectTextureTunePass.FloatUniform(contrast, "alpha"), "\u5bf9\u6bd4\u5ea6", 0);
  }

  public void setVignette(float vignette) {
    // Vignette is scaled by 0.7, so 1.0 sets alpha 0.7.
    tuneGroup.setFloatParam(new EffectTextureTunePass.FloatUniform(vignette * 0.7F, "alpha"), "\u6697\u89d2", 0);
  }

  public void setDiffusion(float diffusion) {
    tuneGroup.setFloatParam(new EffectTextureTunePass.FloatUniform(diffusion, "alpha"), "\u8272\u6563", 0);
    // prismR is set to 0.25 on every call, whatever the diffusion value.
    tuneGroup.setFloatParam(new EffectTextureTunePass.FloatUniform(0.25F, "prismR"), "\u8272\u6563", 0);
  }

  public void setFade(float fade) {
    tuneGroup.setFloatParam(new EffectTextureTunePass.FloatUniform(fade, "alpha"), "\u892a\u8272", 0);
  }

  public void setHighlight(float highlight) {
    tuneGroup.setFloatParam(new EffectTextureTunePass.FloatUniform(highlight, "alpha"), "\u9ad8\u5149\u8c03\u8282", 0);
  }

  public void setSaturation(float saturation) {
    tuneGroup.setFloatParam(new EffectTextureTunePass.FloatUniform(saturation, "alpha"), "\u9971\u548c\u5ea6", 0);
  }

  public void setShadowRecovery(float shadowRecovery) {
    tuneGroup.setFloatParam(new EffectTextureTunePass.FloatUniform(shadowRecovery, "alpha"), "\u6697\u90e8\u6539\u5584", 0);
  }

  public void setSharpen(float sharpen) {
    tuneGroup.setFloatParam(new EffectTextureTunePass.FloatUniform(sharpen, "alpha"), "\u9510\u5316", 0);
  }

  public void applyBitmapTexture(Bitmap bitmap) {
    // Texture creation is queued onto the GL renderer thread, because GL calls need its context.
    // Both groups then share one texture id under the same sampler name.
    view.getGLRenderer().queueRunnable(() -> {
      int textureId = TextureLoader.loadTexture(bitmap, true);
      tuneGroup.setTextureParam(
        new EffectTextureTunePass.TextureInput(textureId, "mt_tempData3"), "\u6697\u90e8\u6539\u5584", 0);
      tuneGroup.setTextureParam(
        new EffectTextureTunePass.TextureInput(textureId, "mt_tempData3"), "\u9ad8\u5149\u8c03\u8282", 0);
    });
  }

  /**
   * Host callback reporting whether an effect is applied.
   */
  public interface GLEnhanceToolListener {
    boolean hasEffect();
  }
}
