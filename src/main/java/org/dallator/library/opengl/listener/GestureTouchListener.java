/*
 * Turns one-finger touches into pan callbacks on a GestureCallback, and keeps the base listener's
 * zoom and settle behavior. A down reports onOperateStart and enters LOCK. Moves within the 150 ms
 * quick-click window are ignored; after that the gesture becomes OPERATE. In OPERATE,
 * dispatchGesture tests whether the finger is on the image and sends onTapOutside or pan steps
 * gated by touchSlop. A second finger that arrives quickly starts a quick zoom instead. On release
 * it reports scale, onRelease, and then either onOperateEnd or a settle animation.
 */
package org.dallator.library.opengl.listener;

import android.view.MotionEvent;

import org.dallator.library.opengl.MTGLSurfaceView;

public class GestureTouchListener extends MTGLBaseListener {
    /**
     * Set once a move in OPERATE lands on the image, and then kept, so later moves keep panning
     * even off the image; cleared on each down.
     */
    private boolean dragging = false;
    /**
     * True after onPanStart has been sent for this gesture; it chooses between onPanStart and
     * onMove.
     */
    private boolean panStarted = false;
    private GestureCallback callback = null;
    /**
     * Pixel distance from the anchor that a move must exceed before a pan step is reported.
     */
    private float touchSlop = 10;
    /**
     * Pixel position of the last reported pan step, or of the down point before the first step.
     */
    private float anchorX;
    private float anchorY;

    public GestureTouchListener(MTGLSurfaceView glSurfaceView) {
        super(glSurfaceView);
    }

    @Override
    protected void onTouchDown(MotionEvent event) {
        // The base down handling is not called, so no long press is scheduled and no double-tap
        // reset happens; lastTouchTime starts the window that isQuickClick measures.
        lastX = toWorldX(event.getX());
        lastY = toWorldY(event.getY());
        lastTouchTime = System.currentTimeMillis();
        touchMode = TouchMode.LOCK;
        anchorX = event.getX();
        anchorY = event.getY();
        dragging = false;
        panStarted = false;
        if (callback != null) {
            callback.onOperateStart(new TouchEvent(anchorX, anchorY,
                    toWorldX(anchorX), toWorldY(anchorY), toModelX(anchorX),
                    toModelY(anchorY)));
        }
    }

    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onTouchMove(MotionEvent event) {
        if (touchMode == TouchMode.LOCK) {
            // A move within 150 ms of the down is dropped; the first later move switches to
            // OPERATE and is handled below in the same call.
            if (isQuickClick()) {
                return;
            } else {
                touchMode = TouchMode.OPERATE;
            }
        }
        if (touchMode == TouchMode.OPERATE) {
            dispatchGesture(event);
        } else if (touchMode == TouchMode.DRAG) {
            onDrag(event);
        } else if (touchMode == TouchMode.ZOOM
                || touchMode == TouchMode.QUICK_ZOOM) {
            onZoom(event);
        }
    }

    private void dispatchGesture(MotionEvent event) {
        if (callback == null)
            return;
        TouchEvent info = new TouchEvent(event.getX(), event.getY(),
                toWorldX(event.getX()), toWorldY(event.getY()),
                toModelX(event.getX()), toModelY(event.getY()));
        if (dragging || isInsideImage(event)) {
            dragging = true;
            // Example: slop 10, anchor x 100. A move to 105 reports nothing, while a move to 112
            // sends onPanStart the first time and moves the anchor to 112, so the next onMove
            // needs another 10 pixels.
            if (Math.abs(anchorX - event.getX()) > touchSlop
                    || Math.abs(anchorY - event.getY()) > touchSlop) {
                if (!panStarted) {
                    panStarted = true;
                    callback.onPanStart(info);
                } else {
                    callback.onMove(info);
                }
                anchorX = event.getX();
                anchorY = event.getY();
            }
            // Fires on every move once panning has begun, including the move that just sent
            // onPanStart or onMove.
            if (panStarted) {
                callback.onPanning(info);
            }
        } else {
            // Until some move lands on the image, every move reports a tap outside instead.
            callback.onTapOutside(info);
        }
    }

    private boolean isInsideImage(MotionEvent event) {
        // Treats the image as a box centered at (transX, transY) in world units, with half-width
        // scale*getInvRatioX and half-height scale*getInvRatioY; a point on the border counts as
        // inside.
        float touchX = toWorldX(event.getX());
        float touchY = toWorldY(event.getY());
        if (touchX > getScale() * getInvRatioX() + getTransX()) {
            return false;
        } else if (touchX < -getScale() * getInvRatioX() + getTransX()) {
            return false;
        } else if (touchY > getScale() * getInvRatioY() + getTransY()) {
            return false;
        } else if (touchY < -getScale() * getInvRatioY() + getTransY()) {
            return false;
        }
        return true;
    }

    @Override
    protected void onPointerDown(MotionEvent event) {
        // Only a second finger within 150 ms of the first starts a zoom; a later second finger
        // leaves touchMode unchanged, so a slow pinch does nothing.
        if (isQuickClick()) {
            touchMode = TouchMode.QUICK_ZOOM;
            if (callback != null) {
                callback.onQuickZoomStart();
            }
            onZoomStart(event);
        }
    }

    private float toModelX(float ndcX) {
        // Takes a pixel x, converts it to world space, then removes the translation and scale.
        // Example: width 1000, x 750, transX 0, scale 2 gives (1.5 - 1 - 0) / 2 = 0.25.
        return (((ndcX / getViewWidth()) * 2 - 1 - getTransX()) / getScale());
    }

    private float toModelY(float ndcY) {
        // Same as toModelX but with the axis flipped, so pixel row 0 becomes world +1 before the
        // translation and scale are removed.
        return ((1 - 2 * (ndcY / getViewHeight()) - getTransY()) / getScale());
    }

    public void setTouchSlop(float touchSlop) {
        this.touchSlop = touchSlop;
    }

    @Override
    protected void onTouchUp(MotionEvent event) {
        // Runs first, so onScaleChanged comes before onRelease; an OPERATE gesture then ends with
        // onOperateEnd and no settle, while any other mode animates back into bounds.
        onGestureEnd();
        if (callback != null) {
            callback.onRelease();
        }
        if (touchMode == TouchMode.OPERATE) {
            if (callback != null) {
                callback.onOperateEnd();
            }
        } else {
            settle();
        }
        touchMode = TouchMode.NONE;
    }

    @Override
    protected void cancelZoom() {
        if (touchMode == TouchMode.ZOOM || touchMode == TouchMode.QUICK_ZOOM) {
            touchMode = TouchMode.NONE;
        }
    }

    @Override
    protected void onGestureEnd() {
        super.onGestureEnd();
        // Reported only when the scale differs from exactly 1.
        if (callback != null && getScale() != 1) {
            callback.onScaleChanged(getScale());
        }
    }

    /**
     * Each TouchEvent is built from the pixel, world and model coordinates of one point, in that
     * order.
     */
    public interface GestureCallback {
        void onTapOutside(TouchEvent info);

        void onPanStart(TouchEvent info);

        void onPanning(TouchEvent info);

        void onMove(TouchEvent info);

        void onScaleChanged(float scale);

        void onRelease();

        void onOperateEnd();

        void onQuickZoomStart();

        void onOperateStart(TouchEvent info);
    }

}
