/*
 * Turns touches on a GL surface into skin-tune strokes or into drag and zoom gestures. A
 * one-finger touch starts in LOCK and becomes OPERATE once it is no longer a quick click. Then,
 * when enabled, it moves the skin overlay and, with scaleEnabled on, maps the point into image
 * space scaled by getScale and feeds the SkinTuneView animator through touchDown, touchMove and
 * touchUp. DRAG and the zoom modes go to onDrag and onZoom instead. Fit sizes and aspect flags are
 * computed lazily once, and listener callbacks report each phase.
 */
package com.draderia.autoeditor.gesture;

import android.view.MotionEvent;

import com.draderia.autoeditor.edit.view.widget.SkinUpShowView;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.listener.MTGLBaseListener;
import org.dallator.library.opengl.tune.BaseGlFilter;
import org.dallator.library.opengl.widget.UpShowView;

public class ZoomTouchListener extends MTGLBaseListener {
    /**
     * fitWidth and fitHeight use 0 as "not computed"; after the first computation they are never
     * recalculated, so they keep their first values.
     */
    private float fitWidth;
    private float fitHeight;
    private int viewWidth;
    private int viewHeight;
    private SkinUpShowView skinView;
    private boolean showSkinCircle;
    private BaseGlFilter imageInfo;
    private TouchListener listener;
    /**
     * Set when a move ran a zoom, so the next ACTION_UP skips animator.touchUp. It is cleared on an
     * ACTION_UP with scaleEnabled on and on ACTION_CANCEL.
     */
    private boolean zoomed = false;
    /**
     * Set once by updateFitState: widthLimited when the image's height-to-width ratio exceeds that
     * of getViewHeight over getViewWidth, and aspectEqual only on an exact float match.
     */
    private boolean widthLimited;
    private boolean aspectEqual;
    private boolean fitComputed;
    private SkinTuneView animator;
    private boolean scaleEnabled;
    private boolean enabled;

    public ZoomTouchListener(MTGLSurfaceView view, SkinTuneView animator, BaseGlFilter imageInfo) {
        super(view);
        this.animator = animator;
        this.imageInfo = imageInfo;
    }

    /**
     * Overwrites viewWidth/viewHeight with the image size. applyTransY and toGlY call this, so it
     * must run before toUnitX or updateFitState read these fields.
     */
    private void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * Maps a normalized x in -1..1 to 0..1, so 0 becomes 0.5 and 1 becomes 1. Only when the fit is
     * width-limited and the aspects differ is it rescaled by surface width over twice the fit
     * width instead.
     */
    private float toUnitX(float value) {
        updateFitState();
        return (!aspectEqual && widthLimited) ? (surfaceView.getWidth() * 1.0f) * value / (getFitWidth() * 2) + 0.5f : (value + 1) / 2;
    }

    /**
     * Maps a normalized y to 0..1 flipped, so 1 becomes 0 and -1 becomes 1. When not width-limited
     * and the aspects differ, it is scaled by surface height over twice the fit height around 0.5.
     */
    private float applyTransX(float value) {
        updateFitState();
        return (!aspectEqual && !widthLimited) ? 0.5f - (surfaceView.getHeight() * 1.0f) * value / (getFitHeight() * 2) : (1 - value) / 2;
    }

    /**
     * Converts a screen x to normalized x with translation and zoom removed. With getViewWidth()
     * 1000, x 750, getTransX() 0 and getScale() 2, it gives (1.5 - 1 - 0) / 2 = 0.25.
     */
    private float applyTransY(float value) {
        setViewSize(imageInfo.getImageWidth(), imageInfo.getImageHeight());
        return (value / getViewWidth() * 2 - 1 - getTransX()) / getScale();
    }

    /**
     * Runs once only, so a later image or surface size change keeps the first result until
     * fitComputed is cleared.
     */
    private void updateFitState() {
        if (!fitComputed) {
            fitComputed = true;
            float imgRatio = viewHeight * 1.0f / viewWidth;
            float surfRatio = getViewHeight() * 1.0f / getViewWidth();
            widthLimited = imgRatio > surfRatio;
            aspectEqual = imgRatio == surfRatio;
        }
    }

    /**
     * A relatively taller image fills the surface height; otherwise the height is surface width
     * times the image ratio. For example, a 1000x500 image (ratio 0.5) on a 1080-wide surface with
     * a larger screen ratio gives 540.
     */
    private float getFitHeight() {
        if (fitHeight == 0) {
            float videoRatio = viewHeight * 1.0f / viewWidth;
            float screenRatio = getViewHeight() * 1.0f / getViewWidth();
            if (videoRatio > screenRatio) {
                fitHeight = surfaceView.getHeight();
            } else {
                fitHeight = surfaceView.getWidth() * videoRatio;
            }
        }
        return fitHeight;
    }

    /**
     * Converts a screen y to GL y, where the top is 1 and the bottom is -1, then removes
     * translation and zoom. With getViewHeight() 2000, y 500, no translation and scale 1, it gives
     * 1 - 0.5 = 0.5.
     */
    private float toGlY(float glY) {
        setViewSize(imageInfo.getImageWidth(), imageInfo.getImageHeight());
        return ((1 - (glY / getViewHeight() * 2)) - getTransY()) / getScale();
    }

