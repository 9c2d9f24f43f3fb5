/*
 * Turns touch input on a plain view into horizontal or vertical fling callbacks. onTouchEvent
 * hands every event to a GestureDetector whose listener claims each down event and ignores taps,
 * scrolls and long presses. When a fling ends, its travel on each axis is compared with one sixth
 * of the screen width. Horizontal travel is tested first, then vertical, and the registered
 * FlingListener, if any, is told which one passed.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.dallator.library.locale.DensityUtils;

public class GestureDetectorView extends View {

    /**
     * Computed once per instance at construction. On a 1080-pixel-wide screen a fling must travel
     * more than 180 pixels along one axis.
     */
    private final int flingThreshold = DensityUtils.getScreenWidth() / 6;

    private FlingListener flingListener;

    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true is what keeps the detector tracking the gesture; with false the rest
            // of the stream would be dropped and onFling would never fire.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Either sign of travel counts. A diagonal fling that passes on both axes is reported
            // only as horizontal, because this branch is tested first.
            if (e1.getX() - e2.getX() > flingThreshold || e2.getX() - e1.getX() > flingThreshold) {
                if (flingListener != null) {
                    flingListener.onHorizontalFling(e1, e2);
                }
                return true;
            } else if (e1.getY() - e2.getY() > flingThreshold || e2.getY() - e1.getY() > flingThreshold) {
                if (flingListener != null) {
                    flingListener.onVerticalFling(e1, e2);
                }
                return true;
            }

            return false;
        }
    });

    public GestureDetectorView(Context context) {
        this(context, null);
    }

    public GestureDetectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureDetectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void setOnTouchDetectorListener(FlingListener l) {
        flingListener = l;
    }

    public interface FlingListener {
        void onHorizontalFling(MotionEvent e1, MotionEvent e2);

        void onVerticalFling(MotionEvent e1, MotionEvent e2);
    }
}
