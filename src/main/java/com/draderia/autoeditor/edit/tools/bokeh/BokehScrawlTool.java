/*
 * A scrawl view that loads an image and its body mask into a BokehScrawlGroup and can undo every
 * stroke back to an empty history. It routes touch input either to upShowView or to the surface
 * view, depending on whether upShowView is showing.
 */
package com.draderia.autoeditor.edit.tools.bokeh;

import android.content.Context;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.base.ScrawlView;
import org.dallator.library.opengl.listener.GestureTouchListener;
import org.dallator.library.opengl.widget.UpShowView;

/**
 * Scrawl view whose tune group is a BokehScrawlGroup; setBitmaps loads the image together with its
 * mask.
 */
public final class BokehScrawlTool extends ScrawlView<BokehScrawlGroup> {
    public BokehScrawlTool(Context context, MTGLSurfaceView mtglSurfaceView,
                           UpShowView upShowView) {
        this(context, mtglSurfaceView, upShowView, null);
    }

    public BokehScrawlTool(Context context, MTGLSurfaceView mtglSurfaceView,
                           UpShowView upShowView, BackgroundColor backgroundColor) {
        super(context, mtglSurfaceView, upShowView, backgroundColor);
    }

    /**
     * The mask reaches the tune group before the image is loaded, so it is already in place when
     * loadBitmap runs.
     */
    public void setBitmaps(NativeBitmap optionBitmap, NativeBitmap maskBitmap) {
        tuneGroup.loadBodyMask(maskBitmap);
        super.loadBitmap(optionBitmap);
    }

    /**
     * Undoes every step, so the history is empty and the view shows the image without strokes.
     */
    public void clearStack() {
        while (stack.canUndo()) {
            stack.undo();
        }
        // This runs even when there was nothing to undo.
        refreshEmpty();
    }

    @Override
    public void attachGesture() {
        super.attachGesture();
        // While upShowView is visible, its touch listener takes the gestures; otherwise the
        // listener's callback is cleared and the listener, which may be null, is handed to the
        // surface view instead.
        if (upShowView.isShown()) {
            upShowView.setOnTouchListener(listener);
        } else {
            if (listener != null) {
                listener.setCallback(null);
            }
            view.setGestureListener(listener);
        }
    }

    @Override
    protected BokehScrawlGroup createTuneGroup() {
        return new BokehScrawlGroup(context);
    }
}
