/*
 * Drives touch handling for an acne-editing view: one finger aims at a spot while a popup
 * magnifier shows the area under it, and a second finger switches to pinch-zoom and pan. onTouch
 * moves the mode field from UNDEFINED to DRAW on first down, to PINCH_ZOOM when a second finger
 * lands more than 10 px from the first, and back to UNDEFINED on up or cancel. The magnifier popup
 * is shown through showRunnable 100 ms after down and placed in the top corner away from the
 * finger. Lifting in DRAW mode inside the image rect runs processAcneAt, and the callback hears
 * each down, up and dismissal.
 */
package com.draderia.autoeditor.gesture2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.draderia.autoeditor.edit.view.widget.AcneView;
import com.draderia.autoeditor.edit.view.widget.ShrinkingRingView;
import com.elrovan.core.CoreStyleRes;

import org.dallator.library.locale.DensityUtils;

public class AcneTouchListener implements View.OnTouchListener {

    private enum AcneTouchMode {
        UNDEFINED,
        DRAW,
        PINCH_ZOOM
    };

    /**
     * Notified on finger down, on final up or cancel, and from finishDrawing once the magnifier is
     * dismissed or the edit is finished.
     */
    public interface AcneTouchCallback {
        void onTouchUp();
        void onTouchDown();
        void onDismiss();
    }

    private AcneTouchMode mode = AcneTouchMode.UNDEFINED;

    /**
     * Finger distance in pixels from the previous pinch event, not a zoom factor; dividing the new
     * distance by it gives the zoom for that step.
     */
    private float pinchScale = 1.0f;
    private PointF currentMidPoint = new PointF();
    /**
     * Two-finger midpoint of the previous pinch event; its difference from currentMidPoint is the
     * pan applied at each step.
     */
    private PointF lastMidPoint = new PointF();

    private final int magnifierSize;
    private final int magnifierOffsetY;
    private final int edgeMargin;

    private PopupWindow popup;
    private ShrinkingRingView magnifier;
    private AcneView acneView;
    private Point magnifierPoint;
    private AcneTouchCallback callback = null;

