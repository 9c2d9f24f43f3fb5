package com.draderia.autoeditor.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.draderia.autoeditor.edit.view.widget.SkinUpShowView;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.base.TuneView;
import org.dallator.library.opengl.listener.MTGLBaseListener;
import org.dallator.library.opengl.tune.BaseGlFilter;

/**
 * Forwards to the renderer or the zoom listener. Renderer calls are followed by requestRender so
 * the queued change is drawn.
 */
public class SkinTuneView extends TuneView {
    public SkinTuneView(Context context, MTGLSurfaceView surfaceView) {
        // The casts rely on createListener and createRenderer. Subclasses overriding
        // createRenderer must still return a SkinTuneRenderer. Pan and scale start enabled.
        super(context, surfaceView, null);
        ((ZoomTouchListener) this.listener).setEnabled(true);
        ((ZoomTouchListener) this.listener).setScaleEnabled(true);
    }

    @Override
    protected MTGLBaseListener createListener() {
        return new ZoomTouchListener(this.view, this, this.tuneGroup);
    }

    @Override
    protected BaseGlFilter createTuneGroup() {
        return createRenderer();
    }

    /**
     * Hook for subclasses to supply a different renderer.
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

    public boolean canRedo() {
        // Read directly, while undo and redo are queued, so a pending task is not yet reflected.
        return (( SkinTuneRenderer ) this.tuneGroup).canRedo();
    }

    public void undo(Runnable runnable) {
        ((SkinTuneRenderer) this.tuneGroup).undo(runnable);
        requestRender();
    }

    public boolean canUndo() {
        return (( SkinTuneRenderer ) this.tuneGroup).canUndo();
    }

    public void touchDown(float f, float f2, float f3, float f4) {
         (( SkinTuneRenderer ) this.tuneGroup).touchDown(f, f2, f3, f4);
        requestRender();
    }

    public void touchMove(float f, float f2, float f3, float f4) {
         (( SkinTuneRenderer ) this.tuneGroup).touchMove(f, f2, f3, f4);
        requestRender();
    }

    public void touchUp(float f, float f2, float f3, float f4, Runnable runnable) {
         (( SkinTuneRenderer ) this.tuneGroup).touchUp(f, f2, f3, f4, runnable);
        requestRender();
    }

    /**
     * This overload starts the touch in the filter, then runs the callback.
     */
    public void touchDown(float f, float f2, float f3, float f4, Runnable runnable) {
        (( SkinTuneRenderer ) this.tuneGroup).touchDownWithCallback(f, f2, f3, f4, runnable);
        requestRender();
    }

    public void setScrawlAlpha(float f) {
        (( SkinTuneRenderer ) this.tuneGroup).setScrawlAlpha(f);
        requestRender();
    }

    public void setMaskVisible(boolean visible) {
        ( ( SkinTuneRenderer ) this.tuneGroup).setMaskVisible(visible);
        requestRender();
    }

    public void setBrushParams(float b1, float b2, float b3, int b4) {
        ( ( SkinTuneRenderer ) this.tuneGroup).setBrushParams(b1, b2, b3, b4);
        requestRender();
    }

    public void setBrushSize(int i, int i2) {
        ( ( SkinTuneRenderer ) this.tuneGroup).setBrushSize(i, i2);
        requestRender();
    }


    public void setBrushMode(int mode) {
        ((SkinTuneRenderer) this.tuneGroup).setBrushMode(mode);
        ((ZoomTouchListener) this.listener).setShowSkinCircle(mode == 0);
        requestRender();
    }

    /**
     * Toggles panning only. Scaling is controlled by setInteractive.
     */
    public void setPanEnabled(boolean enabled) {
        ((ZoomTouchListener) this.listener).setEnabled(enabled);
    }

    public void setInteractive(boolean enabled) {
        ((ZoomTouchListener) this.listener).setScaleEnabled(enabled);
    }

    public void setBrushCachingSteps(String str) {
        ((SkinTuneRenderer) this.tuneGroup).setBrushCachingSteps(str);
        requestRender();
    }

    public void setSkinAlpha(float f) {
        ((SkinTuneRenderer) this.tuneGroup).setSkinAlpha(f);
        requestRender();
    }

    /**
     * Feeds events straight to the zoom listener, bypassing normal touch dispatch.
     */
    public void dispatchTouch(MotionEvent motionEvent) {
        ((ZoomTouchListener) this.listener).onTouch(this.view, motionEvent);
    }

    public void setBrushColor(int i, int i2, int i3) {
        ((SkinTuneRenderer) this.tuneGroup).setBrushColor(i, i2, i3);
        requestRender();
    }

    public void onBrushPositionChanged(int i, int i2) {
        ((SkinTuneRenderer) this.tuneGroup).onBrushPositionChanged(i, i2);
        requestRender();
    }

    public void requestPositionOfColor(int i, int i2, int i3, int i4, int i5) {
        ((SkinTuneRenderer) this.tuneGroup).requestPositionOfColor(i, i2, i3, i4, i5);
        requestRender();
    }

    public void pickColorAt(int i, int i2, int i3, int i4) {
        (( SkinTuneRenderer ) this.tuneGroup).pickColorAt(i, i2, i3, i4);
        requestRender();
    }

    public void readResult(int[] outBuffer, int x, int y, Runnable callback) {
        ((SkinTuneRenderer) this.tuneGroup).readResult(outBuffer, x, y, callback);
        requestRender();
    }

    /**
     * Runs immediately on the calling thread, is not queued, and requests no render.
     */
    public void setColorSample(Bitmap bitmap, int i) {
        (( SkinTuneRenderer ) this.tuneGroup).applyEffect(bitmap, i);
    }

    public void setInputMask(Bitmap bitmap, int i, Runnable runnable) {
        (( SkinTuneRenderer ) this.tuneGroup).setInputMask(bitmap, i, runnable);
        requestRender();
    }

    public void setInputImage(Bitmap bitmap, boolean z) {
        (( SkinTuneRenderer ) this.tuneGroup).setInputImage(bitmap, z);
        requestRender();
    }
}
