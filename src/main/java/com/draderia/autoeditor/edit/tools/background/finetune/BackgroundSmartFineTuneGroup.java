/*
 * Draws the background mask editor with OpenGL ES 2.0 across several framebuffer targets. Target 1
 * collects the current stroke through additive blending. The target at the fbo stack's current
 * index holds the accumulated mask. Target 0 gets the input texture composited with a mask by
 * scrawlAreaTune. Work from other threads is queued with queueDrawTask and runs at the start of
 * each drawFrame, before drawByShowMode picks what to show. Incoming mask bitmaps and the starting
 * mask are uploaded as textures and added onto the current target, after which the stroke layer is
 * cleared. captureBitmap reads a mask back and must run on the render thread.
 */
package com.draderia.autoeditor.edit.tools.background.finetune;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.draderia.autoeditor.edit.tools.bokeh.BokehEraserTune;
import com.draderia.autoeditor.edit.tools.bokeh.smart.BokehAlphaShader;
import com.draderia.autoeditor.edit.tools.bokeh.smart.BokehShowScrawlAreaTune;
import com.draderia.library.common.util.ToastUtils;
import com.elrovan.core.StringRes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.tune.AbsBaseScrawlGroup;
import org.dallator.library.opengl.tune.BaseTuneGroup;
import org.dallator.library.opengl.tune.TextureTune;
import org.dallator.library.opengl.utils.TextureLoader;

public class BackgroundSmartFineTuneGroup extends AbsBaseScrawlGroup {
  private static final int LAYER_COUNT = 2;
  private static final int PASS_COUNT = 5;
  private BackgroundScrawAreaTune scrawlAreaTune;
  private final BokehEraserTune blurTune;
  private boolean hasMask;
  /**
   * GL texture names, where 0 means none is loaded. Each is deleted before being replaced, so
   * reloading does not leak the old texture.
   */
  private int sourceTexture = 0;
  private int bitmapTexture = 0;
  /**
   * Set when setSourceBitmap gets null. saveHint then shows a hint and redraws from the source
   * texture.
   */
  private boolean useDefaultMask;
  private TextureTune textureTune4;

  protected BokehAlphaShader smartTune;

  public BackgroundSmartFineTuneGroup(Context context) {
    // The children are added in this order: smartTune, scrawlAreaTune, blurTune, textureTune4.
    // areaFilter is added later by initBlurRenderer.
    super(context, LAYER_COUNT, PASS_COUNT, 2);
    addChild(smartTune = new BokehAlphaShader(context));

    scrawlAreaTune = new BackgroundScrawAreaTune(context);
    addChild(scrawlAreaTune);

    blurTune = new BokehEraserTune(context);
    addChild(blurTune);

    textureTune4 = new TextureTune(context);
    addChild(textureTune4);
  }

  // reads the given framebuffer into a bitmap
  private Bitmap readFramebuffer(int fbo) {
    // glFinish waits for queued GL commands, so the read sees a finished frame.
    GLES20.glFinish();
    // Four bytes per RGBA pixel, e.g. 1000x800 needs 3,200,000 bytes.
    ByteBuffer glReadPixelsBuffer = ByteBuffer.allocateDirect(imageWidth * imageHeight * 4);
    glReadPixelsBuffer.order(ByteOrder.LITTLE_ENDIAN);
    glReadPixelsBuffer.rewind();
    glReadPixelsBuffer.position(0);
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
    GLES20.glReadPixels(0,0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, glReadPixelsBuffer);
    Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
    bitmap.copyPixelsFromBuffer(glReadPixelsBuffer);
    glReadPixelsBuffer.position(0);
    return bitmap;
  }

  @Override
  public void initBlurRenderer() {
    // Until this runs, areaFilter is null and drawBlurArea returns without drawing.
    areaFilter = new BokehShowScrawlAreaTune(context);
    addChild(areaFilter);
  }

  @Override
  protected void onDrawScrawl() {
    clearFbos(new int[]{2});
  }

  @Override
  protected void drawByShowMode() {
    // Outside ERASER mode, both scrawl show modes draw the stroke layer. Every other case is left
    // to the base class.
    if (scrawlMode != ScrawlMode.ERASER) {
      if (showMode == BaseTuneGroup.ShowMode.SHOW_SCRAWL
          || showMode == BaseTuneGroup.ShowMode.SHOW_BLUR_AREA_AND_SCRAWL) {
        drawScrawlLayer();
        return;
      }
    }
    super.drawByShowMode();
  }