    public AcneTouchListener(Context context, AcneView view, ShrinkingRingView magnifier) {
        // Sizes scale with screen density: at density 3 the magnifier radius is 168 px, its
        // vertical offset 192 px and the corner margin 45 px.
        magnifierSize = (int)(DensityUtils.getDensity(context) * 56);
        magnifierOffsetY = (int)(DensityUtils.getDensity(context) * 64);
        edgeMargin = (int)(DensityUtils.getDensity(context) * 15);
        // Only the x of this point places the popup; the vertical position always comes from
        // magnifierOffsetY.
        magnifierPoint =new Point(edgeMargin, 0);

        acneView = view;
        this.magnifier = magnifier;
        this.magnifier.setRadius(magnifierSize);

        // The popup is a square twice the radius wide, 336 px at density 3.
        popup = new PopupWindow(this.magnifier, magnifierSize << 1, magnifierSize << 1);
        popup.setAnimationStyle(CoreStyleRes.popupAnimation);
        // Only on API level M exactly does the popup keep the app's animation style; every other
        // level uses the system toast animation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            popup.setAnimationStyle(CoreStyleRes.popupAnimation);
        } else {
            popup.setAnimationStyle(android.R.style.Animation_Toast);
        }
    }

    /**
     * Returns the straight-line gap between the first two pointers, e.g. (0,0) and (30,40) give
     * 50, or 0 with fewer than two fingers, which the > 10 checks then reject.
     */
    private float pinchDistance(MotionEvent event) {
        if (event.getPointerCount() >= 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
        return 0;
    }

    /**
     * Reads pointer index 1, so it is only called after a distance over 10 has shown that two
     * pointers are down.
     */
    private void midpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    public void dismissPopup () {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public void setCallback(AcneTouchCallback callback) {
        this.callback = callback;
    }

    /**
     * If the magnifier is up, it is animated out, then onDismiss fires and the popup is hidden 500
     * ms later through hideRunnable; otherwise the edit is finished at once and onDismiss fires
     * right away.
     */
    public void finishDrawing () {
        if(popup.isShowing()) {
            magnifier.animateOut(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onDismiss();
                    }
                    magnifier.postDelayed(hideRunnable, 500);
                }
            });
        } else {
            acneView.finishEdit();

            if (callback != null) {
                callback.onDismiss();
            }
        }
    }

    /**
     * Posted 100 ms after finger down; a quick tap whose up arrives first removes it, so the
     * magnifier never appears.
     */
    Runnable showRunnable = new Runnable() {
        public void run() {
            if (popup == null) {
                return;
            }

            // in case if it still has hide event in
            magnifier.removeCallbacks(hideRunnable);

            magnifier.computeFocus();

            // showAtLocation is only for a hidden popup, so a visible one is just moved with
            // update, where the -1 sizes keep its current width and height.
            if(popup.isShowing()) {
                popup.update(magnifierPoint.x, magnifierOffsetY, -1, -1);
            } else {
                popup.showAtLocation(acneView, Gravity.TOP|Gravity.LEFT, magnifierPoint.x, magnifierOffsetY);
            }
        }
    };

    Runnable hideRunnable = new Runnable() {
        public void run() {
            if (popup != null) {
                popup.dismiss();
            }
        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int pointx = (int) event.getX();
        int pointy = (int) event.getY();

        // Keeps the magnifier out from under the finger: the corner zone is a square of
        // 2*radius+margin, 381 px at density 3. A touch in the top-left zone of a 1080 px wide
        // view at left 0 puts the popup at x 699, so its 336 px square ends 45 px from the right
        // edge; a touch in the top-right zone sends it back to the left margin.
        if (pointx < magnifierSize *2 + edgeMargin && pointy < magnifierSize *2 + edgeMargin) {
            magnifierPoint.set(view.getWidth() - (magnifierSize *2 + edgeMargin) + view.getLeft(), view.getTop());
        } else if (pointx > view.getWidth() - (magnifierSize *2 + edgeMargin) && pointy < magnifierSize *2 + edgeMargin) {
            magnifierPoint.set(view.getLeft() + edgeMargin, view.getTop());
        }

        // Masking drops the pointer index bits so secondary-pointer events match their base
        // action.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // A new gesture resets the position outright: the right side for the top-left
                // zone, otherwise the left margin.
                if (pointx < magnifierSize *2 + edgeMargin && pointy < magnifierSize *2 + edgeMargin) {
                    magnifierPoint.set(view.getWidth() - (magnifierSize * 2 + edgeMargin) + view.getLeft(), view.getTop());
                } else {
                    magnifierPoint.set(view.getLeft() + edgeMargin, view.getTop());
                }

                if (callback != null) {
                    callback.onTouchDown();
                }

                mode = AcneTouchMode.DRAW;
                acneView.setShowPen(true);
                acneView.updateTouchPoint(pointx, pointy);
                magnifier.setCenter(pointx, pointy);

                magnifier.beginMagnify(pointx, pointy);
                view.removeCallbacks(showRunnable);
                view.postDelayed(showRunnable, 100);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (mode == AcneTouchMode.DRAW) {
                    acneView.setShowPen(true);
                    acneView.updateTouchPoint(pointx, pointy);
                    acneView.setTouchActive(true);
                    magnifier.setCenter(pointx, pointy);
                    magnifier.updateTouch(pointx, pointy);
                    magnifier.invalidate();
                    popup.update(magnifierPoint.x, magnifierOffsetY, -1, -1);
                } else if(mode == AcneTouchMode.PINCH_ZOOM) {
                    float dist = pinchDistance(event);
                    if (dist > 10) {
                        acneView.setZooming(true);
                        acneView.setTouchActive(true);
                        // Zoom is incremental: distances of 200 then 220 px give a step factor of
                        // 1.1, and pinchScale then becomes 220 for the next step.
                        float newScale = dist / pinchScale;

                        midpoint(currentMidPoint, event);
                        // The pivot is the average of the previous and current midpoints.
                        float midX = (lastMidPoint.x + currentMidPoint.x) / 2;
                        float midY = (lastMidPoint.y + currentMidPoint.y) / 2;

                        acneView.setPivot(midX, midY);

                        // Copies are taken before lastMidPoint is overwritten, so the pan is the
                        // midpoint's movement since the previous event, e.g. x going from 500 to
                        // 520 pans 20 px.
                        float currentMidPointX = currentMidPoint.x;
                        float lastMidPointX = lastMidPoint.x;
                        float currentMidPointY = currentMidPoint.y;
                        float lastMidPointY = lastMidPoint.y;

                        midpoint(lastMidPoint, event);

                        acneView.zoom(midX, midY, newScale, newScale);
                        acneView.translate(currentMidPointX - lastMidPointX, currentMidPointY - lastMidPointY);

                        pinchScale = dist;
                        lastMidPoint.set(currentMidPoint);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                view.removeCallbacks(showRunnable);

                if (callback != null) {
                    callback.onTouchUp();
                }

                // Only a gesture that stayed one-fingered edits; after a second finger the mode is
                // PINCH_ZOOM or UNDEFINED.
                if (mode == AcneTouchMode.DRAW) {
                    // Lifting outside the image rect, or before any rect exists, hides the pen and
                    // magnifier without editing.
                    if (acneView.getImageRect() == null || !acneView.getImageRect().contains(event.getX(), event.getY())) {
                        acneView.setShowPen(false);
                        popup.dismiss();
                    } else {
                        acneView.setTouchUpPoint(pointx, pointy);
                        acneView.processAcneAt(pointx, pointy);
                        // The popup is not dismissed on this path; the pen is hidden only while
                        // the magnifier is showing.
                        if (popup.isShowing()) {
                            acneView.setShowPen(false);
                        }
                    }
                }

                mode = AcneTouchMode.UNDEFINED;
                acneView.setTouchActive(false);
                break;
            // Mode stays PINCH_ZOOM, so moves of the remaining finger reach the pinch branch,
            // where pinchDistance returns 0 and nothing changes until up.
            case MotionEvent.ACTION_POINTER_UP:
                acneView.setZooming(false);
                acneView.postInvalidate();
                break;
            // A second finger ends aiming; fingers 10 px apart or closer give UNDEFINED, which
            // ignores moves until the gesture ends.
            case MotionEvent.ACTION_POINTER_DOWN:
                view.removeCallbacks(showRunnable);
                popup.dismiss();
                acneView.setShowPen(false);
                pinchScale = pinchDistance(event);
                if (pinchScale > 10) {
                    midpoint(lastMidPoint, event);
                    mode = AcneTouchMode.PINCH_ZOOM;
                } else {
                    mode = AcneTouchMode.UNDEFINED;
                }
                break;
            // Cleans up like an up but never edits.
            case MotionEvent.ACTION_CANCEL:
                view.removeCallbacks(showRunnable);
                if (callback != null) {
                    callback.onTouchUp();
                }
                popup.dismiss();
                acneView.setShowPen(false);
                mode = AcneTouchMode.UNDEFINED;
                acneView.setTouchActive(false);
                break;
            default:
                break;
        }

        // Always consuming the event keeps the rest of the gesture coming to this listener.
        return true;
    }

}
