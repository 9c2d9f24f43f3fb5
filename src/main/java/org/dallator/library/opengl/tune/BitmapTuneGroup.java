/*
 * Blends a bitmap into the group's output using two child filters: a lookup-mapping mask drawn
 * into target 1, and a channel-mix-progress pass that combines the input, target 1 and the bitmap
 * texture while target 0 is bound. The setters never draw directly; they queue draw tasks that run
 * during the next drawFrame, after the parent's drawFrame and before createFramebuffers picks
 * screen or first texture.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.graphics.Bitmap;

import java.nio.FloatBuffer;

import org.dallator.library.opengl.utils.TextureLoader;

public class BitmapTuneGroup extends ShowModeTuneGroup {

    private static final int CHANNEL_COUNT = 2;
    public static final int MODE_ORIGINAL = 1;

    /**
     * GL texture of the last uploaded bitmap; 0 until the first queued upload has run.
     */
    private int textureId = 0;
    private LookupMappingFilter maskFilter; //蒙板
    private ChannelMixProgress alphaFilter; //透明度

    public BitmapTuneGroup(Context context) {
        super(context, CHANNEL_COUNT);
        maskFilter = new LookupMappingFilter(context);
        alphaFilter = new ChannelMixProgress(context);
        addChild(maskFilter);
        addChild(alphaFilter);
    }

    /**
     * Null or recycled bitmaps are ignored. The upload is deferred to the GL thread, where the
     * previous texture is released and replaced; isRecycle is passed through to the loader.
     */
    public void setBitmap(final Bitmap bitmap, final boolean isRecycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        queueDrawTask(new Runnable() {
            @Override
            public void run() {
                textureId = TextureLoader.releaseTexture(textureId);
                textureId = TextureLoader.loadTexture(bitmap, isRecycle);
            }
        });
    }

    /**
     * Queued tasks run in call order, so calling this before setAlpha lets the composite read the
     * new mask in target 1 within the same frame.
     */
    public void setMaskPath(String maskPath) {
        maskFilter.loadLookup(maskPath);
        applyMaskLayer();
    }

    public void setAlpha(float alpha) {
        alphaFilter.setProgress(alpha);
        applyAlphaLayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TextureLoader.releaseTexture(textureId);
    }

    protected void applyMaskLayer() {
        queueDrawTask(new Runnable() {
            @Override
            public void run() {
                bindTarget(1);
                maskFilter.drawFrame(inputTexture, quadVertices, flippedTexCoords);
            }
        });
    }

    private void applyAlphaLayer() {
        queueDrawTask(new Runnable() {
            @Override
            public void run() {
                bindTarget(0); //合成新图
                // Target 0 is bound first, so the channel-mix-progress pass receives the input,
                // the mask result in textures[1] and the bitmap texture while writing into target
                // 0.
                alphaFilter.setTextures(inputTexture, textures[1], textureId, quadVertices, flippedTexCoords);
            }
        });
    }

    @Override
    public void drawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.drawFrame(textureId, cubeBuffer, textureBuffer);
        // Queued mask, composite and upload tasks run here, once the parent has handled the frame.
        runDrawTasks();
        createFramebuffers();
    }

}
