/*
 * Runs skin retouching on the GL side: most public methods queue a task for the skin filter or
 * color picker, and drawFrame runs those tasks before rendering. Each frame copies the input into
 * framebuffer slot 0, lets the skin filter render between slots 0 and 1, and swaps the slots so
 * that slot 0 holds the result. The result is then drawn through the scrawl overlay with the brush
 * mask. View pixels map to GL space and then to image texels for brush sizing and pixel readback.
 */
package com.draderia.autoeditor.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLES20;

import com.draderia.library.common.util.Logger;

import java.nio.FloatBuffer;

import org.dallator.filterglextension.MTABColorPickerFilter;
import org.dallator.filterglextension.MTABSkinFilter;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.ShowModeTuneGroup;

public class SkinTuneRenderer extends ShowModeTuneGroup {
    private ScrawlAreaRenderer scrawlRenderer;

    private MTGLSurfaceView surfaceView;
    private MTABColorPickerFilter colorPickerFilter;
    private MTABSkinFilter skinFilter;
    /**
     * Last brush size in view pixels; setImageSize re-applies it so the image-pixel size follows a
     * new image.
     */
    private int brushSize;
    private ColorPickListener colorListener;
    /**
     * The fit sizes are computed once while zero and then kept; nothing in this class resets them.
     */
    private float viewFitHeight;
    private float viewFitWidth;

    public SkinTuneRenderer(Context context, MTGLSurfaceView surfaceView) {
        super(context, 2);
        this.surfaceView = surfaceView;
        colorPickerFilter = new MTABColorPickerFilter();
        skinFilter = new MTABSkinFilter();
        this.scrawlRenderer = new ScrawlAreaRenderer(context);
        addChild(scrawlRenderer);
    }

    /**
     * Volatile, so a write from any thread is seen by the next drawFrame.
     */
    private volatile boolean maskVisible;
    private boolean aspectCached;
    private boolean imageWiderThanView;
    private boolean aspectEqual;

    /**
     * Both ratios are height over width; for example, a 2000x3000 image (1.5) in a 1000x1000 view
     * (1.0) sets imageWiderThanView.
     */
    private void updateAspectRatio() {
        if (aspectCached) {
            return;
        }
        aspectCached = true;
        float imageAspect = imageHeight * 1f / imageWidth;
        float viewAspect = viewHeight * 1f / viewWidth;
        imageWiderThanView = imageAspect > viewAspect;
        aspectEqual = imageAspect == viewAspect;
    }

    /**
     * Uses width times the image ratio unless the image ratio is larger; for example, a 2000x1500
     * image in a 1000x1000 view gives 1000 * 0.75 = 750.
     */
    private float computeFitWidth() {
        if (viewFitWidth == 0.0f) {
            float imageAspect = imageHeight * 1f / imageWidth;
            float viewAspect = viewHeight * 1f / viewWidth;
            if (imageAspect > viewAspect) {
                viewFitWidth = surfaceView.getHeight();
            } else {
                viewFitWidth = surfaceView.getWidth() * imageAspect;
            }
        }
        return viewFitWidth;
    }

    /**
     * Ratios here are width over height; for example, a 2000x1500 image (1.33) in a 1000x1000 view
     * gives 1000 / 1.33 = 750.
     */
    private float computeFitHeight() {
        if (viewFitHeight == 0.0f) {
            float imageAspect = imageWidth * 1f / imageHeight;
            float viewAspect = viewWidth * 1f / viewHeight;
            if (imageAspect > viewAspect) {
                viewFitHeight = surfaceView.getHeight() / imageAspect;
            } else {
                viewFitHeight = surfaceView.getWidth();
            }
        }
        return viewFitHeight;
    }

    /**
     * Binds slot 0 and draws the input into it with flipped texture coordinates, so both rendering
     * and readResult start from a fresh copy.
     */
    private void prepareFrame() {
        bindTarget(0);
        textureTune.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
    }

    // Swaps the two framebuffer/texture slots so that slot 0 holds the latest result.
    private void swapTextures() {
        int tempFb = framebuffers[0];
        framebuffers[0] = framebuffers[1];
        framebuffers[1] = tempFb;
        int tempTex = textures[0];
        textures[0] = textures[1];
        textures[1] = tempTex;
    }

    /**
     * Maps a GL x in -1..1 to a 0..1 texture x, linearly unless imageWiderThanView differs from
     * equal ratios; for example, 0.5 gives 0.75.
     */
    private float mapToTextureX(float x) {
        updateAspectRatio();
        return aspectEqual ? (x + 1.0f) / 2.0f
                : imageWiderThanView
                ? surfaceView.getWidth() * 1f * x / (computeFitHeight() * 2f) + 0.5f
                : (x + 1.0f) / 2f;
    }

