/*
 * Drives a stretch edit on a GL surface by forwarding each call to the tune group and then
 * requesting a render where the view must change. It also builds the undo/redo stack that it
 * shares with the tune group. initListeners creates that stack, so canUndo, canRedo, hasProcess
 * and hasStatisticsMode only work after it has run. The camera helpers animate to a scale and then
 * run a callback. captureBitmap applies the pending edit, reads pixels on the GL thread and
 * shrinks the result to fit maxSize.
 */
package com.draderia.autoeditor.edit.tools.Heighten;

import android.content.Context;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.locale.DensityUtils;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.base.BaseTuneController;
import org.dallator.library.opengl.listener.MTGLBaseListener;

public class HeightenTool extends BaseTuneController<HeightenTuneGroup, MTGLBaseListener> {
    public static final int MODE_WIDTH = 1;
    public static final int MODE_HEIGHT = 2;
    private static final int DEFAULT_DELAY = 500;
    public static final float RATIO_DEFAULT = 5f/6f;
    private HeightenUndoRedoStack undoRedoStack;
    /**
     * Longest allowed output side for captureBitmap; it is 0 until setMaxSize is called, so set it
     * before capturing.
     */
    private int maxSize;

    public HeightenTool(Context context, MTGLSurfaceView view) {
        this(context, view, null);
    }

    public HeightenTool(Context context, MTGLSurfaceView view, BackgroundColor params) {
        super(context, view, params);
    }

    @Override
    public NativeBitmap captureBitmap() {
        // The edit is applied first so the pixels read back include the pending stretch.
        tuneGroup.applyEdit();
        final NativeBitmap bitmap = NativeBitmap.createBitmap();
        // The read runs on the GL thread and this thread waits, so the bitmap is filled before the
        // size check below.
        runOnGlThreadAndWait(()-> tuneGroup.readPixelsInto(bitmap, tuneGroup.getPixelWidth(), tuneGroup.getPixelHeight()));
        int width = tuneGroup.getPixelWidth();
        int height = tuneGroup.getPixelHeight();
        if (width <= maxSize && height <= maxSize) return bitmap;
        // Uses the smaller ratio so both sides fit. For example, 4000x3000 with maxSize 2000 gives
        // min(0.5, 0.667) = 0.5, which yields 2000x1500.
        float ratio = Math.min(maxSize / (float) width, maxSize / (float) height);
        NativeBitmap nBitmap = bitmap.scale((int) (width * ratio), (int) (height * ratio));
        // The full-size bitmap is freed because only the scaled copy is returned.
        bitmap.recycle();
        return nBitmap;
    }

    @Override
    protected MTGLBaseListener createListener() {
        return null;
    }

    @Override
    protected HeightenTuneGroup createTuneGroup() {
        return new HeightenTuneGroup(context);
    }

    public boolean canRedo() {
        return undoRedoStack.canRedo();
    }

    public boolean canUndo() {
        return undoRedoStack.canUndo();
    }

    public int getPixelX() {

        float[] corners = tuneGroup.getCropCorners();
        // map the normalized x of the first corner (-1..1) to screen pixels
        return (int) (DensityUtils.getScreenWidth() * (corners[0] + 1f) / 2f);
    }

    /**
     * The axes are crossed: X getters read the group's Y values and Y getters read the X values,
     * here and in the offset getters below.
     */
    public float getScaleX()
    {
        return tuneGroup.getSizeY();
    }

    public float getScaleY()
    {
        return tuneGroup.getSizeX();
    }

    public float getOffsetX()
    {
        return tuneGroup.getOffsetY();
    }

    public float getOffsetY()
    {
        return tuneGroup.getOffsetX();
    }

    public float getMinScale() {
        return 0.00033333336f;
    }

    public boolean hasProcess()
    {
        return undoRedoStack.hasProcess();
    }

    public void commitStretch() {
        tuneGroup.confirmEdit();
        view.requestRender();
    }

    public void redo() {
        tuneGroup.redoEdit();
        view.requestRender();
    }

    public void undo() {
        tuneGroup.undoEdit();
        view.requestRender();
    }

    public void setScale(float widthScale) {
        tuneGroup.setDragOffset(widthScale);
        view.requestRender();
    }

    public void setScaleXY(float heightWidthScale, float widthScale)
    {
        tuneGroup.setHeightRatioB(heightWidthScale);
        tuneGroup.setWidthRatio(widthScale);
    }

    public void setMode(int statisticsMode, boolean isHeighten)
    {
        // isHeighten selects MODE_HEIGHT, otherwise MODE_WIDTH, and this is recorded together with
        // the statistics mode.
        tuneGroup.recordEdit(statisticsMode, isHeighten ? MODE_HEIGHT : MODE_WIDTH);
    }

    public void setFlag(boolean flag)
    {
        tuneGroup.setMirrored(flag);
    }

    public void animateThen(boolean first, final Runnable runnable) {
        animateThenDelayed(first, runnable, 200);
    }

    public void animateThenDelayed(boolean first, final Runnable runnable, int duration) {
        // If the group's scale already equals the projection's x scale, the camera is in place, so
        // the callback runs at once and no animation starts.
        if (tuneGroup.getScale() == (view.getProjectionMatrix()[0])){
            if (runnable != null){
                runnable.run();
            }
            return;
        }
        tuneGroup.setMaskBuffer(first);
        // Moves the camera to the group's scale with zero offsets over duration ms. The callback
        // then waits 50 ms before running the runnable.
        moveCamera(tuneGroup.getScale(), 0, 0, (Runnable) () -> {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (runnable != null){
                runnable.run();
            }
        }, duration, false);
    }

    public void setPosition(float minusWidth, float minusHeight)
    {
        tuneGroup.setHeightRatio(minusWidth);
        tuneGroup.setHeightRatioA(minusHeight);
    }

    public void initUndoRedo(int total,boolean canUndo2Ori ) {
        tuneGroup.setExtraCount(total);
        // The group's view count becomes the slot offset, so the history slots are numbered after
        // the view slots.
        undoRedoStack = new HeightenUndoRedoStack(total, tuneGroup.getViewCount(),canUndo2Ori);
        tuneGroup.setUndoStack(undoRedoStack);
    }

    public boolean hasStatisticsMode(int statisticsMode) {
        return undoRedoStack.hasIncludeStaMode(statisticsMode);
    }

    public void setMaxSize(int size) {
        this.maxSize = size;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Without background params the stack keeps 5 steps and allows undoing back to the
        // original; otherwise it uses params.count and params.visible.
        if (params == null){
            initUndoRedo(5,true);
        }else {
            initUndoRedo(params.count,params.visible);
        }
    }

    public void resetViewThenDelayed(final Runnable runnable, int duration) {
        tuneGroup.setDrawPending();
        // Animates back to the base scale. Once the animation ends, it pauses, rebuilds the
        // framebuffers and then runs the callback.
        moveCamera(tuneGroup.getBaseScale(), 0f, 0f,
                (Runnable) () -> {
                    pause();
                    tuneGroup.createFramebuffers();
                    if (runnable != null) {
                        runnable.run();
                    }
                }, duration, false);
    }

    public void resetViewThen(final Runnable runnable) {
        resetViewThenDelayed(runnable, 200);
    }
}
