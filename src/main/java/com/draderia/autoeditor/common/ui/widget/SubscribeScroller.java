/*
 * Forwards the ScrollView's scroll changes and the end of each touch gesture to one optional
 * listener, set through setOnScrolledListener; until then nothing is reported.
 */
package com.draderia.autoeditor.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view of the subscription page that reports each vertical scroll step and the end of a
 * touch scroll.
 */
public class SubscribeScroller extends ScrollView {

    public interface OnScrolledListener {
        void onScrolled(int dy);

        void onScrollFinished(int scrollX, int scrollY);
    }

    private OnScrolledListener listener;

    public SubscribeScroller(Context context) {
        super(context);
    }

    public SubscribeScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrolledListener(OnScrolledListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // dy is the signed change of scrollY, positive while moving down the page, e.g. from
            // 120 to 150 gives 30; a fling keeps calling this after the finger is up.
            listener.onScrolled(t - oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // Called after super has handled the event, so the reported position includes the last
        // move; a fling that goes on afterward is not waited for.
        if (listener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            listener.onScrollFinished(getScrollX(), getScrollY());
        }
        return handled;
    }
}