    /**
     * Flips y while mapping it to 0..1, so 0.5 gives 0.25 in the linear case; otherwise y is
     * scaled by the fitted width.
     */
    private float mapToTextureY(float y) {
        updateAspectRatio();
        return aspectEqual ? (1.0f - y) / 2.0f
                : imageWiderThanView
                ? (1.0f - y) / 2f
                : 0.5f - surfaceView.getHeight() * 1f * y / (computeFitWidth() * 2f);
    }

    /**
     * Converts a view pixel to GL space and undoes pan and zoom; for example, x 750 in a
     * 1000-pixel view with no pan and scale 1 gives 0.5.
     */
    private float toGlX(float x) {
        return (x / viewWidth * 2f - 1f - surfaceView.getTransX()) / surfaceView.getScale();
    }

    private float toGlY(float y) {
        return (1f - y / viewHeight * 2f - surfaceView.getTransY()) / surfaceView.getScale();
    }

    // Converts a brush size in view pixels to image pixels; larger brushes are scaled down slightly.
    private int scaledBrushSize(int size) {
        // A missing image or view width, or a non-positive size, yields 0.
        if (imageWidth == 0 || viewWidth == 0 || size <= 0) {
            return 0;
        }
        float maxAspect = Math.max((float) imageWidth / viewWidth, (float) imageHeight / viewHeight);
        // For example, a 2000x1500 image in a 1000x1000 view gives a ratio of 2: size 40 becomes 2
        // * 40 * 2 = 160, and size 340 becomes 2 * 340 * 1 = 680.
        return (int) (maxAspect * size * (2.0f - (size - 40) / 300.0f));
    }

    @Override
    public void setImageSize(int imageW, int imageH, float brushRadiusScaleX, float brushRadiusScaleY) {
        super.setImageSize(imageW, imageH, brushRadiusScaleX, brushRadiusScaleY);
        // Brush image types 0 and 1 are both re-queued, because the scaled size depends on the new
        // image size.
        if (brushSize > 0) {
            int imageTypeBrush = 0;
            setBrushSize(brushSize, imageTypeBrush);
            imageTypeBrush = 1;
            setBrushSize(brushSize, imageTypeBrush);
        }
    }

    public void setBrushSize(int brushSize, int imageTypeBrush) {
        this.brushSize = brushSize;
        // The lambda reads the field when it runs, so the latest setBrushSize call before the task
        // runs decides the scaled size.
        queueDrawTask(() -> skinFilter.setBrushSize(scaledBrushSize(this.brushSize), imageTypeBrush));
    }

    public void onBrushPositionChanged(int x, int y) {
    }

    public void pickColorAt(int x, int y, int width, int height) {
        // Negative coordinates are ignored; other coordinates are clamped to the last column and
        // row inside the task, and the listener is called from there.
        if (x < 0 || y < 0) {
            return;
        }
        queueDrawTask(() -> {
            Logger.logWarning("SkinGLTune", "getColorWithPosition :" + x + ", y :" + y);
            int[] rgba = colorPickerFilter.getColorWithPosition(Math.min(x, width - 1),
                    Math.min(y, height - 1), width, height);
            if (colorListener != null) {
                colorListener.onColorPicked(rgba);
            }
        });
    }

    public void requestPositionOfColor(int r, int g, int b, int width, int height) {
        queueDrawTask(() -> {
            // The result is passed on even when it is null.
            int[] pos = colorPickerFilter.getPositionWithColor(r, g, b, width, height);
            if (pos != null) {
                int length = pos.length;
            }
            if (colorListener != null) {
                colorListener.onPositionMatched(pos);
            }
        });
    }

    public void setColorListener(ColorPickListener listener) {
        colorListener = listener;
    }

    @Override
    public void drawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.drawFrame(textureId, cubeBuffer, textureBuffer);
        // Queued settings and touches take effect before this frame renders.
        runDrawTasks();
        prepareFrame();
        bindTarget(1);
        // The filter renders between the two slots and returns whichever texture holds its output.
        int texId = skinFilter.render(framebuffers[0], textures[0], framebuffers[1], textures[1], imageWidth, imageHeight);
        int outputTexIndex = 1;
        // If the output landed in slot 1, swapping moves it to slot 0, which the overlay and
        // readResult read.
        if (texId == textures[outputTexIndex]) {
            swapTextures();
        }
        GLES10.glClearColor(BackgroundColor.red, BackgroundColor.green, BackgroundColor.blue, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (maskVisible) {
            unbindFramebuffer();
            scrawlRenderer.setTextures(textures[0], skinFilter.getBrushMaskTexture(),
                    vertexCoords, textureCoords);
        } else {
            createFramebuffers();
        }
    }

    public void applyEffect(Bitmap bitmap, int effect) {
        // Runs at once on the caller's thread rather than through the task queue.
        colorPickerFilter.runEffect(bitmap, effect);
    }

    public void setMaskVisible(boolean visible) {
        maskVisible = visible;
    }

