/*
 * onTouchEvent is the only entry point: each event first updates the focus, then drives this
 * class's own finger, pinch and single-finger scroll tracking, and only then goes to an Android
 * GestureDetector whose handler supplies tap, double-tap, long-press, scroll and fling callbacks.
 * That handler reads the downEvent and upEvent copies kept here, so the switch has to run before
 * detector.onTouchEvent for each event. A pinch lasts from a second finger going down until a
 * pointer-up leaves fewer than two fingers, or until up or cancel.
 */
package org.dallator.widget.layeredimageview;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 图层手势识别：把触摸事件流转为主/次手指按下抬起、单击、双击、长按、滑动、快滑和双指捏合的回调，
 * 并保存当前焦点（按下手指的平均位置）和捏合的缩放因子供回调读取。
 * Scroll distances are the previous position minus the current one.
 */
public class LayerEvent {

    public interface Listener {
        /** 捏合开始，返回false时本次捏合不再回调 */
        boolean onLayerStart(LayerEvent event);

        /** 捏合进行中，返回true时缩放因子从当前跨度重新计算 */
        boolean onLayerMove(LayerEvent event);

        /** 捏合结束 */
        void onLayerUpdate(LayerEvent event);

        boolean onDown(MotionEvent event);

        void onShowPress(MotionEvent event);

        boolean onTap(MotionEvent downEvent, MotionEvent upEvent);

        void onSingleTap(MotionEvent downEvent, MotionEvent upEvent);

        boolean onDoubleTap(MotionEvent firstDownEvent, MotionEvent secondDownEvent, MotionEvent event);

        void onLongPress(MotionEvent event);

        boolean onLongPressUp(MotionEvent event);

        boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY);

