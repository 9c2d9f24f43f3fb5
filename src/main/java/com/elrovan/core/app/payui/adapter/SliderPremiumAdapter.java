/*
 * An endless slider built on BaseContentAdapter. It reports Integer.MAX_VALUE items, binds
 * position modulo realSize so the real items repeat, and gives every row type 7.
 * SpeedyLinearLayoutManager slows smooth scrolling by a fixed time per inch.
 */
package com.elrovan.core.app.payui.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SliderPremiumAdapter extends BaseContentAdapter{

    /**
     * Must be positive, or the modulo throws ArithmeticException, and no larger than the list
     * size, or binding reads past its end.
     */
    private final int realSize;

    public SliderPremiumAdapter(Context context, int realSize) {
        super(context);
        this.realSize = realSize;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseContentVH<?> holder, int position) {
        // With realSize 3, position 7 binds item 1.
        super.onBindViewHolder(holder, (position % realSize));
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is type 7, so only the holder class registered for type 7 in setItems is ever
        // created.
        return 7;
    }

    public static class SpeedyLinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

        /**
         * At 420 dpi this is about 14.4 ms for each pixel scrolled.
         */
        private static final float MILLISECONDS_PER_INCH = 6050f;// bigger = slower

        public SpeedyLinearLayoutManager(Context context, int orientation, boolean b) {
            super(context, orientation, b);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // Built for each call, so each smooth scroll uses the slowed speed toward the given
            // position.
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return super.computeScrollVectorForPosition(targetPosition);
                }

                //This returns the milliseconds it takes to
                //scroll one pixel.
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return MILLISECONDS_PER_INCH/displayMetrics.densityDpi;
                }

            };

            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }

    }
}
