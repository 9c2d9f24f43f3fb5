/*
 * Wraps the GL surface for skin retouching: it builds a SkinTuneRenderer as its tune group and a
 * ZoomTouchListener as its touch listener, and forwards editing calls to them. Most forwarding
 * methods call requestRender right after queueing, so a frame follows the queued work. The undo
 * and redo queries, touch routing, the pan and zoom switches, and setColorSample do not request a
 * render.
 */
package com.draderia.autoeditor.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.draderia.autoeditor.edit.view.widget.SkinUpShowView;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.base.TuneView;
import org.dallator.library.opengl.listener.MTGLBaseListener;
import org.dallator.library.opengl.tune.BaseGlFilter;

public class SkinTuneView extends TuneView {
    /**
     * Panning and scaling start enabled; setPanEnabled and setInteractive switch them later.
     */
    public SkinTuneView(Context context, MTGLSurfaceView surfaceView) {
        super(context, surfaceView, null);
        ((ZoomTouchListener) this.listener).setEnabled(true);
        ((ZoomTouchListener) this.listener).setScaleEnabled(true);
    }

    /**
     * Returns the ZoomTouchListener type that every cast of this.listener here expects.
     */
    @Override
    protected MTGLBaseListener createListener() {
        return new ZoomTouchListener(this.view, this, this.tuneGroup);
    }

    /**
     * Delegates to createRenderer, so this.tuneGroup is the SkinTuneRenderer that every cast here
     * expects.
     */
    @Override
    protected BaseGlFilter createTuneGroup() {
        return createRenderer();
    }

    /**
     * A subclass may override this to supply its own SkinTuneRenderer.
     */
    protected SkinTuneRenderer createRenderer() {
        return new SkinTuneRenderer(this.context, this.view);
    }

    public void setShowView(SkinUpShowView skinUpShowView) {
        ((ZoomTouchListener) this.listener).setSkinView(skinUpShowView);
    }

    public void setTouchListener(TouchListener touchListener) {
        ((ZoomTouchListener) this.listener).setListener(touchListener);
    }

    public void setColorListener(ColorPickListener colorPickListener) {
        ((SkinTuneRenderer) this.tuneGroup).setColorListener(colorPickListener);
        requestRender();
    }

    public void redo(Runnable runnable) {
        ((SkinTuneRenderer) this.tuneGroup).redo(runnable);
        requestRender();
    }

    /**
     * No render request is made: the answer comes from filter state and may not yet include a
     * queued undo or redo.
     */
    public boolean canRedo() {
        return (( SkinTuneRenderer ) this.tuneGroup).canRedo();
    }

    public void undo(Runnable runnable) {
        ((SkinTuneRenderer) this.tuneGroup).undo(runnable);
        requestRender();
    }

    public boolean canUndo() {
        return (( SkinTuneRenderer ) this.tuneGroup).canUndo();
    }

    /**
     * Each touch step is queued in the renderer and followed by a render request, so strokes show
     * while the finger moves.
     */
    public void touchDown(float x, float y, float width, float height) {
         (( SkinTuneRenderer ) this.tuneGroup).touchDown(x, y, width, height);
        requestRender();
    }

    public void touchMove(float x, float y, float width, float height) {
         (( SkinTuneRenderer ) this.tuneGroup).touchMove(x, y, width, height);
        requestRender();
    }

    public void touchUp(float x, float y, float width, float height, Runnable runnable) {
         (( SkinTuneRenderer ) this.tuneGroup).touchUp(x, y, width, height, runnable);
        requestRender();
    }

    /**
     * This overload starts the touch in the filter, then runs the callback.
     */
    public void touchDown(float x, float y, float width, float height, Runnable runnable) {
        (( SkinTuneRenderer ) this.tuneGroup).touchDownWithCallback(x, y, width, height, runnable);
        requestRender();
    }

    public void setScrawlAlpha(float alpha) {
        (( SkinTuneRenderer ) this.tuneGroup).setScrawlAlpha(alpha);
        requestRender();
    }

