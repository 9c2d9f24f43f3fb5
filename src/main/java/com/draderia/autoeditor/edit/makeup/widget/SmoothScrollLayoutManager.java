package com.draderia.autoeditor.edit.makeup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose smooth scroll uses a scroller with a centering offset and a
 * configurable per-pixel time.
 */
public class SmoothScrollLayoutManager extends LinearLayoutManager {
    /**
     * Only the (Context, float) constructor sets this; the others leave it at 0, which yields 0 ms
     * per pixel.
     */
    private float speedPerPixel = 0;

    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }

    public SmoothScrollLayoutManager(Context context, float speedPerPixel) {
        super(context);
        this.speedPerPixel = speedPerPixel;
    }
    public SmoothScrollLayoutManager(Context context,int orientation,boolean reverseLayout) {
        super(context,orientation,reverseLayout);
    }

    public SmoothScrollLayoutManager(Context context, AttributeSet attributeSet,int defStyleAttr,int defStyleRes) {
        super(context,attributeSet,defStyleAttr,defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        super.smoothScrollToPosition(recyclerView, state, position);

        // Each call builds a new scroller from the RecyclerView's context.
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()){
            /**
             * Calculates the distance that the given child view should be scrolled in order to be
             * laid out at the center of the viewport.
             *
             * @param viewStart The start of the RecyclerView's scrollable window (excluding padding)
             * @param viewEnd The end of the RecyclerView's scrollable window (excluding padding)
             * @param boxStart The start of the view bound we are trying to align
             * @param boxEnd The end of the view bound we are trying to align
             * @param snapPreference Ignored; the view is always centered.
             *
             * @return The offset amount.
             */
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                        int snapPreference) {
                // For a viewport of 0..1000 and a child at 300..500, the centers are 500 and 400,
                // so this returns 400 - 500 = -100. Integer division drops the half pixel for odd
                // sizes.
                return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
            }

            /**
             * Calculates the time (in ms) it should take to scroll each pixel, from the configured
             * value divided by the screen density.
             *
             * @param displayMetrics DisplayMetrics to be used for real dimension calculations.
             * @return The time (in ms) it should take for each pixel.
             */
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // For example, speedPerPixel 160 at densityDpi 480 gives about 0.33 ms per pixel.
                return speedPerPixel / displayMetrics.densityDpi;
            }

            /**
             * Snaps the target to the start of the view when it is outside the visible area.
             */
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        // The target is set before starting, because the scroller uses it to find the view to
        // scroll to.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