    public void readResult(int[] outBuffer, int viewX, int viewY, Runnable callback) {
        // View coordinates are clamped to the view size before queueing; negative values pass
        // through and are clamped to texel 0 later.
        int clampedViewX = Math.min(viewX, viewWidth);
        int clampedViewY = Math.min(viewY, viewHeight);
        queueDrawTask(() -> {
            // For example, a texture x of 0.5 on a 2000-pixel-wide image gives (int) 999.0 = 999.
            int texX = Math.min(Math.max((int) (mapToTextureX(toGlX((float) clampedViewX))
                    * imageWidth - 1.0f), 0), imageWidth - 1);
            int texY = Math.min(Math.max((int) (mapToTextureY(toGlY((float) clampedViewY))
                    * imageHeight - 1.0f), 0), imageHeight - 1);
            // Refills slot 0 from the input first; getResultRGBA then works from textures[0] and
            // fills outBuffer before the callback runs.
            prepareFrame();
            skinFilter.getResultRGBA(textures[0], framebuffers[0], imageWidth, imageHeight, texX, texY, outBuffer);
            if (callback != null) {
                callback.run();
            }
        });
    }

    @Override
    public void setMatrix(float[] matrix) {
        // The scrawl overlay gets the same matrix, so both draw with one transform.
        super.setMatrix(matrix);
        if (scrawlRenderer != null) {
            scrawlRenderer.setMatrix(matrix);
        }
    }

    public void setInputMask(Bitmap bitmap, int isBackground, Runnable runnable) {
        queueDrawTask(() -> {
            skinFilter.setInputMask(bitmap, isBackground);
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    public void setBrushMode(int brushMode) {
        queueDrawTask(() -> {
            skinFilter.setBrushMode(brushMode);
        });
    }

    public void setScrawlAlpha(float v) {
        if (null != scrawlRenderer) {
            scrawlRenderer.setAlpha(v);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        colorPickerFilter.onGLResourceRelease();
        skinFilter.onGLResourceRelease();
        GLES10.glClearColor(BackgroundColor.red, BackgroundColor.green, BackgroundColor.blue, 1.0f);
    }

    public void setInputImage(Bitmap bitmap, boolean recycleAfterUse) {
        queueDrawTask(() -> {
            skinFilter.setInputImage(bitmap);
            skinFilter.setShouldRestBrushColor(false);
            // When recycleAfterUse is true the bitmap is recycled once the filter has been given
            // it, so callers must not reuse it afterwards.
            if (!bitmap.isRecycled() && recycleAfterUse) {
                bitmap.recycle();
            }
        });
    }

    public void setBrushParams(float preserve, float growth, float color, int size) {
        queueDrawTask(() -> this.skinFilter.setBrushParam(preserve, growth, color, size));
    }

    public void setBrushCachingSteps(String cachingPath) {
        queueDrawTask(() -> {
            skinFilter.setBrushCachingSteps(cachingPath);
        });
    }

    public void redo(Runnable runnable) {
        queueDrawTask(() -> {
            skinFilter.redo();
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    /**
     * Reads the filter directly, so an undo or redo still waiting in the queue is not reflected
     * yet.
     */
    public boolean canRedo() {
        return skinFilter.canRedo();
    }

    public void undo(Runnable runnable) {
        queueDrawTask(() -> {
            skinFilter.undo();
            Logger.logWarning("SkinGLTune", "canUndo :" + skinFilter.canUndo());
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    public boolean canUndo() {
        return skinFilter.canUndo();
    }

    public void setBrushColor(int r, int g, int b) {
        queueDrawTask(() -> {
            skinFilter.setBrushColor(r, g, b);
        });
    }

    public void setSkinAlpha(float alpha) {
        queueDrawTask(() -> {
            skinFilter.setSkinAlpha(alpha);
        });
    }

    public void touchDown(float x, float y, float width, float height) {
        queueDrawTask(() -> {
            skinFilter.touchesDown(x, y, width, height);
        });
    }


    /**
     * Forwards to touchesDown, then runs the callback inside the same task.
     */
    public void touchDownWithCallback(float x, float y, float width, float height, Runnable runnable) {
        queueDrawTask(() -> {
            skinFilter.touchesDown(x, y, width, height);
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    public void touchMove(float x, float y, float width, float height) {
        queueDrawTask(() -> {
            skinFilter.touchesMoved(x, y, width, height);
        });
    }

    public void touchUp(float x, float y, float width, float height, Runnable runnable) {
        queueDrawTask(() -> {
            skinFilter.touchesUp(x, y, width, height);
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    @Override
    protected void initProgram() {
        // The filters' GL resources are created after the base program and released again in
        // onDestroy.
        super.initProgram();
        colorPickerFilter.onGLResourceInit();
        skinFilter.onGLResourceInit();
    }
}