    public void setMaskVisible(boolean visible) {
        ( ( SkinTuneRenderer ) this.tuneGroup).setMaskVisible(visible);
        requestRender();
    }

    public void setBrushParams(float preserve, float growth, float color, int size) {
        ( ( SkinTuneRenderer ) this.tuneGroup).setBrushParams(preserve, growth, color, size);
        requestRender();
    }

    public void setBrushSize(int brushSize, int imageTypeBrush) {
        ( ( SkinTuneRenderer ) this.tuneGroup).setBrushSize(brushSize, imageTypeBrush);
        requestRender();
    }


    /**
     * Mode 0 also turns on the skin circle in the touch listener; any other mode turns it off.
     */
    public void setBrushMode(int mode) {
        ((SkinTuneRenderer) this.tuneGroup).setBrushMode(mode);
        ((ZoomTouchListener) this.listener).setShowSkinCircle(mode == 0);
        requestRender();
    }

    /**
     * Only toggles the listener's enabled flag; nothing is queued or redrawn.
     */
    public void setPanEnabled(boolean enabled) {
        ((ZoomTouchListener) this.listener).setEnabled(enabled);
    }

    /**
     * Toggles the listener's scale support, the same flag the constructor turns on.
     */
    public void setInteractive(boolean enabled) {
        ((ZoomTouchListener) this.listener).setScaleEnabled(enabled);
    }

    public void setBrushCachingSteps(String cachingPath) {
        ((SkinTuneRenderer) this.tuneGroup).setBrushCachingSteps(cachingPath);
        requestRender();
    }

    public void setSkinAlpha(float alpha) {
        ((SkinTuneRenderer) this.tuneGroup).setSkinAlpha(alpha);
        requestRender();
    }

    /**
     * Routes an outside MotionEvent through the zoom listener as if it came from this view.
     */
    public void dispatchTouch(MotionEvent motionEvent) {
        ((ZoomTouchListener) this.listener).onTouch(this.view, motionEvent);
    }

    public void setBrushColor(int r, int g, int b) {
        ((SkinTuneRenderer) this.tuneGroup).setBrushColor(r, g, b);
        requestRender();
    }

    public void onBrushPositionChanged(int x, int y) {
        ((SkinTuneRenderer) this.tuneGroup).onBrushPositionChanged(x, y);
        requestRender();
    }

    public void requestPositionOfColor(int r, int g, int b, int width, int height) {
        ((SkinTuneRenderer) this.tuneGroup).requestPositionOfColor(r, g, b, width, height);
        requestRender();
    }

    public void pickColorAt(int x, int y, int width, int height) {
        (( SkinTuneRenderer ) this.tuneGroup).pickColorAt(x, y, width, height);
        requestRender();
    }

    /**
     * Coordinates are view pixels; outBuffer is filled before the callback runs, inside the queued
     * task.
     */
    public void readResult(int[] outBuffer, int x, int y, Runnable callback) {
        ((SkinTuneRenderer) this.tuneGroup).readResult(outBuffer, x, y, callback);
        requestRender();
    }

    /**
     * Not queued and not followed by a render request; the effect runs at once on the calling
     * thread.
     */
    public void setColorSample(Bitmap bitmap, int effect) {
        (( SkinTuneRenderer ) this.tuneGroup).applyEffect(bitmap, effect);
    }

    /**
     * The runnable runs after the filter takes the mask, inside the queued task.
     */
    public void setInputMask(Bitmap bitmap, int isBackground, Runnable runnable) {
        (( SkinTuneRenderer ) this.tuneGroup).setInputMask(bitmap, isBackground, runnable);
        requestRender();
    }

    public void setInputImage(Bitmap bitmap, boolean recycleAfterUse) {
        (( SkinTuneRenderer ) this.tuneGroup).setInputImage(bitmap, recycleAfterUse);
        requestRender();
    }
}
