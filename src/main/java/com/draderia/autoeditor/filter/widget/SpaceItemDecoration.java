/*
 * Adds horizontal gaps to the items of a RecyclerView that uses a LinearLayoutManager: edgeSpacing
 * before the first item and after the last, and spacing on every other side.
 */
package com.draderia.autoeditor.filter.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int spacing;
    int edgeSpacing;

    public SpaceItemDecoration(int edgeSpacing, int spacing) {
        this.edgeSpacing = edgeSpacing;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // Neighbouring items each add spacing, so with a spacing of 4 the gap between two items is
        // 8.
        outRect.left = parent.getChildAdapterPosition(view) == 0 ? edgeSpacing : spacing;
        outRect.right = parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1 ? edgeSpacing : spacing;
    }
}