  @Override
  protected void drawBlurArea() {
    if (areaFilter == null) {
      return;
    }
    if (isValidTarget(fboStack.getCurrentFboIndex())) {
      bindTarget(1);
      unbindFramebuffer();
      areaFilter.drawWithTextures(textures[0], textures[1], vertexCoords, textureCoords);
    } else {
      drawFirstTexture();
    }
  }

  @Override
  protected void drawBlurOrOriginal() {
    // The blur area appears only in the combined show mode outside ERASER. Otherwise the first
    // texture is drawn.
    if (showMode == BaseTuneGroup.ShowMode.SHOW_BLUR_AREA_AND_SCRAWL && scrawlMode != ScrawlMode.ERASER) {
      drawBlurArea();
    } else {
      drawFirstTexture();
    }
  }

  @Override
  protected void drawOriginal() {

  }

  @Override
  protected void drawScrawlLayer() {
    // Strokes are merged only when the current fbo index names a valid target. The visible layer
    // is drawn either way.
    boolean valid = isValidTarget(fboStack.getCurrentFboIndex());
    if (valid) {
      isFrameInBounds();
    }
    drawBlurOrOriginal();
  }

  protected void isFrameInBounds() {
    // Nothing is drawn until uploadIndices has supplied stroke indices.
    if (!smartTune.hasIndices()) {
      return;
    }
    bindTarget(1);
    // ONE, ONE adds each new stroke onto what target 1 already holds, so overlapping strokes build
    // up.
    GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
    if ((mainVertexBuffer != null) && (mainTexCoordBuffer != null)) {
      smartTune.drawFrame(coverTextureId, mainVertexBuffer, mainTexCoordBuffer);
      // Indices are cleared after drawing, so each batch is drawn only once.
      smartTune.clearIndices();
    }

    // Restores replace blending, so later draws overwrite rather than add.
    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
    // set the mask to erase in the scrawl area
    if (scrawlMode == ScrawlMode.ERASER) {
      int curIndex = fboStack.getCurrentFboIndex();
      if (isValidTarget(curIndex)) {
        bindTarget(curIndex);
        // use the mask to erase the mask scrawl area
        blurTune.setMaskTextures(textures[curIndex], textures[1], quadVertices, flippedTexCoords);
        bindTarget(0);
        scrawlAreaTune.drawWithMasks(inputTexture, textures[curIndex], quadVertices, flippedTexCoords);
      }
    }
  }
  public void applyTextureTuneAsync() {
    // Deferred to the next drawFrame so it runs on the GL thread.
    queueDrawTask(() -> {
      applyTextureTune();
    });
  }

  private void applyTextureTune() {
    int curIndex = fboStack.getCurrentFboIndex();
    if (isValidTarget(curIndex)) {
      bindTarget(curIndex);
      // Draws the starting mask texture into the current target, then composites the input with it
      // into target 0.
      textureTune4.drawFrame(sourceTexture, quadVertices, flippedTexCoords);

      bindTarget(0);
      scrawlAreaTune.drawWithMasks(inputTexture, textures[curIndex], quadVertices, flippedTexCoords);
    }
  }

  protected void getFrameWidthRatio() {
    runDrawTasks();
    drawByShowMode();
  }

  public boolean isMaskReady() {
    return hasMask;
  }

