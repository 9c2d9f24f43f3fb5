/*
 * Touch listener for a GL surface view. It keeps the base class's down and up handling, then
 * forwards each down and up event to an optional background-engine listener.
 */
package com.draderia.autoeditor.edit.tools.background.callback;

import android.view.MotionEvent;

import com.draderia.autoeditor.edit.tools.background.render.BackgroundEngine;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.listener.MTGLBaseListener;

public class BackgroundTouchListener extends MTGLBaseListener {
    /**
     * Null until setTouchCallback is called; while it is null, only the base class handles events.
     */
    private BackgroundEngine.BackgroundListener listener;

    public BackgroundTouchListener(MTGLSurfaceView mtglSurfaceView) {
        super(mtglSurfaceView);
    }

    @Override
    protected void onTouchDown(MotionEvent motionEvent) {
        super.onTouchDown(motionEvent);
        if (this.listener != null) {
            this.listener.onTouchDown(motionEvent);
        }
    }

    /**
     * Can replace the listener or clear it with null at any time.
     */
    public void setTouchCallback(BackgroundEngine.BackgroundListener backgroundListener) {
        this.listener = backgroundListener;
    }

    @Override
    protected void onTouchUp(MotionEvent motionEvent) {
        super.onTouchUp(motionEvent);
        if (this.listener != null) {
            this.listener.onTouchUp(motionEvent);
        }
    }
}
