/*
 * Scrawl tune group that blends the source image with a skin-smoothed layer by a strength value.
 * setupRenders, run as a queued init task, produces the smoothed layer through a
 * FoundationRenderGroup child, uses it as the mask layer and uploads the skin-mask bitmap.
 * refreshWithCallback paints that skin mask in one frame for auto mode, and setBlurStrength
 * re-blends the current FBO. strength and needsRefresh are volatile because queued tasks write
 * them and the draw path reads them.
 */
package com.draderia.autoeditor.edit.foundation;

import android.content.Context;
import android.graphics.Bitmap;

import com.draderia.autoeditor.facerender.RtEffectIsolateRender;

import org.dallator.library.opengl.tune.ScrawlTuneGroup2;
import org.dallator.library.opengl.tune.TextureTune;
import org.dallator.library.opengl.utils.TextureLoader;

/**
 * 磨皮tuneGroup
 */

public class FoundationRenderer extends ScrawlTuneGroup2 {

    /**
     * Blend weight used by drawFboTexture; it stays 0.6 until the first setBlurStrength.
     */
    private volatile float strength = 0.6f;
    /**
     * Texture id of the uploaded skin mask; 0 means it has not been loaded yet.
     */
    private int maskTexture = 0;
    private volatile boolean needsRefresh = false;
    private TextureTune textureTune2;
    private FoundationRenderGroup renderGroup;

    public FoundationRenderer(Context context) {
        super(context);
        renderGroup = new FoundationRenderGroup(context);
        addChild(renderGroup);
        //纹理转换
        textureTune2 = new TextureTune(context);

        addChild(textureTune2);
    }

    @Override
    protected void isFrameInBounds() {
        // If a refresh is requested before the mask is loaded, the flag stays set and the mask is
        // drawn on the first frame after the upload.
        if (needsRefresh && maskTexture != 0) {
            textureTune2.drawFrame(maskTexture, quadVertices, flippedTexCoords);
            needsRefresh = false;
        } else {
            super.isFrameInBounds();
        }
    }

    public void refreshWithCallback(final FoundationGLTool.StepCallback callback) {
        // Sets the flag, redraws the scrawl layer so isFrameInBounds paints the mask, and then
        // signals the callback.
        queueDrawTask(() -> {
            needsRefresh = true;
            drawScrawlLayer();
            if (callback != null) {
                callback.onStepDone();
            }
        });
    }

    //初始化磨皮渲染与遮罩纹理
    public void setupRenders(final RtEffectIsolateRender effectRender, final Bitmap mask, final Runnable next) {
        // The smoothed output becomes maskTextureId, which differs from maskTexture. maskTexture
        // holds the uploaded skin bitmap, and next runs only after both are ready.
        queueInitTask(()->{
            //设置磨皮算法
            renderGroup.setIbmRenders(effectRender);
            //合成磨皮源与原图
            renderGroup.drawFrame(inputTexture, quadVertices, flippedTexCoords);
            //设置合成后的图片为遮罩层
            maskTextureId = renderGroup.getOutputTexture();
            //绘制遮罩层
            drawMask();

            maskTexture = TextureLoader.loadBitmapTexture(mask, true);
            if (null != next) {
                next.run();
            }
        });
    }

    //设置强度并重绘当前FBO
    public void setBlurStrength(final float value) {
        queueDrawTask(()->{
            strength = value;
            // Only the current FBO is redrawn, and only when its index is valid.
            int targetalteredFramebufferIndex = fboStack.getCurrentFboIndex();
            if (isValidTarget(targetalteredFramebufferIndex)) {
                drawFboTexture(targetalteredFramebufferIndex);
            }
        });
    }


    @Override
    protected void drawFboTexture(int targetFramebufferIndex) {
        if (!isValidTarget(targetFramebufferIndex)){
            return;
        }
        bindTarget(0);
        // Mixes inputTexture, textures[1] and the target texture using strength, for example
        // 0.45f, into framebuffer 0.
        scrawlFilter.setTextures(inputTexture, textures[1], textures[targetFramebufferIndex], strength, quadVertices, flippedTexCoords);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        TextureLoader.deleteTexture(maskTexture);
    }
}
