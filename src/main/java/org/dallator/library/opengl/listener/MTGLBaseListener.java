/*
 * Turns raw touches on the GL surface view into drag, pinch zoom, double-tap reset and long press
 * by editing the view's projection matrix and its scale and translation. onTouch routes each
 * action to overridable hooks, and the touchMode those hooks set decides what later moves do. On
 * release, settle animates the scale and translation back into bounds computed from the image's
 * transformed corners. That animation steps on a background thread, guarded by animLock and a
 * generation counter that a new drag bumps to stop it. Subclasses replace the touch hooks but
 * reuse the coordinate helpers, onZoom and settle.
 */
package org.dallator.library.opengl.listener;

import android.graphics.PointF;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

import org.dallator.library.locale.DensityUtils;
import org.dallator.library.opengl.MTGLRenderer;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.anim.AnimationTiming;

public class MTGLBaseListener implements View.OnTouchListener {
    private static final float SCALE_STEP = 2.5f;
    private static final float DEFAULT_MAX_SCALE = 8.0f;
    protected static final float MAX_ZOOM_SCALE = 10.0f;
    private static final float SCROLL_STEP = 5.0f;
    /**
     * Window after the last down in which a move or a second finger counts as quick; read by
     * isQuickClick.
     */
    private static final int QUICK_CLICK_MS = 150;
    /**
     * Window after the previous down in which a new nearby down counts as a double tap.
     */
    private static final int TAP_TIMEOUT_MS = 400;

    public enum TouchMode {
        NONE, LOCK, DRAG, ZOOM, QUICK_ZOOM, OPERATE, LONG_CLICK
    }

    public interface LongPressListener {
        void onLongPress();

        void onLongPressRelease();
    }

    /**
     * True while a snapBack animation runs; snapBack and settle return early while it is set.
     */
    private boolean animating = false;
    protected MTGLSurfaceView surfaceView;
    protected MTGLRenderer transform;
    /**
     * Created on first use and reused, so removeCallbacks can find the same posted instance.
     */
    private Runnable longPressRunnable = null;
    /**
     * Starts false and is set false each time a long press is posted; drag moves are applied only
     * once it is true.
     */
    private boolean longPressCancelled = false;
    private LongPressListener longPressListener = null;
    private static final int LONG_PRESS_MS = 400;
    /**
     * 移动判定容差（像素，由 10dp 换算），超过后取消长按并开始拖动。
     */
    private final float moveSlop;
    /**
     * Pixel distance, converted from 20dp, within which a second down counts as a double tap.
     */
    private final int tapSlop;
    private View.OnTouchListener touchListener = null;
    private float maxScale = 8;
    /**
     * When false, ACTION_UP and ACTION_CANCEL are ignored, so neither settle nor long-press
     * release runs.
     */
    private boolean endOnUp = true;
    protected TouchMode touchMode = TouchMode.NONE;
    /**
     * Previous finger position in world coordinates; drag steps use the difference from it.
     */
    protected float lastX = 0, lastY = 0;
    /**
     * Latest down position in pixels; the double-tap and move-slop tests compare against it.
     */
    protected float downX = 0, downY = 0;
    /**
     * Finger distance in pixels at the previous zoom step; onZoom divides the new span by it.
     */
    protected float pinchSpan = 1.0f;
    protected PointF lastFocus = new PointF();
    /**
     * World-space pinch midpoint; zoomTo keeps this point fixed when it clamps the scale to
     * maxScale.
     */
    protected PointF focus = new PointF();
    protected long lastTouchTime;
    private boolean dragEnabled = true;
    private boolean touchEnabled = true;
    /**
     * Guards animGeneration and each set of writes made by the animation thread.
     */
    private final Object animLock = new Object();
    /**
     * Bumped by each new drag; a running animation compares it with the value it captured and
     * stops when they differ.
     */
    private int animGeneration = 0;

    public MTGLBaseListener(MTGLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        moveSlop = DensityUtils.dp2px(10f);
        tapSlop = DensityUtils.dp2px(20f);
    }

