package com.draderia.autoeditor.edit.tools.background.render;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.draderia.autoeditor.edit.tools.background.callback.BackgroundTouchListener;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.base.d_2;
import org.dallator.library.opengl.listener.MTGLBaseListener;

/**
 * Forwards background edits to BackgroundTuneGroup; integer slider values are scaled by 1/100
 * before forwarding.
 */
public class BackgroundEngine extends d_2<BackgroundTuneGroup> {

    public interface BackgroundListener{
        void onTouchDown(MotionEvent event);
        void onTouchUp(MotionEvent event);
    }

    public BackgroundEngine(Context context, MTGLSurfaceView surfaceView) {
        super(context, surfaceView, null);
    }


    @Override
    protected BackgroundTuneGroup w() {
        return new BackgroundTuneGroup(c);
    }

    @Override
    protected MTGLBaseListener v() {
        return new BackgroundTouchListener(a);
    }

    public String getDescribe() {
        return d.getDescribe();
    }

    public void recoverPosition() {
        d.recoverPosition();
        x();
    }

    public void setTouchArea(int viewWidth, int viewHeight, Rect rect) {
        d.setTouchArea(viewWidth, viewHeight, rect);
        x();
    }

    public void setTouchCallback(BackgroundListener listener) {
        ((BackgroundTouchListener)this.e).setTouchCallback(listener);
    }

    public void deletePeople(String filterId) {
        d.deletePeople(filterId);
        x();
    }

    /**
     * The value is divided by 100, so 75 arrives as 0.75f.
     */
    public void setFilterIntensity(final String filterId, int value) {
        d.setFilterIntensity(filterId, value / 100f);
        x();
    }

    public void setPeopleColor(final String filterId, final int r, final int g, final int b, final int colorType) {
        d.setPeopleColor(filterId, r, g, b, colorType);
        x();
    }

    /**
     * The value is scaled like the others; runnable is passed through and may be null.
     */
    public void changeMaskEdge(String filterId, int value, Runnable runnable) {
        d.changeMaskEdge(filterId, value / 100f, runnable);
        x();
    }

    /**
     * Null or recycled inputs are ignored with no callback. The Bitmaps from getImage() are
     * recycled once the queued replace runs, so callers must not reuse them.
     */
    public void replaceObject(String filterId, NativeBitmap backgroundBitmap, NativeBitmap mask) {
        if (backgroundBitmap == null || backgroundBitmap.isRecycled() ||
                mask == null || mask.isRecycled()) {
            return;
        }
        d.replaceObject(filterId, backgroundBitmap.getImage(), mask.getImage(), true);
        x();
    }

    /**
     * Has the same null and recycled guard as replaceObject. Both images are recycled after the
     * add runs.
     */
    public void addObject(String filterId, NativeBitmap backgroundBitmap, NativeBitmap mask, boolean orderByY) {
        if (backgroundBitmap == null || backgroundBitmap.isRecycled() ||
                mask == null || mask.isRecycled()) {
            return;
        }
        d.addObject(filterId, backgroundBitmap.getImage(), mask.getImage(), orderByY, true);
        x();
    }

    /**
     * Unlike most setters here, this does not call x() afterwards.
     */
    public void setFilterHidden(String filterId, boolean hidden) {
        d.setFilterHidden(filterId, hidden);
    }

    public void setShowOriginal(boolean showOriginal) {
        d.setShowOriginal(showOriginal);
    }

    /**
     * Passes recycle=false, so the background image is left alive after it is handed over.
     */
    public void addBackground(NativeBitmap backgroundBitmap, boolean withAgeRatio) {
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            return;
        }
        d.addBackground(backgroundBitmap.getImage(), false, withAgeRatio);
        x();
    }

    /**
     * x() runs before the event is handed on, whatever the filter returns.
     */
    public boolean onTouchEvent(MotionEvent event) {
        x();
        return d.onTouchEvent(event);
    }

    public float getRotationRadian(String filterId) {
        return d.getRotationRadian(filterId);
    }

    public void setBlurSize(int value) {
        d.setBlurSize(value);
        x();
    }

    public void setBrightnessAlpha(String filterId, int value) {
        d.setBrightnessAlpha(filterId, value / 100f);
        x();
    }

    /**
     * Zeroes edge, shadow, intensity and brightness for this filter. It also zeroes blur size,
     * which is not per filter and so affects every filter.
     */
    public void resetFilter(String filterTypeId) {
        d.changeMaskEdge(filterTypeId, 0, null);
        d.setShadowIntensity(filterTypeId, 0);
        d.setFilterIntensity(filterTypeId, 0);
        d.setBrightnessAlpha(filterTypeId, 0);
        d.setBlurSize(0);
        x();
    }

    public void setShadowIntensity(String filterId, int value) {
        d.setShadowIntensity(filterId, value / 100f);
        x();
    }

    /**
     * withAgeRatio defaults to true.
     */
    public void addBackground(NativeBitmap backgroundBitmap) {
        addBackground(backgroundBitmap, true);
    }

    public void queueTask(Runnable runnable) {
        d.queueTask(runnable);
        x();
    }
}
