/*
 * Linear layout manager whose smooth scroll estimates the pixel distance to the target from one
 * child's width and runs its own scroller. Short jumps move at 1 ms per dp, and longer ones take a
 * fixed duration however far they go. Exceptions thrown during layout are caught and printed
 * instead of being passed on.
 */
package com.draderia.autoeditor.filter.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.Logger;

import org.dallator.library.locale.DensityUtils;

public class SmoothLayoutManager extends LinearLayoutManager {


    /**
     * Total time in milliseconds for long scrolls; the XML constructor keeps the 150 default.
     */
    private int duration = 150;

    public SmoothLayoutManager(Context context, int duration) {
        super(context);
        this.duration = duration;
    }

    public SmoothLayoutManager(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        Logger.logInfo("position " + position);
        // The width of the child at index 1 is taken as every item's width, so nothing scrolls
        // while fewer than two children are attached.
        View view = recyclerView.getChildAt(1);
        if (view != null) {
            int itemWidth = view.getWidth();
            int first = findFirstCompletelyVisibleItemPosition();
            // For example, first visible item 2, target 5 and a width of 100px give a distance of
            // 300px; a distance of 0 starts no scroll.
            int distance = (first - position) * itemWidth;
            distance = Math.abs(distance);
            if (distance != 0) {
                SpeedSmoothScroller ssTop = new SpeedSmoothScroller(recyclerView.getContext(), distance, duration);
                ssTop.setTargetPosition(position);
                startSmoothScroll(ssTop);
            }
        }
    }

    class SpeedSmoothScroller extends LinearSmoothScroller {

        private float distance;
        private float timeFactor;

        public SpeedSmoothScroller(Context context, int distance, int duration) {
            super(context);
            this.distance = distance;
            // short distances scroll at a constant speed, longer ones take the fixed duration
            if (distance < (int) DensityUtils.getDensity(context) * 70) {
                // calculateSpeedPerPixel gives 1 ms per dp, so at density 3 a 150px jump gets 150
                // / 3 = 50 ms.
                this.timeFactor = (int) (Math.abs(distance) * calculateSpeedPerPixel(context.getResources().getDisplayMetrics()));
            } else {
                this.timeFactor = duration;
            }
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegating to the outer manager makes the scroll direction follow its orientation
            // and layout direction.
            return SmoothLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return 1f / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, displayMetrics);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // Spreads timeFactor over the whole distance: with distance 300, timeFactor 150 and dx
            // 150 the result is 75 ms. distance is never 0 here, because the outer method only
            // builds a scroller for a nonzero distance.
            float proportion = dx / distance;
            int result = (int) (timeFactor * proportion);
            return result;
        }

    }

}