    public void disableTouch() {
        touchEnabled = false;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setTransform(MTGLRenderer transform) {
        this.transform = transform;
    }

    protected int getViewHeight() {
        return surfaceView != null ? surfaceView.getHeight() : 0;
    }

    protected float getInvRatioX() {
        // Multiplied by the scale, this gives the image half-width that zoomTo and isInsideImage
        // compare with the viewport half-width of 1.
        return transform != null ? 1.0f / transform.getScaleY() : 1f;
    }

    protected int getViewLeft() {
        return surfaceView != null ? surfaceView.getLeft() : 0;
    }

    protected float getScale() {
        return surfaceView.getScale();
    }

    public float getMaxScale() {
        return maxScale;
    }

    protected float getInvRatioY() {
        return transform != null ? 1.0f / transform.getScaleX() : 1f;
    }

    protected int getViewTop() {
        return surfaceView != null ? surfaceView.getTop() : 0;
    }

    protected float getTransX() {
        return surfaceView.getTransX();
    }

    protected float getTransY() {
        return surfaceView.getTransY();
    }

    protected int getViewWidth() {
        return surfaceView != null ? surfaceView.getWidth() : 0;
    }

    private boolean isBottomVisible() {
        // The four visibility tests read the corners last written by updateCorners, so they
        // describe whichever matrix it was last given; ±1 are the viewport edges.
        return bottomLeft[1] > -1;
    }

    private boolean isLeftVisible() {
        return bottomLeft[0] > -1;
    }

    private boolean isRightVisible() {
        return topRight[0] < 1;
    }

    private boolean isTopVisible() {
        return topRight[1] < 1;
    }

    protected boolean isQuickClick() {
        return System.currentTimeMillis() - lastTouchTime < QUICK_CLICK_MS;
    }

    private boolean isWithinTapTimeout() {
        return System.currentTimeMillis() - lastTouchTime < TAP_TIMEOUT_MS;
    }

    private boolean isWithinTapSlop(float x, float y) {
        // Uses the previous down's time and pixel position, because onTouchDown runs this test
        // before overwriting them.
        return isWithinTapTimeout()
                && Math.abs(downX - x) < tapSlop
                && Math.abs(downY - y) < tapSlop;
    }

    public void setEndOnUp(boolean endOnUp) {
        this.endOnUp = endOnUp;
    }

    protected void cancelZoom() {
        if (touchMode == TouchMode.ZOOM || touchMode == TouchMode.QUICK_ZOOM) {
            touchMode = TouchMode.NONE;
        }
    }

    private void cancelLongPress() {
        if (surfaceView != null && longPressRunnable != null) {
            surfaceView.removeCallbacks(longPressRunnable);
        }
        // Setting the flag lets onTouchMove start applying drag steps.
        longPressCancelled = true;
    }

    protected void onTouchDown(MotionEvent event) {
        // A down within 400 ms and 20dp of the previous one, while not zooming, is a double tap:
        // it animates back to scale 1, and NONE makes the following moves do nothing.
        if (touchEnabled && isWithinTapSlop(event.getX(), event.getY())
                && touchMode != TouchMode.ZOOM) {
            snapBack(lastX, lastY);
            touchMode = TouchMode.NONE;
        } else {
            // A new drag stops any animation still stepping, so the two never write the matrix
            // together.
            synchronized (animLock) {
                animGeneration++;
            }
            // downX/downY stay in pixels for the slop tests, while lastX/lastY are world units for
            // drag deltas.
            downX = event.getX();
            downY = event.getY();
            lastX = toWorldX(event.getX());
            lastY = toWorldY(event.getY());
            lastTouchTime = System.currentTimeMillis();
            touchMode = TouchMode.DRAG;
            scheduleLongPress();
        }
    }

    private void scheduleLongPress() {
        if (surfaceView == null || longPressListener == null) {
            return;
        }
        if (longPressRunnable == null) {
            longPressRunnable = new Runnable() {
                @Override
                public void run() {
                    longPressListener.onLongPress();
                    // LONG_CLICK stops drag handling in onTouchMove and makes onPointerDown ignore
                    // more fingers; onTouchUp then sends onLongPressRelease.
                    touchMode = TouchMode.LONG_CLICK;
                }
            };
        }
        surfaceView.postDelayed(longPressRunnable, LONG_PRESS_MS);
        // Reset after posting; a move beyond moveSlop before 400 ms cancels the pending press.
        longPressCancelled = false;
    }

    public void setLongPressListener(LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    protected void onGestureEnd() {
    }

    /**
     * 点击手指在投影空间中的坐标.
     */
    protected float toWorldX(float x) {
        // Example: width 1080 maps x 0 → -1, 540 → 0, 1080 → 1.
        return 2f * x / getViewWidth() - 1f;
    }

    protected float toWorldY(float y) {
        // The y axis is flipped: the top row maps to 1 and the bottom row to -1.
        return 1f - 2f * y / getViewHeight();
    }

    public void disableDrag() {
        dragEnabled = false;
    }

    public void enableDrag() {
        dragEnabled = true;
    }

    protected void onDrag(MotionEvent event) {
        if (!dragEnabled) {
            return;
        }
        float currX = toWorldX(event.getX());
        float currY = toWorldY(event.getY());
        // translateM applies the offset in the matrix's already scaled space, so the world delta
        // is divided by the current scale and then cut to DRAG_FACTOR, two thirds of the finger's
        // travel.
        Matrix.translateM(surfaceView.getProjectionMatrix(), 0,
                (currX - lastX) / getScale() * DRAG_FACTOR,
                (currY - lastY) / getScale() * DRAG_FACTOR,
                0f);
        lastX = currX;
        lastY = currY;
        requestRender();
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void applyScale(float scale) {
        surfaceView.setScale(scale);
    }

    private void applyTransX(float x) {
        surfaceView.setTransX(x);
    }

    private void applyTransY(float y) {
        surfaceView.setTransY(y);
    }

    /**
     * 将缩放与平移回弹到合法范围内，结束后执行 doWhenOver。
     */
    public void zoomTo(Runnable doWhenOver, int duration) {
        AnimTarget target = new AnimTarget();
        target.duration = duration;
        float targetTransX = getTransX();
        float targetTransY = getTransY();
        // At or below 0.5, the target is scale 0.5 centered, and the edge checks below are
        // skipped.
        if (getScale() <= 0.5f) {
            target.scale = 0.5f;
            target.transX = 0f;
            target.transY = 0f;
        } else {
            if (getScale() > maxScale) {
                target.scale = maxScale;
                // Keeps the focus fixed while clamping. Example: focus 0.2, transX 0.4, scale 10,
                // maxScale 8 gives 0.2 - (-0.2 / 10) * 8 = 0.36.
                targetTransX = this.focus.x
                        - (focus.x - getTransX()) / getScale() * maxScale;
                targetTransY = this.focus.y
                        - (focus.y - getTransY()) / getScale() * maxScale;
                float[] tmpMatrix = new float[16];
                Matrix.setIdentityM(tmpMatrix, 0);
                tmpMatrix[0] = tmpMatrix[5] = target.scale;
                tmpMatrix[12] = targetTransX;
                tmpMatrix[13] = targetTransY;
                // Corners are taken from a candidate matrix holding the clamped scale and
                // translation, not from the live matrix.
                updateCorners(tmpMatrix);
            } else {
                target.scale = getScale();
                // When no edge shows at the current scale there is nothing to correct, so
                // doWhenOver runs at once with no animation.
                if (!updateCorners(surfaceView.getProjectionMatrix())) {
                    if (doWhenOver != null) {
                        doWhenOver.run();
                    }
                    return;
                }
            }
            // Both side edges showing means the image is no wider than the viewport, so it is
            // centered.
            if (isLeftVisible() && isRightVisible()) {
                target.transX = 0f;
            } else {
                if (isRightVisible()) {
                    if (target.scale * getInvRatioX() > 1) {
                        // Puts the right edge at +1. Example: scale 2, getInvRatioX 1 gives
                        // half-width 2 and transX -1, so the right edge lands at -1 + 2 = 1.
                        target.transX = 1 - target.scale * getInvRatioX();
                    } else {
                        target.transX = 0f;
                    }
                } else if (isLeftVisible()) {
                    if (target.scale * getInvRatioX() > 1) {
                        // Mirror of the right-edge case: it puts the left edge at -1.
                        target.transX = target.scale * getInvRatioX() - 1;
                    } else {
                        target.transX = 0f;
                    }
                } else {
                    // No side edge exposed: keep the current translation, or the focus-adjusted
                    // one when the scale was clamped.
                    target.transX = targetTransX;
                }
            }
            if (isTopVisible() && isBottomVisible()) {
                target.transY = 0f;
            } else {
                if (isBottomVisible()) {
                    if (target.scale * getInvRatioY() > 1) {
                        // Puts the bottom edge at -1, mirroring the horizontal case; the
                        // top-visible case below puts the top edge at +1.
                        target.transY = target.scale * getInvRatioY() - 1;
                    } else {
                        target.transY = 0f;
                    }
                } else if (!isTopVisible()) {
                    target.transY = targetTransY;
                } else {
                    if (target.scale * getInvRatioY() > 1) {
                        target.transY = 1 - target.scale * getInvRatioY();
                    } else {
                        target.transY = 0f;
                    }
                }
            }
        }
        animateTo(target, doWhenOver, true);
    }

    /**
     * 将图像四角变换到投影空间，返回是否有边缘露在视口内。
     */
    private boolean updateCorners(float[] targetMatrix) {
        // VERTEX_COORDS is used when no transform is set; the first eight values are read as (x,
        // y) pairs for bottom-left, bottom-right, top-left and top-right.
        float[] v = MTGLRenderer.VERTEX_COORDS;
        if (transform != null) {
            v = transform.getVertices();
        }
        float v0 = v[0], v1 = v[1], v2 = v[2], v3 = v[3],
                v4 = v[4], v5 = v[5], v6 = v[6], v7 = v[7];
        Matrix.multiplyMV(bottomLeft, 0, targetMatrix, 0, new float[]{v0, v1, 0, 1}, 0);
        Matrix.multiplyMV(bottomRight, 0, targetMatrix, 0, new float[]{v2, v3, 0, 1}, 0);
        Matrix.multiplyMV(topLeft, 0, targetMatrix, 0, new float[]{v4, v5, 0, 1}, 0);
        Matrix.multiplyMV(topRight, 0, targetMatrix, 0, new float[]{v6, v7, 0, 1}, 0);
        boolean ret = false;
        // Each test asks whether a corner lies inside the viewport along one axis, which means
        // that edge of the image is exposed.
        ret = ret || bottomLeft[0] > -1 || bottomLeft[1] > -1;
        ret = ret || bottomRight[0] < 1 || bottomRight[1] > -1;
        ret = ret || topLeft[0] > -1 || topLeft[1] < 1;
        ret = ret || topRight[0] < 1 || topRight[1] < 1;
        return ret;
    }

    private void setMidpoint(PointF point, MotionEvent event) {
        // Needs two pointers; averages pointers 0 and 1 in pixels, then converts the result to
        // world space.
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        point.set(toWorldX(x), toWorldY(y));
    }

    private void animateTo(AnimTarget target, Runnable doWhenOver,
                           boolean shouldCheckOnAnimating) {
        // A negative duration skips the animation but still runs doWhenOver.
        if (target == null || target.duration < 0) {
            if (doWhenOver != null) {
                doWhenOver.run();
            }
            return;
        }
        int steps = AnimationTiming.getStepCount(target.duration);
        float targetScale = target.scale;
        float targetTransX = target.transX;
        float targetTransY = target.transY;
        // Increments are fixed from the values at call time. Example: scale 1 to 2 over 10 steps
        // adds 0.1 per step.
        final float scaleStep = (targetScale - getScale()) / steps;
        final float transXStep =
                (targetTransX - getTransX()) / steps;
        final float transYStep =
                (targetTransY - getTransY()) / steps;
        final int generation;
        synchronized (animLock) {
            // Captured here; a later drag bumps the counter, and the loop stops at its next check.
            generation = animGeneration;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < steps; i++) {
                    // Also stops if the view is animating, or, when asked, while a snapBack runs;
                    // doWhenOver runs on every exit path so callers such as snapBack can clear
                    // their flags.
                    if (surfaceView.isAnimating()
                            || shouldCheckOnAnimating && animating) {
                        if (doWhenOver != null) {
                            doWhenOver.run();
                        }
                        return;
                    }
                    boolean aborted;
                    // The generation check and the step's writes share the lock, so a step is
                    // either fully applied or skipped relative to a bump.
                    synchronized (animLock) {
                        aborted = generation != animGeneration;
                        if (!aborted) {
                            if (scaleStep != 0) {
                                applyScale(getScale() + scaleStep);
                            }
                            if (transXStep != 0) {
                                applyTransX(getTransX() + transXStep);
                            }
                            if (transYStep != 0) {
                                applyTransY(getTransY() + transYStep);
                            }
                        }
                    }
                    if (aborted) {
                        if (doWhenOver != null) {
                            doWhenOver.run();
                        }
                        return;
                    }
                    requestRender();
                    try {
                        Thread.sleep(8);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                boolean aborted;
                synchronized (animLock) {
                    aborted = generation != animGeneration;
                    if (!aborted) {
                        // Writes the exact targets, removing drift left by the summed float
                        // increments.
                        applyScale(target.scale);
                        applyTransX(target.transX);
                        applyTransY(target.transY);
                    }
                }
                if (aborted) {
                    if (doWhenOver != null) {
                        doWhenOver.run();
                    }
                    return;
                }
                // Runs on this background thread, so subclass callbacks fired from onGestureEnd
                // arrive off the UI thread here.
                onGestureEnd();
                requestRender();
                if (doWhenOver != null) {
                    doWhenOver.run();
                }
            }
        }).start();
    }

    protected void onTouchMove(MotionEvent event) {
        if (touchMode == TouchMode.DRAG) {
            if (!longPressCancelled) {
                // A drag starts only after the finger leaves the moveSlop box around the down
                // point, which also cancels the pending long press.
                if (Math.abs(downX - event.getX()) > moveSlop
                        || Math.abs(downY - event.getY()) > moveSlop) {
                    cancelLongPress();
                    // Moves the drag origin to where the slop was crossed, so the first drag step
                    // does not jump.
                    lastX = toWorldX(event.getX());
                    lastY = toWorldY(event.getY());
                }
            }
            // With no long-press listener, the flag becomes true at the first slop crossing and is
            // never reset, so later drags start at once.
            if (longPressCancelled) {
                onDrag(event);
            }
        } else if (touchMode == TouchMode.ZOOM
                || touchMode == TouchMode.QUICK_ZOOM) {
            onZoom(event);
        }
    }

    private void requestRender() {
        if (surfaceView != null) {
            surfaceView.pushProjectionMatrix();
        }
    }

    protected void onTouchUp(MotionEvent event) {
        onGestureEnd();
        settle();
        // Settle runs before the release callback; touchMode is cleared last, so the LONG_CLICK
        // test still sees this gesture's mode.
        if (longPressListener != null && touchMode == TouchMode.LONG_CLICK) {
            longPressListener.onLongPressRelease();
        }
        cancelLongPress();
        touchMode = TouchMode.NONE;
    }

    private void snapBack(float x, float y) {
        if (surfaceView.isAnimating() || animating) {
            return;
        }
        animating = true;
        AnimTarget target = new AnimTarget();
        // Acts only when the scale is not exactly 1; a translation alone at scale 1 is left as is.
        if (getScale() < 1.0f || getScale() > 1.0f) {
            target.scale = 1.0f;
            target.transX = 0f;
            target.transY = 0f;
            // Passes false so the animation does not stop on the animating flag just set here; the
            // callback clears that flag.
            animateTo(target, new Runnable() {
                @Override
                public void run() {
                    animating = false;
                }
            }, false);
        } else {
            animating = false;
        }
    }

    /**
     * Target values for animateTo; duration is in milliseconds, 200 unless set.
     */
    private class AnimTarget {
        float scale;
        float transX;
        float transY;
        int duration = 200;
    }

    private static final float DRAG_FACTOR = 2f / 3f;
    private static final float ZOOM_DAMPING = 0.75f;
    /**
     * Homogeneous outputs of updateCorners, with x at index 0 and y at index 1.
     */
    float[] bottomLeft = new float[4];
    float[] bottomRight = new float[4];
    float[] topLeft = new float[4];
    float[] topRight = new float[4];

    protected void onZoom(MotionEvent event) {
        float prevScale = getScale();
        float span = getSpan(event);
        float scaleFactor = span / pinchSpan;
        // Because span > pinchSpan makes the first clause true, this damps only when already above
        // maxScale and the fingers spread. Example: factor 1.2 becomes 1.2 - 0.2 * 0.75 = 1.05.
        if ((!(getScale() < 1.0f) || !(span < pinchSpan))
                && getScale() > maxScale && span > pinchSpan) {
            scaleFactor -= (scaleFactor - 1f) * ZOOM_DAMPING;
        }
        // Updated on every step, so each factor is relative to the previous step, not to the start
        // of the pinch.
        pinchSpan = span;
        Matrix.scaleM(surfaceView.getProjectionMatrix(), 0,
                scaleFactor, scaleFactor, 0);
        setMidpoint(focus, event);
        float prevX = lastFocus.x;
        float prevY = lastFocus.y;
        lastFocus.x = focus.x;
        lastFocus.y = focus.y;
        // Moves the view by the midpoint's travel, so the image follows the pinch center as it
        // pans.
        Matrix.translateM(surfaceView.getProjectionMatrix(), 0,
                (focus.x - prevX) / getScale() * DRAG_FACTOR,
                (focus.y - prevY) / getScale() * DRAG_FACTOR,
                0f);
        // Keeps the focus fixed on screen. Example: focus 0.5, transX 0, prevScale 1, scale 2
        // gives 0.5 - 0.5 * 2 = -0.5, and model point 0.5 then maps to -0.5 + 0.5 * 2 = 0.5.
        applyTransX(focus.x - (focus.x - getTransX()) / prevScale * getScale());
        applyTransY(focus.y - (focus.y - getTransY()) / prevScale * getScale());
        requestRender();
    }

    protected void settle() {
        if (surfaceView.isAnimating() || animating) {
            return;
        }
        zoomTo(null, 200);
    }

    private float getSpan(MotionEvent event) {
        // Distance in pixels between pointers 0 and 1; needs two pointers.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    protected void onZoomStart(MotionEvent event) {
        // Records the starting midpoint and span, so the first onZoom step gives a factor near 1
        // with no jump.
        setMidpoint(lastFocus, event);
        pinchSpan = getSpan(event);
    }

    protected void onPointerDown(MotionEvent event) {
        if (touchMode == TouchMode.LONG_CLICK) {
            return;
        }
        touchMode = TouchMode.ZOOM;
        onZoomStart(event);
        cancelLongPress();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchListener != null) {
            // Forwarded before the touchEnabled check, so this listener sees events even while
            // touch is disabled; its return value is ignored.
            touchListener.onTouch(v, event);
        }
        if (!touchEnabled) {
            return true;
        }
        // ACTION_MASK strips the pointer-index bits, so multi-touch actions match their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger ends the zoom; the remaining finger does nothing until a new
                // down.
                cancelZoom();
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (endOnUp) {
                    onTouchUp(event);
                }
                break;
        }
        // Every event is consumed, including while touch is disabled.
        return true;
    }

    public void enableTouch() {
        this.touchEnabled = true;
    }

}
