/*
 * Reports where touches fall on the texture through LockCallback, and keeps the base pinch zoom. A
 * down enters LOCK. Moves after the 150 ms quick-click window switch to OPERATE and report each
 * point, mapped by toTextureX/toTextureY. A second finger within that window starts a quick zoom
 * that reports the pixel midpoint of the two fingers instead. On release, the final point is
 * reported unless a quick zoom happened, then onRelease.
 */
package org.dallator.library.opengl.listener;

import android.graphics.PointF;
import android.view.MotionEvent;

import org.dallator.library.opengl.MTGLSurfaceView;

public class LockTouchListener extends MTGLBaseListener {

    private LockCallback callback = null;

    public LockTouchListener(MTGLSurfaceView glSurfaceView) {
        super(glSurfaceView);
    }

    /**
     * Reused for every midpoint rather than allocated per move; it holds pixel coordinates.
     */
    private PointF midpoint = new PointF();
    /**
     * Set when a quick zoom starts, so the release does not report the lifting finger as a touch
     * point.
     */
    private boolean quickZoomed = false;

    @Override
    protected void onTouchDown(MotionEvent event) {
        // Stores world coordinates here, where the base handler stores pixels; no long press is
        // scheduled and no double-tap reset happens.
        downX = toWorldX(event.getX());
        downY = toWorldY(event.getY());
        lastTouchTime = System.currentTimeMillis();
        touchMode = TouchMode.LOCK;
        quickZoomed = false;
    }

    public void setCallback(LockCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onTouchMove(MotionEvent event) {
        if (touchMode == TouchMode.LOCK) {
            if (isQuickClick())
                return;
            else
                touchMode = TouchMode.OPERATE;
        }
        if (touchMode == TouchMode.OPERATE) {
            notifyTouchPoint(event);
        } else if (touchMode == TouchMode.DRAG) {
            onDrag(event);
        } else if (touchMode == TouchMode.ZOOM
                || touchMode == TouchMode.QUICK_ZOOM) {
            onZoom(event);
            // After each zoom step the pinch midpoint is reported as the touch point.
            setScreenMidpoint(midpoint, event);
            notifyFocus(midpoint);
        }
    }

    @Override
    protected void onPointerDown(MotionEvent event) {
        // Only a second finger within 150 ms of the down counts; otherwise touchMode stays as it
        // was.
        if (isQuickClick()) {
            touchMode = TouchMode.QUICK_ZOOM;
            onZoomStart(event);
            setScreenMidpoint(midpoint, event);
            notifyFocus(midpoint);
            quickZoomed = true;
        }
    }

    private void notifyTouchPoint(MotionEvent event) {
        if (callback != null) {
           callback.onTouchPoint(new TouchInfo(event, toTextureX(
                    event.getX()), toTextureY(event.getY())));
        }
    }

    public float toTextureX(float ndcX) {
        // Pixel to world, then translation and scale removed, then -halfRatio..+halfRatio mapped
        // to 0..1. Example: halfRatio 1 gives model 0 → 0.5, -1 → 0, 1 → 1. transform must be set
        // before this is called.
        float halfRatio = 1.0f / transform.getScaleY();
        return ((((ndcX / getViewWidth()) * 2 - 1 - getTransX()) / getScale() + halfRatio) / (halfRatio * 2f));
    }

    public float toTextureY(float ndcY) {
        float halfRatio = 1.0f / transform.getScaleX();
        return (((1 - 2 * (ndcY / getViewHeight()) - getTransY()) / getScale() + halfRatio) / (halfRatio * 2f));
    }

    /**
     * Needs at least two pointers; averages pointers 0 and 1.
     */
    private void setScreenMidpoint(PointF midpoint, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        midpoint.set(x, y);
    }

    private void notifyFocus(PointF focus) {
        if (callback != null) {
            callback.onTouchPoint(new TouchInfo(focus, toTextureX(focus.x),
                    toTextureY(focus.y)));
        }
    }

    @Override
    protected void onTouchUp(MotionEvent event) {
        onGestureEnd();
        // Settles only when the view may have moved or zoomed; OPERATE and LOCK gestures never
        // touched the transform.
        if (touchMode != TouchMode.OPERATE && touchMode != TouchMode.LOCK) {
            settle();
        }
        if (!quickZoomed) {
            notifyTouchPoint(event);
        }
        if (callback != null) {
            callback.onRelease();
        }
        touchMode = TouchMode.NONE;
    }

    @Override
    protected void onGestureEnd() {
        super.onGestureEnd();
        // Unlike GestureTouchListener, the scale is reported on every gesture end, even when it is
        // 1.
        if (callback != null) {
            callback.onScaleChanged(getScale());
        }
    }

    public interface LockCallback {
        void onTouchPoint(TouchInfo touchInfo);

        void onScaleChanged(float scale);

        void onRelease();
    }

}
