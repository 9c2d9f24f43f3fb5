/*
 * Drives touch handling for a wrinkle-removal view: one finger draws a stroke while a popup
 * magnifier follows it, and a second finger switches to pinch-zoom and pan. onTouch keeps a mode
 * field: the first down starts a stroke in DRAW, a second finger more than 10 px away gives
 * PINCH_ZOOM, and up or cancel return to UNDEFINED. The moved flag records whether any drawing
 * move came near the image, and getUpPoint is called on release only in that case. The magnifier
 * popup appears 100 ms after down and is closed on every up, cancel or second finger, while
 * touchCallback hears each down and up.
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

import com.draderia.autoeditor.edit.view.widget.RemoveWrinkleMagnifierView;
import com.draderia.autoeditor.edit.view.widget.RemoveWrinkleView;
import com.elrovan.core.CoreStyleRes;

import org.dallator.library.locale.DensityUtils;

public class WrinkleTouchListener implements View.OnTouchListener {

    private enum WrinkleTouchMode {
        UNDEFINED,
        DRAW,
        PINCH_ZOOM
    }

    private WrinkleTouchMode mode = WrinkleTouchMode.UNDEFINED;

    /**
     * Previous pinch finger distance in pixels; the new distance divided by it gives the zoom
     * factor for that step.
     */
    private float scale = 1.0f;
    private PointF currentMidPoint = new PointF();
    private PointF lastMidPoint = new PointF();

    private final int magnifierSize;
    private final int magnifierOffsetY;
    private final int edgeMargin;
    /**
     * Set by a drawing move whose pen-sized square touches the image, and cleared when an up in
     * DRAW mode acts on it.
     */
    private boolean moved = false;

    private PopupWindow popup;
    private RemoveWrinkleMagnifierView magnifier;
    private RemoveWrinkleView wrinkleView;
    private Point magnifierPoint;
    private RemoveWrinkleView.OnRemoveWrinkleListener touchCallback;

    public WrinkleTouchListener(Context context, RemoveWrinkleView wrinkleView, RemoveWrinkleMagnifierView magnifier) {

        // At density 3 these give a radius of 168 px, a vertical offset of 192 px and a corner
        // margin of 45 px; the popup below is 336 px square.
        magnifierSize = (int)(DensityUtils.getDensity(context) * 56);
        magnifierOffsetY = (int)(DensityUtils.getDensity(context) * 64);
        edgeMargin = (int)(DensityUtils.getDensity(context) * 15);
        // Only x places the popup; the vertical position always comes from magnifierOffsetY.
        magnifierPoint =new Point(edgeMargin, 0);

        this.wrinkleView = wrinkleView;
        this.magnifier = magnifier;
        this.magnifier.setRadius(magnifierSize);

        popup = new PopupWindow(this.magnifier, magnifierSize *2, magnifierSize *2);
        // The app's animation style is used on API level M only, and the toast animation on every
        // other level.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            popup.setAnimationStyle(CoreStyleRes.popupAnimation);
        } else {
            popup.setAnimationStyle(android.R.style.Animation_Toast);
        }
    }

    /**
     * Gap between the first two pointers, e.g. (0,0) and (30,40) give 50; it is 0 with one finger,
     * which the > 10 tests reject.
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
     * Needs pointer index 1; callers reach it only after a distance over 10 has shown that two
     * pointers are down.
     */
    private void midpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Grows the point into a square reaching pen size in each direction, so a stroke near the edge
     * still counts: with pen size 20, a touch at (-10,50) tests (-30,30)-(10,70), which overlaps a
     * rect starting at x 0. Returns false when the view or its rect is missing.
     */
    private boolean isInsideImage(int x, int y) {
        if (wrinkleView == null || wrinkleView.getImageRect() == null) {
            return false;
        }
        int boundOffset = wrinkleView.getPenSize();
        return wrinkleView.getImageRect().intersect(x - boundOffset, y - boundOffset, x + boundOffset, y + boundOffset);
    }

    public void dismissPopup () {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public void setTouchCallback(RemoveWrinkleView.OnRemoveWrinkleListener callback) {
        this.touchCallback = callback;
    }

    Runnable showRunnable = new Runnable() {
        public void run() {
            if (popup == null) {
                return;
            }

            // A visible popup is only moved, with -1 keeping its size; a hidden one is shown over
            // the wrinkle view at that position.
            if(popup.isShowing()) {
                popup.update(magnifierPoint.x, magnifierOffsetY, -1, -1);
            } else {
                popup.showAtLocation(wrinkleView, Gravity.TOP|Gravity.LEFT, magnifierPoint.x, magnifierOffsetY);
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

        // The corner zone is a square of 2*radius+margin, 381 px at density 3; a touch in the
        // top-left zone of a 1080 px view at left 0 moves the popup to x 699 on the right, and one
        // in the top-right zone moves it to the left margin.
        if (pointx < magnifierSize *2 + edgeMargin && pointy < magnifierSize *2 + edgeMargin) {
            magnifierPoint.set(view.getWidth() - (magnifierSize *2 + edgeMargin) + view.getLeft(), view.getTop());
        } else if (pointx > view.getWidth() - (magnifierSize *2 + edgeMargin) && pointy < magnifierSize *2 + edgeMargin) {
            magnifierPoint.set(view.getLeft() + edgeMargin, view.getTop());
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (touchCallback != null) {
                    touchCallback.onTouchDown();
                }

                // A new gesture resets the position: the right side for the top-left zone, the
                // left margin otherwise.
                if (pointx < magnifierSize *2 + edgeMargin && pointy < magnifierSize *2 + edgeMargin) {
                    magnifierPoint.set(view.getWidth() - (magnifierSize * 2 + edgeMargin) + view.getLeft(), view.getTop());
                } else {
                    magnifierPoint.set(view.getLeft() + edgeMargin, view.getTop());
                }

                mode = WrinkleTouchMode.DRAW;

                wrinkleView.beginStroke(pointx, pointy);
                magnifier.setCenter(pointx, pointy);

                magnifier.beginMagnify(pointx, pointy);
                view.removeCallbacks(showRunnable);
                // A tap lifted within 100 ms removes this post, so no magnifier shows.
                view.postDelayed(showRunnable, 100);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (mode == WrinkleTouchMode.DRAW) {
                    // Moves that never come near the image leave moved false, so the up skips
                    // getUpPoint.
                    if (isInsideImage(pointx, pointy)) {
                        moved = true;
                    }

                    wrinkleView.showCursor();
                    wrinkleView.drawStrokeTo(pointx, pointy);
                    magnifier.setCenter(pointx, pointy);
                    magnifier.updateTouch(pointx, pointy);
                    magnifier.invalidate();
                    popup.update(magnifierPoint.x, magnifierOffsetY, -1, -1);
                } else if(mode == WrinkleTouchMode.PINCH_ZOOM) {
                    float dist = pinchDistance(event);
                    if (dist > 10) {
                        wrinkleView.hideCursor();
                        wrinkleView.setMagnifierHidden(true);
                        // Zoom is incremental: distances of 200 then 220 give 1.1, then scale
                        // becomes 220.
                        float newScale = dist / scale;

                        midpoint(currentMidPoint, event);
                        // The pivot averages the previous and current midpoints.
                        float midX = (lastMidPoint.x + currentMidPoint.x) / 2;
                        float midY = (lastMidPoint.y + currentMidPoint.y) / 2;

                        wrinkleView.setScalePivot(midX, midY);

                        // Copied before lastMidPoint is refreshed, so the pan equals the
                        // midpoint's shift since the previous event.
                        float currentMidPointX = currentMidPoint.x;
                        float lastMidPointX = lastMidPoint.x;
                        float currentMidPointY = currentMidPoint.y;
                        float lastMidPointY = lastMidPoint.y;

                        midpoint(lastMidPoint, event);

                        wrinkleView.zoomAt(midX, midY, newScale, newScale);
                        wrinkleView.translateImage(currentMidPointX - lastMidPointX, currentMidPointY - lastMidPointY);

                        scale = dist;
                        lastMidPoint.set(currentMidPoint);
                    }
                }
                break;
            // Cancel shares the up path, including the getUpPoint call for a moved stroke.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                view.removeCallbacks(showRunnable);

                if (mode == WrinkleTouchMode.DRAW) {
                    if (moved) {
                        wrinkleView.getUpPoint();
                        moved = false;
                    }
                } else {
                    // After a pinch or an ignored gesture the view is only redrawn.
                    wrinkleView.invalidate();
                }

                wrinkleView.hideCursor();
                popup.dismiss();
                // Restores the magnifier visibility that was turned off during zoom.
                wrinkleView.setMagnifierHidden(false);
                mode = WrinkleTouchMode.UNDEFINED;

                if (touchCallback != null) {
                    touchCallback.onTouchUp();
                }
                break;
            // Mode stays PINCH_ZOOM; with one finger left, pinchDistance gives 0, so later moves
            // change nothing.
            case MotionEvent.ACTION_POINTER_UP:
                wrinkleView.hideCursor();
                wrinkleView.postInvalidate();
                view.removeCallbacks(showRunnable);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                view.removeCallbacks(showRunnable);
                popup.dismiss();
                wrinkleView.hideCursor();

                // A stroke in progress when the second finger lands is handed to
                // getDoubleDownPoint before the mode changes.
                if (mode == WrinkleTouchMode.DRAW) {
                    wrinkleView.getDoubleDownPoint();
                }

                scale = pinchDistance(event);
                // Fingers 10 px apart or closer give UNDEFINED, which ignores moves until up.
                if (scale > 10) {
                    midpoint(lastMidPoint, event);
                    mode = WrinkleTouchMode.PINCH_ZOOM;
                } else {
                    mode = WrinkleTouchMode.UNDEFINED;
                }
                break;
            default:
                break;
        }

        // Returning true keeps the gesture's later events coming here.
        return true;
    }

}
