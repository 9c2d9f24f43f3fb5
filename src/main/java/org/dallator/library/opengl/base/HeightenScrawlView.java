/*
 * Controls a HeightenTuneGroup on the GL surface, adding undo and redo through a
 * HeightenUndoRedoStack and camera animations for resetting or fitting the view. initListeners
 * creates the stack and hands it to the tune group, so stack-based methods such as canUndo,
 * canRedo, hasSteps and hasMode need that to have run first. Most setters forward one value to the
 * tune group and request a render. captureBitmap reads pixels on the GL thread and may downscale
 * the result against maxWidth.
 */
package org.dallator.library.opengl.base;

import android.content.Context;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.locale.DensityUtils;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.listener.MTGLBaseListener;
import org.dallator.library.opengl.stack.HeightenUndoRedoStack;
import org.dallator.library.opengl.tune.HeightenTuneGroup;

/**
 * 增高处理控制器，支持撤销、重做与缩放动画。
 *
 */
public class HeightenScrawlView extends BaseTuneController<HeightenTuneGroup,
        MTGLBaseListener> {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final float SCALE_RATIO = 0.8333333f;
    private static final int ANIMATION_DURATION = 500;
    private HeightenUndoRedoStack stack;
    private int maxWidth;

    public HeightenScrawlView(Context context, MTGLSurfaceView view) {
        this(context, view, null);
    }

    public HeightenScrawlView(Context context, MTGLSurfaceView view,
                              BackgroundColor params) {
        super(context, view, params);
    }

    /**
     * Ends any touch first, then blocks until the GL thread has saved the texture into the bitmap.
     * If the texture height exceeds maxWidth, both sides are scaled by maxWidth / height and the
     * full-size copy is recycled; for example a 2000x3000 texture with maxWidth 1500 gives ratio
     * 0.5 and a 1000x1500 result.
     */
    @Override
    public NativeBitmap captureBitmap() {
        tuneGroup.endTouch();
        final NativeBitmap bitmap = NativeBitmap.createBitmap();
        runOnGlThreadAndWait(new Runnable() {
            @Override
            public void run() {
                tuneGroup.saveToBitmap(bitmap, tuneGroup.getTextureHeight());
            }
        });
        int h;
        int w;
        h = tuneGroup.getTextureHeight();
        w = tuneGroup.getTextureWidth();
        NativeBitmap nativeBitmap = bitmap;
        if (tuneGroup.getTextureHeight() > maxWidth) {
            float ratio = (float) maxWidth / h;
            nativeBitmap = bitmap.scale((int) (w * ratio), (int) (h * ratio));
            bitmap.recycle();
        }
        return nativeBitmap;
    }

    public boolean canRedo() {
        return stack.canRedo();
    }

    public boolean canUndo() {
        return stack.canUndo();
    }

    /**
     * Maps the first crop vertex from the -1..1 range to 0..1 and scales it by the screen width;
     * for example -0.5 gives 0.25, which on a 1080 px wide screen returns 270.
     */
    public int getScaledWidth() {
        float[] corners = tuneGroup.getCropVertices();
        float percentage = (corners[0] + 1.0f) / 2;
        return (int) (percentage * DensityUtils.getScreenWidth());
    }

    public float getScale() {
        return tuneGroup.getVerticalExtent();
    }

    public float getOffset() {
        return tuneGroup.getHeightScale();
    }

    public float getMinScale() {
        return 0.00033333336f;
    }

    public boolean hasSteps() {
        return stack.hasProcess();
    }

    public void zoomIn() {
        tuneGroup.endDrag();
        view.requestRender();
    }

    public void zoomOut() {
        tuneGroup.redo();
        view.requestRender();
    }

    public void resetZoom() {
        tuneGroup.undo();
        view.requestRender();
    }

    public void animateReset(boolean replaceEmptyList, final Runnable action) {
        animateReset(replaceEmptyList, action, 200);
    }

    public void setScale(float scale) {
        tuneGroup.setDragOffset(scale);
        view.requestRender();
    }

    public void setOffset(float offset, float rate) {
        tuneGroup.setTopRatio(offset);
        tuneGroup.setBottomRatio(rate);
    }

    /**
     * needAddSize selects MODE_TWO, otherwise MODE_ONE is recorded with the step.
     */
    public void setStackSize(int size, boolean needAddSize) {
        tuneGroup.recordStep(size, needAddSize ? MODE_TWO : MODE_ONE);
    }

    /**
     * Runs the action at once when the tune group's display scale already equals the first
     * projection matrix entry. Otherwise it sets the overlay flag, animates the camera to that
     * scale with zero offset, and runs the action 50 ms after the animation ends.
     */
    public void animateReset(boolean replaceEmptyList, final Runnable action,
                             int duration) {
        float sc = tuneGroup.getDisplayScale();
        float curEdge = view.getProjectionMatrix()[0];
        if (sc == curEdge) {
            if (action != null) {
                action.run();
            }
            return;
        }
        tuneGroup.setOverlayEnabled(replaceEmptyList);
        moveCamera(tuneGroup.getDisplayScale(), 0, 0, new MTGLSurfaceView.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (action != null) {
                            action.run();
                        }
                    }
                }, duration
                , false);
    }

    public boolean hasMode(int mode) {
        return stack.hasIncludeStaMode(mode);
    }

    public void initStack(int size, boolean needAddSize) {
        tuneGroup.setExtraCount(size);
        stack = new HeightenUndoRedoStack(size, tuneGroup.getStackFlag(), needAddSize);
        tuneGroup.setUndoStack(stack);
    }

    public void setMaxWidth(int width) {
        maxWidth = width;
    }

    /**
     * Once the camera reaches the fit factor, rendering is paused and the framebuffers are rebuilt
     * before the action runs, so the action sees the new framebuffers.
     */
    public void animateToFit(final Runnable action, int duration) {
        tuneGroup.showOriginal();
        moveCamera(tuneGroup.getFitFactor(), 0, 0, new MTGLSurfaceView.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        pause();
                        tuneGroup.createFramebuffers();
                        if (action != null) {
                            action.run();
                        }
                    }
                }, duration
                , false);
    }

    public void animateToFit(final Runnable action) {
        animateToFit(action, 200);
    }

    /**
     * Without params the stack holds five steps with size adding on; otherwise params.count and
     * params.visible decide both.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        BackgroundColor params = this.params;
        if (params == null) {
            this.initStack(5, true);
        } else {
            this.initStack(params.count, params.visible);
        }
    }

    @Override
    protected MTGLBaseListener createListener() {
        return null;
    }

    @Override
    protected HeightenTuneGroup createTuneGroup() {
        return new HeightenTuneGroup(context);
    }
}
