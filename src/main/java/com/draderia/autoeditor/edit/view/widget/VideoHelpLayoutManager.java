/*
 * A LinearLayoutManager whose smooth scroll moves the target item's top edge to the top of a
 * vertical list. The default scroll would stop as soon as the item becomes visible.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class VideoHelpLayoutManager extends LinearLayoutManager {
    public VideoHelpLayoutManager(Context context) {
        super(context);
    }

    public VideoHelpLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public VideoHelpLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The base call starts its own scroller first. startSmoothScroll below stops a scroller
        // that is still running before it starts the new one, so the snap-to-start scroller is the
        // one that finishes.
        super.smoothScrollToPosition(recyclerView, state, position);
        LinearSmoothScroller smoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        // Only the vertical preference is overridden, so a horizontal list keeps
                        // the default snapping.
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