    /**
     * Computed only when still 0, from the image width-to-height ratio compared with getViewWidth
     * over getViewHeight.
     */
    private float getFitWidth() {
        if (fitWidth == 0) {
            float videoRatio = viewWidth * 1.0f / viewHeight;
            float screenRatio = getViewWidth() * 1.0f / getViewHeight();
            if (videoRatio > screenRatio) {
                fitWidth = surfaceView.getHeight() / videoRatio;
            } else {
                fitWidth = surfaceView.getWidth();
            }
        }
        return fitWidth;
    }

    @Override
    protected void onTouchDown(MotionEvent event) {
        // Records the start point and time and enters LOCK, so the first move can tell a quick
        // click from a stroke.
        lastX = toWorldX(event.getX());
        lastY = toWorldY(event.getY());
        lastTouchTime = System.currentTimeMillis();
        touchMode = TouchMode.LOCK;
        if (enabled) {
            if (scaleEnabled) {
                // applyTransY runs first so the image size is in viewWidth/viewHeight before
                // toUnitX reads them.
                float x0 = applyTransY(event.getX());
                float y0 = applyTransX(toGlY(event.getY()));

                // The animator receives the point and the image size, both multiplied by the
                // current zoom scale, so position and size share one coordinate space.
                this.animator.touchDown(
                        toUnitX(x0) * viewWidth * getScale(),
                        y0 * viewHeight * getScale(),
                        viewWidth * getScale(),
                        viewHeight * getScale()
                );
            }
            if (listener != null) {
                listener.onTouchDown();
            }
        }
    }

    public void setSkinView(SkinUpShowView skinView) {
        this.skinView = skinView;
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTouchMove(MotionEvent event) {
        // While isQuickClick holds, moves are ignored and the mode stays LOCK, which lets
        // onPointerDown still turn the gesture into QUICK_ZOOM.
        if (touchMode == TouchMode.LOCK) {
            if (isQuickClick()) {
                return;
            }
            touchMode = TouchMode.OPERATE;
        }

        if (touchMode == TouchMode.OPERATE && enabled) {
            if (skinView != null) {
                skinView.setIsShowSkinCircle(showSkinCircle);
                skinView.updatePosition(event.getX(), event.getY());
            }
            if (scaleEnabled) {
                float x0 = applyTransY(event.getX());
                float y0 = applyTransX(toGlY(event.getY()));
                animator.touchMove(
                        toUnitX(x0) * viewWidth * getScale(),
                        y0 * viewHeight * getScale(),
                        viewWidth * getScale(),
                        viewHeight * getScale()
                );
            }
        } else if (touchMode == TouchMode.DRAG) {
            onDrag(event);
        } else if (touchMode == TouchMode.ZOOM || touchMode == TouchMode.QUICK_ZOOM) {
            onZoom(event);
            // Marks that this gesture zoomed, so the matching ACTION_UP skips the animator's
            // touchUp.
            zoomed = true;
        }

        // Called for every move that gets past the quick-click check, even when the listener is
        // disabled.
        if (listener != null) {
            listener.onTouchMove();
        }
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    @Override
    protected void onPointerDown(MotionEvent event) {
        // A second finger inside the quick-click window starts QUICK_ZOOM; otherwise the mode is
        // left as it is.
        if (isQuickClick()) {
            touchMode = TouchMode.QUICK_ZOOM;
            onZoomStart(event);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setShowSkinCircle(boolean showSkinCircle) {
        this.showSkinCircle = showSkinCircle;
    }

    @Override
    protected void onTouchUp(MotionEvent event) {
        // The gesture is ended and the view settled before the mode is reset to NONE.
        onGestureEnd();
        settle();
        touchMode = TouchMode.NONE;

        if (enabled) {
            if (MotionEvent.ACTION_UP == event.getAction()) {
                if (scaleEnabled) {
                    if (!zoomed) {
                        // onTouchUp is passed as a callback, so the listener hears of the lift
                        // when the animator calls it, not right away.
                        animator.touchUp(
                                toUnitX(applyTransY(event.getX())) * viewWidth * getScale(),  // X
                                applyTransX(toGlY(event.getY())) * viewHeight * getScale(),    // Y
                                viewWidth * getScale(),                                           // viewW
                                viewHeight * getScale(),                                          // viewH
                                () -> {
                                    if (listener != null) listener.onTouchUp();
                                }
                        );
                    } else {
                        zoomed = false;
                        if (listener != null) listener.onTouchUp();
                    }
                } else {
                    if (listener != null) listener.onTouchUp();
                }

            } else if (MotionEvent.ACTION_CANCEL == event.getAction()) {
                // A cancel always clears zoomed and, with scaleEnabled on, still sends touchUp to
                // the animator even after a zoom, unlike ACTION_UP.
                zoomed = false;
                if (scaleEnabled) {
                    animator.touchUp(
                            toUnitX(applyTransY(event.getX())) * viewWidth * getScale(),
                            applyTransX(toGlY(event.getY())) * viewHeight * getScale(),
                            viewWidth * getScale(),
                            viewHeight * getScale(),
                            () -> {
                                if (listener != null) listener.onTouchUp();
                            }
                    );
                } else {
                    if (listener != null) listener.onTouchUp();
                }
            }
        }
        // The overlay is dismissed on every up or cancel, whether or not the listener is enabled.
        UpShowView overlay = skinView;
        if (overlay != null) {
            overlay.dismiss();
        }
    }

    @Override
    protected void cancelZoom() {
        // Only the zoom modes are reset; LOCK, OPERATE and DRAG are left unchanged.
        if (touchMode == TouchMode.ZOOM || touchMode == TouchMode.QUICK_ZOOM) {
            touchMode = TouchMode.NONE;
        }
    }
}
