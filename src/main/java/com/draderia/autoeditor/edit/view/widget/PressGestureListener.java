/*
 * Starts an ItemTouchHelper drag as soon as the gesture detector reports a visible press, without
 * waiting for a long press. The touch point is mapped to the RecyclerView child under it, then to
 * its layout position and view holder, and that holder is handed to the helper.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

public final class PressGestureListener extends GestureDetector.SimpleOnGestureListener {
    final RecyclerView recyclerView;
    final ItemTouchHelper touchHelper;

    PressGestureListener(RecyclerView recyclerView, ItemTouchHelper touchHelper) {
        this.recyclerView = recyclerView;
        this.touchHelper = touchHelper;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // If the event is null, no child lies under the touch point, or no holder exists at that
        // position, the press is ignored and no drag starts.
        if (e != null) {
            View childView = this.recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                int pos = this.recyclerView.getChildLayoutPosition(childView);
                RecyclerView.ViewHolder viewHolder = this.recyclerView.findViewHolderForLayoutPosition(pos);
                if (viewHolder != null) {
                    this.touchHelper.startDrag(viewHolder);
                    return;
                }
            }
        }

    }
}
