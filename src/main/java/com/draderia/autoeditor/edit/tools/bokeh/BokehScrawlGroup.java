/*
 * Scrawl renderer for bokeh editing, built on ScrawlGroupBase with a BokehChannelMixFilter and a
 * BokehScrawlAreaTune as child filters. Texture uploads and redraws requested from other threads
 * are queued, and they run inside drawFrame on the GL thread before the current show mode is
 * drawn. The mix filter combines textures[0], the mask texture and an FBO texture into target 1,
 * which saveToBitmap reads back. The body mask texture loaded by loadBodyMask feeds the area
 * filter and is released in onDestroy.
 */
package com.draderia.autoeditor.edit.tools.bokeh;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.tune.ScrawlGroupBase;
import org.dallator.library.opengl.utils.TextureLoader;

public class BokehScrawlGroup extends ScrawlGroupBase {
    private static final int DEFAULT_FBO_COUNT = 2;
    private static final int DEFAULT_TEXTURE_COUNT = 5;
    private int bodyMaskTextureId = 0;
    private BokehChannelMixFilter channelMixFilter;

    public BokehScrawlGroup(Context context) {
        super(context, DEFAULT_FBO_COUNT, DEFAULT_TEXTURE_COUNT, DEFAULT_FBO_COUNT);
        addChannelMixFilter();
    }

    private void addChannelMixFilter() {
        channelMixFilter = new BokehChannelMixFilter(context);
        addChild(channelMixFilter);
    }

    @Override
    public void initBlurRenderer() {
        areaFilter = new BokehScrawlAreaTune(context);
        addChild(areaFilter);
    }

    @Override
    protected void onDrawScrawl() {
        clearFbos(new int[]{2});
    }

    @Override
    protected void drawBlurArea() {
        if (areaFilter != null && areaFilter instanceof BokehScrawlAreaTune) {
            boolean isValid = false;
            // The index is read before unbinding. If it is not a valid target, -1 is passed in
            // place of an FBO texture.
            int currentIndex = fboStack.getCurrentFboIndex();
            unbindFramebuffer();
            isValid = isValidTarget(currentIndex);
            if (isValid) {
                ((BokehScrawlAreaTune) areaFilter).drawWithTextures(
                        textures[1], textures[currentIndex], bodyMaskTextureId,
                        vertexCoords, textureCoords);
            } else {
                ((BokehScrawlAreaTune) areaFilter).drawWithTextures(
                        textures[1], -1, bodyMaskTextureId,
                        vertexCoords, textureCoords);
            }
        }
    }

    @Override
    public void drawOriginalPreview() {
        // Deferred so drawMask runs on the GL thread during the next drawFrame.
        queueDrawTask(() -> {
            drawMask();
        });
    }

    @Override
    public void drawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // Queued tasks run after the base frame and before drawByShowMode, so a texture loaded by
        // a task is visible in the same frame.
        super.drawFrame(textureId, vertexBuffer, textureBuffer);
        runDrawTasks();
        drawByShowMode();
    }

    @Override
    public void loadMaskBitmap(Bitmap bitmap, boolean isRecycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        final boolean recycle = isRecycle;

        // Captured now, not when the task runs, so a later index change does not redirect this
        // mask's redraw.
        int currentIndex = fboStack.getCurrentFboIndex();
        queueDrawTask(() -> {
            // The previous texture is freed first so repeated loads do not leak GL textures.
            maskTextureId = TextureLoader.releaseTexture(maskTextureId);
            maskTextureId = TextureLoader.loadTexture(bitmap, recycle);

            boolean isValid = false;
            isValid = isValidTarget(currentIndex);

            if (!isValid) {
                drawMask();
            } else {
                drawFboTexture(currentIndex);
            }
        });
    }

    @Override
    public void saveToBitmap(final NativeBitmap outputBitmap) {
        if (outputBitmap == null) {
            return;
        }
        // Must run on the GL thread with target 1 holding the mixed result. An array-backed
        // IntBuffer is used so its array can be passed directly. For example, 1080x1440 reads
        // 1,555,200 RGBA pixels.
        bindTarget(1);
        IntBuffer buffer = IntBuffer.allocate(imageWidth * imageHeight);
        GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        unbindFramebuffer();
        outputBitmap.setPixels(buffer.array(), imageWidth, imageHeight, 0);
    }

    public void loadBodyMask(NativeBitmap nativeBitmap) {
        if (nativeBitmap == null) {
            return;
        }

        queueDrawTask(() -> {
            // Replaces any earlier body mask texture. The upload is queued so it happens on the GL
            // thread.
            bodyMaskTextureId = TextureLoader.releaseTexture(bodyMaskTextureId);
            bodyMaskTextureId = TextureLoader.loadTexture(nativeBitmap.getImage(), true);
        });
    }

    @Override
    protected void drawFboTexture(int index) {
        // The order matters because the mix filter takes original, effective and alpha. Here the
        // base image, the mask texture and the indexed FBO texture fill those roles.
        bindTarget(1);
        channelMixFilter.drawWithTextures(
                textures[0], maskTextureId, textures[index],
                quadVertices, flippedTexCoords);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TextureLoader.releaseTexture(bodyMaskTextureId);
    }

    @Override
    protected void drawFirstTexture() {
        unbindFramebuffer();
        textureTune.drawFrame(textures[1], vertexCoords, textureCoords);
    }
}