        boolean onMajorScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY);

        boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY);

        boolean onFlingFromLeftToRight(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY);

        boolean onFlingFromRightToLeft(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY);

        boolean onFlingFromTopToBottom(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY);

        boolean onFlingFromBottomToTop(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY);

        boolean onMajorFingerDown(MotionEvent event);

        boolean onMajorFingerUp(MotionEvent event);

        boolean onMinorFingerDown(MotionEvent event);

        boolean onMinorFingerUp(MotionEvent event);

        void onCancel(PointF downPoint, MotionEvent event);
    }

    private final Listener listener;
    private final GestureDetector detector;
    /**
     * A copy of the latest ACTION_DOWN, kept because MotionEvents are recycled by the system; it
     * is recycled and replaced on the next down.
     */
    private MotionEvent downEvent;
    /**
     * A copy of the latest single-tap-up, used later as the up event of the confirmed single tap.
     */
    private MotionEvent upEvent;
    /**
     * Last position of the single tracked finger, used for onMajorScroll distances; reset on down
     * and on pointer-up.
     */
    private float lastX;
    private float lastY;
    private float focusX;
    private float focusY;
    /**
     * span is the current distance between pointers 0 and 1; prevSpan is the last span the
     * listener accepted.
     */
    private float span;
    private float prevSpan;
    private boolean scaling;
    private boolean longPressed;

    public LayerEvent(Context context, Listener listener) {
        this.listener = listener;
        this.detector = new GestureDetector(context, new GestureHandler());
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    /**
     * 当前跨度相对于上次被接受的跨度的比例
     */
    public float getScaleFactor() {
        // Before any pinch prevSpan is 0, so the factor is 1; e.g. fingers 100 px apart moving to
        // 150 px give 1.5.
        return prevSpan > 0 ? span / prevSpan : 1f;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        updateFocus(event, action);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Recycling the old copy before obtaining a new one keeps only one stored down
                // event.
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtain(event);
                lastX = event.getX();
                lastY = event.getY();
                longPressed = false;
                // The listener's results for finger down and up are ignored; onTouchEvent returns
                // true regardless.
                listener.onMajorFingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                listener.onMinorFingerDown(event);
                // A third finger does not restart a pinch already running, and the span is always
                // measured between pointers 0 and 1.
                if (!scaling && event.getPointerCount() >= 2) {
                    span = prevSpan = getSpan(event);
                    scaling = listener.onLayerStart(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scaling) {
                    span = getSpan(event);
                    if (listener.onLayerMove(this)) {
                        // Only an accepted move shifts the base span, so after a false result the
                        // factor stays relative to the pinch start or the last accepted move.
                        prevSpan = span;
                    }
                }
                // Major scroll is reported only while exactly one finger is down, so moves during
                // a pinch produce none, and zero-distance moves are skipped.
                if (event.getPointerCount() == 1 && downEvent != null) {
                    // e.g. moving from x=100 to x=90 gives distanceX 10, so leftward motion is
                    // positive.
                    float distanceX = lastX - event.getX();
                    float distanceY = lastY - event.getY();
                    lastX = event.getX();
                    lastY = event.getY();
                    if (distanceX != 0 || distanceY != 0) {
                        listener.onMajorScroll(downEvent, event, distanceX, distanceY);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // getPointerCount still includes the lifting finger, so a count of 2 or less means
                // at most one finger stays and the pinch ends.
                if (event.getPointerCount() <= 2) {
                    endScale();
                }
                // the finger left down continues the major scroll from where it is
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                listener.onMinorFingerUp(event);
                break;
            case MotionEvent.ACTION_UP:
                endScale();
                // longPressed is cleared both on the next down and here, so onLongPressUp fires at
                // most once per long press.
                if (longPressed) {
                    longPressed = false;
                    listener.onLongPressUp(event);
                }
                listener.onMajorFingerUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                endScale();
                // Falls back to the cancel event's own position when no down was recorded.
                PointF downPoint = downEvent != null ? new PointF(downEvent.getX(), downEvent.getY()) : new PointF(event.getX(), event.getY());
                listener.onCancel(downPoint, event);
                break;
            default:
                break;
        }
        detector.onTouchEvent(event);
        return true;
    }

    private void endScale() {
        if (scaling) {
            scaling = false;
            listener.onLayerUpdate(this);
        }
    }

    /**
     * 焦点为仍按下的手指的平均位置，正在抬起的手指不计入
     */
    private void updateFocus(MotionEvent event, int action) {
        // During an up or pointer-up the lifting finger is left out; e.g. fingers at x=0 and x=100
        // with the second lifting give focusX 0, not 50.
        int skip = (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP) ? event.getActionIndex() : -1;
        int count = event.getPointerCount();
        float sumX = 0;
        float sumY = 0;
        int n = 0;
        for (int i = 0; i < count; i++) {
            if (i == skip) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            n++;
        }
        // On the final ACTION_UP no finger remains, n is 0, and the previous focus is kept instead
        // of dividing by zero.
        if (n > 0) {
            focusX = sumX / n;
            focusY = sumY / n;
        }
    }

    private float getSpan(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        // Straight-line distance; e.g. pointers at (0,0) and (30,40) give 50.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            listener.onDown(e);
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            listener.onShowPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (upEvent != null) {
                upEvent.recycle();
            }
            upEvent = MotionEvent.obtain(e);
            // The up copy is stored before the tap is reported so that the later confirmed single
            // tap can pair it with its down.
            return listener.onTap(downEvent, e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // GestureDetector passes the down event here, so the stored up copy supplies the
            // second argument, with e as the fallback.
            listener.onSingleTap(e, upEvent != null ? upEvent : e);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // e is the first tap's down; downEvent already holds the second one
            return listener.onDoubleTap(e, downEvent, downEvent);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Marks the gesture so the following ACTION_UP also reports onLongPressUp.
            longPressed = true;
            listener.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // GestureDetector may pass a null first event, so the stored down copy stands in for
            // it.
            return listener.onScroll(e1 != null ? e1 : downEvent, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            MotionEvent down = e1 != null ? e1 : downEvent;
            boolean handled = listener.onFling(down, e2, velocityX, velocityY);
            // The dominant axis picks exactly one direction callback, with ties going to vertical;
            // e.g. velocity (-800, 300) calls onFling, then onFlingFromRightToLeft. The result is
            // true if either call returns true.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                handled |= velocityX > 0 ? listener.onFlingFromLeftToRight(down, e2, velocityX, velocityY)
                        : listener.onFlingFromRightToLeft(down, e2, velocityX, velocityY);
            } else {
                handled |= velocityY > 0 ? listener.onFlingFromTopToBottom(down, e2, velocityX, velocityY)
                        : listener.onFlingFromBottomToTop(down, e2, velocityX, velocityY);
            }
            return handled;
        }
    }
}
