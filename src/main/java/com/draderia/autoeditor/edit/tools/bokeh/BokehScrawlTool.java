package com.draderia.autoeditor.edit.tools.bokeh;

import android.content.Context;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.base.ScrawlView;
import org.dallator.library.opengl.listener.GestureTouchListener;
import org.dallator.library.opengl.widget.UpShowView;

/**
 * Scrawl view whose tune group is a MessageUtils; setBitmaps loads the image together with its
 * mask.
 */
public final class BokehScrawlTool extends ScrawlView<MessageUtils> {
    public BokehScrawlTool(Context context, MTGLSurfaceView mtglSurfaceView,
                           UpShowView mUpShowView) {
        this(context, mtglSurfaceView, mUpShowView, null);
    }

    public BokehScrawlTool(Context context, MTGLSurfaceView mtglSurfaceView,
                           UpShowView mUpShowView, BackgroundColor backgroundColor) {
        super(context, mtglSurfaceView, mUpShowView, backgroundColor);
    }

    public void setBitmaps(NativeBitmap optionBitmap, NativeBitmap maskBitmap) {
        tuneGroup.setMaskBitmap(maskBitmap);
        super.loadBitmap(optionBitmap);
    }

    @Override
    public void attachGesture() {
        super.attachGesture();
        // When the preview view is shown, it takes the touches itself. Otherwise the listener is
        // attached to the GL view with its callback cleared. The cast assumes the listener is a
        // GestureTouchListener.
        if (mUpShowView.isShown()) {
            mUpShowView.setOnTouchListener(listener);
        } else {
            if (listener != null) {
                ((GestureTouchListener) listener).setCallback(null);
            }
            view.setGestureListener(listener);
        }
    }

    @Override
    protected MessageUtils createTuneGroup() {
        return new MessageUtils(context);
    }
}