  @Override
  public void drawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
    super.drawFrame(textureId, vertexBuffer, textureBuffer);
    // Both branches run queued draw tasks before drawing, so tasks posted from other threads take
    // effect in this frame.
    if (maskTextureId != 0) {
      runDrawTasks();
      drawByShowMode();
    } else {
      getFrameWidthRatio();
    }
  }

  public void applyMaskBitmap(Bitmap maskBitmap) {
    // hasMask turns true on the calling thread at once, before the queued GL work runs, so
    // hasEditHistory sees it immediately.
    if (!hasMask) {
      hasMask = true;
    }
    queueDrawTask(() -> {
      int curIndex = fboStack.getCurrentFboIndex();
      // add the old layer
      if (scrawlMode != ScrawlMode.ERASER && isValidTarget(curIndex)) {
        // Outside ERASER mode, the stroke layer in target 1 is added onto the current mask before
        // target 1 is cleared. In ERASER mode it is cleared without being merged.
        bindTarget(curIndex);
        // draw the scrawl over target
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        textureTune4.drawFrame(textures[1], quadVertices, flippedTexCoords);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
      }
      clearFbos(new int[]{1});
      if (maskBitmap != null && scrawlMode != ScrawlMode.ERASER) {
        // The previous bitmap texture is deleted first. A null bitmap or ERASER mode leaves the
        // current target as merged above.
        bitmapTexture = TextureLoader.deleteTexture(bitmapTexture);
        bitmapTexture = TextureLoader.loadTexture(maskBitmap, true);
        if (isValidTarget(curIndex)) {
          bindTarget(curIndex);
          // draw the scrawl over target
          GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
          GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
          textureTune4.drawFrame(bitmapTexture, quadVertices, flippedTexCoords);
          GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);

          bindTarget(0);
          scrawlAreaTune.drawWithMasks(inputTexture, textures[curIndex], quadVertices, flippedTexCoords);
        }
      }
    });
  }

  @Override
  public void setScrawlMode(ScrawlMode mode) {
    super.setScrawlMode(mode);
    // Mild strokes draw at 1/30 opacity (about 0.033), against 1 for severe and eraser. Any other
    // mode keeps the last opacity.
    if (mode == ScrawlMode.SCRAWL_MILD) {
      smartTune.setOpacity(1/30f);
    } else if (mode == ScrawlMode.SCRAWL_SEVERE || mode == ScrawlMode.ERASER) {
      smartTune.setOpacity(1);
    }
  }

  @Override
  protected void uploadIndices(short[] indices) {
    // Stored until isFrameInBounds draws and clears them.
    smartTune.setIndices(indices);
  }

  public void saveHint(Context context) {
    // The hint is shown on the calling thread, while the redraw is queued for the GL thread.
    if (useDefaultMask) {
      ToastUtils.showRes(context, StringRes.defaultMaskHint);
    }
    queueDrawTask(() -> {
      // Without a default mask, target 0 gets the plain input texture. With one, the
      // source-texture path runs again.
      if (!useDefaultMask) {
        bindTarget(0);
        textureTune4.drawFrame(inputTexture, quadVertices, flippedTexCoords);
      } else {
        applyTextureTune();
      }
    });
  }

  /**
   * must call this in render thread
   */
  public NativeBitmap captureBitmap(NativeBitmap reuse) {
    // A null reuse bitmap returns null without touching GL state.
    if (reuse == null) {
      return null;
    }
    int cur = fboStack.getCurrentFboIndex();
    if (isValidTarget(cur)) {
      bindTarget(cur);
      // One int per RGBA pixel at fbo size. The result is then scaled to image size, e.g. a
      // 540x960 fbo read becomes 1080x1920.
      IntBuffer pixels = IntBuffer.allocate(fboWidth * fboHeight);
      GLES20.glReadPixels(0, 0, fboWidth, fboHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
      unbindFramebuffer();
      reuse.setPixels(pixels.array(), fboWidth, fboHeight, 0);
      reuse = reuse.scale(imageWidth, imageHeight);
    } else {
      // With no valid current target, target 1 is cleared and read at image size instead.
      clearFbos(new int[]{1});
      bindTarget(1);
      IntBuffer pixels = IntBuffer.allocate(imageWidth * imageHeight);
      GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
      unbindFramebuffer();
      reuse.setPixels(pixels.array(), imageWidth, imageHeight, 0);
    }
    return reuse;
  }

  public void setSourceBitmap(NativeBitmap bitmap) {
    queueDrawTask(() -> {
      // The stroke layer is cleared first in both branches.
      clearFbos(new int[]{1});
      if (bitmap != null) {
        sourceTexture = TextureLoader.deleteTexture(sourceTexture);
        sourceTexture = TextureLoader.loadTexture(bitmap.getImage(), true);
        applyTextureTune();
      } else {
        // With no mask, the default-mask flag is set and the input is composited with the
        // just-cleared target 1.
        useDefaultMask = true;
        bindTarget(0);
        scrawlAreaTune.drawWithMasks(inputTexture, textures[1], quadVertices, flippedTexCoords);
      }
    });
  }

  @Override
  protected void drawFboTexture(int textureIndex) {
    // Shows the chosen layer by compositing the input with it into target 0.
    bindTarget(0);
    scrawlAreaTune.drawWithMasks(inputTexture, textures[textureIndex], quadVertices, flippedTexCoords);
  }
}
