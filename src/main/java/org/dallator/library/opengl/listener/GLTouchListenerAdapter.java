package org.dallator.library.opengl.listener;

import org.dallator.library.opengl.draw.DrawListener;

/**
 * DrawListener with empty steps, named after the touch: down, draw start, draw end, up, and the
 * pen overlay to refresh when a quick zoom starts. Override the ones needed.
 */
public abstract class GLTouchListenerAdapter implements DrawListener {

    public void onTouchDown() {
    }

    public void onDrawStart() {
    }

    public void onDrawEnd() {
    }

    public void onTouchUp() {
    }

    public void onUpdateUpShowView() {
    }

    @Override
    public void onOperateStart() {
        onTouchDown();
    }

    @Override
    public void onScrawlStart() {
        onDrawStart();
    }

    @Override
    public void onOperateEnd() {
        onDrawEnd();
    }

    @Override
    public void onRelease() {
        onTouchUp();
    }

    @Override
    public void onQuickZoomStart() {
        onUpdateUpShowView();
    }
}
