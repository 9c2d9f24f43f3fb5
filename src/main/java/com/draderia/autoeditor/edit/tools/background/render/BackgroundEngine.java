/*
 * Controller that links a GL surface view to a BackgroundTuneGroup and exposes the background
 * tool's editing actions. Most methods forward to the tune group, which queues the work, and then
 * call requestRender() to ask for a frame; setEditMode does not. Slider values arrive as integers
 * and are divided by 100f here, so 40 becomes 0.4 before it reaches the tune group. Bitmap inputs
 * are checked first, and a null or recycled one makes the call do nothing.
 */
package com.draderia.autoeditor.edit.tools.background.render;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.draderia.autoeditor.edit.tools.background.callback.BackgroundTouchListener;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.base.BaseTuneController;
import org.dallator.library.opengl.listener.MTGLBaseListener;

public class BackgroundEngine extends BaseTuneController<BackgroundTuneGroup, MTGLBaseListener> {

    /**
     * Touch down and up callbacks, handed to the BackgroundTouchListener through setListener().
     */
    public interface BackgroundListener{
        void onTouchDown(MotionEvent event);
        void onTouchUp(MotionEvent event);
    }

    public BackgroundEngine(Context context, MTGLSurfaceView surfaceView) {
        super(context, surfaceView, null);
    }


    @Override
    protected BackgroundTuneGroup createTuneGroup() {
        // This is the tune group that every filter call below goes through.
        return new BackgroundTuneGroup(context);
    }

    @Override
    protected MTGLBaseListener createListener() {
        // setListener() casts the listener back to BackgroundTouchListener, so this must keep
        // returning that type.
        return new BackgroundTouchListener(view);
    }

    public String getSelectedTag() {
        // Read from the filter directly, not queued.
        return tuneGroup.getDescribe();
    }

    public void refresh() {
        // recoverPosition() only queues the position reset; requestRender() then asks for a frame.
        tuneGroup.recoverPosition();
        requestRender();
    }

    public void setStickerRect(int viewWidth, int viewHeight, Rect rect) {
        // Applied to the filter at once rather than queued, then a frame is requested.
        tuneGroup.setTouchArea(viewWidth, viewHeight, rect);
        requestRender();
    }

    public void setListener(BackgroundListener listener) {
        ((BackgroundTouchListener)this.listener).setTouchCallback(listener);
    }

    public void removeSticker(String filterId) {
        tuneGroup.deletePeople(filterId);
        requestRender();
    }

    public void setBlend(final String filterId, int value) {
        // Converts the slider value to an intensity; for example, 30 gives 0.3 for the
        // filterIntensity uniform.
        tuneGroup.setFilterIntensity(filterId, value / 100f);
        requestRender();
    }

    public void setStickerColor(final String filterId, final int r, final int g, final int b, final int colorType) {
        tuneGroup.setPeopleColor(filterId, r, g, b, colorType);
        requestRender();
    }

    public void setEdge(String filterId, int value, Runnable runnable) {
        // The tune group splits value/100f into edge, blend and brightness, then runs runnable
        // inside the same queued task.
        tuneGroup.changeMaskEdge(filterId, value / 100f, runnable);
        requestRender();
    }

    public void updateSticker(String filterId, NativeBitmap backgroundBitmap, NativeBitmap mask) {
        // A null or recycled bitmap or mask makes this a no-op, and no frame is requested.
        if (backgroundBitmap == null || backgroundBitmap.isRecycled() ||
                mask == null || mask.isRecycled()) {
            return;
        }
        // recycle is true, so the tune group recycles these images once the queued replace has
        // handed them to the filter.
        tuneGroup.replaceObject(filterId, backgroundBitmap.getImage(), mask.getImage(), true);
        requestRender();
    }

    public void addSticker(String filterId, NativeBitmap backgroundBitmap, NativeBitmap mask, boolean orderByY) {
        if (backgroundBitmap == null || backgroundBitmap.isRecycled() ||
                mask == null || mask.isRecycled()) {
            return;
        }
        // orderByY goes to the filter unchanged; as in updateSticker, the images are recycled
        // after the queued add.
        tuneGroup.addObject(filterId, backgroundBitmap.getImage(), mask.getImage(), orderByY, true);
        requestRender();
    }

    /**
     * Unlike most setters here, this does not call requestRender() afterwards.
     */
    public void setStickerEnabled(String filterId, boolean hidden) {
        tuneGroup.setFilterHidden(filterId, hidden);
    }

    public void setEditMode(boolean showOriginal) {
        // Only sets the flag that drawFrame() reads; no frame is requested.
        tuneGroup.setShowOriginal(showOriginal);
    }

    public void setBackgroundBitmap(NativeBitmap backgroundBitmap, boolean withAgeRatio) {
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            return;
        }
        // recycle is false here, so the background image is not recycled by the tune group.
        tuneGroup.addBackground(backgroundBitmap.getImage(), false, withAgeRatio);
        requestRender();
    }

    /**
     * requestRender() runs before the event is handed on, whatever the filter returns.
     */
    public boolean handleTouch(MotionEvent event) {
        requestRender();
        return tuneGroup.onTouchEvent(event);
    }

    public float getRotation(String filterId) {
        // Read straight from the filter in radians, not queued.
        return tuneGroup.getRotationRadian(filterId);
    }

    public void hideSticker(int value) {
        // Sets the background blur size; the tune group divides by 10, so 25 becomes 2.5.
        tuneGroup.setBlurSize(value);
        requestRender();
    }

    public void setBrightness(String filterId, int value) {
        // Same /100f scaling; for example, 50 gives a brightness alpha of 0.5.
        tuneGroup.setBrightnessAlpha(filterId, value / 100f);
        requestRender();
    }

    public void resetSticker(String filterTypeId) {
        // Zeroes edge, shadow, intensity and brightness for this id, with no callback after the
        // edge change.
        tuneGroup.changeMaskEdge(filterTypeId, 0, null);
        tuneGroup.setShadowIntensity(filterTypeId, 0);
        tuneGroup.setFilterIntensity(filterTypeId, 0);
        tuneGroup.setBrightnessAlpha(filterTypeId, 0);
        // Blur size takes no id, so this resets it for the whole background, not just this
        // sticker.
        tuneGroup.setBlurSize(0);
        requestRender();
    }

    public void setShadow(String filterId, int value) {
        // Same /100f scaling as setBlend, written to the shadowIntensity uniform.
        tuneGroup.setShadowIntensity(filterId, value / 100f);
        requestRender();
    }

    public void setFillBitmap(NativeBitmap backgroundBitmap) {
        // Same as setBackgroundBitmap with withAgeRatio set to true.
        setBackgroundBitmap(backgroundBitmap, true);
    }

    public void setCallback(Runnable runnable) {
        // The runnable goes onto the tune group's init-task queue, like the setters' work, instead
        // of running here.
        tuneGroup.queueTask(runnable);
        requestRender();
    }

    /**
     * Called by the colour panel's OK and Cancel while the tool stays open, so the tune group its
     * view draws with is kept (its GL objects go with the view's GL context); only a frame is asked for.
     */
    public void release() {
        requestRender();
    }
}
