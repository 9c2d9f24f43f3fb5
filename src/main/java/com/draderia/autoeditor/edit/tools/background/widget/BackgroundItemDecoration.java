/*
 * Sets spacing for the background list: the parent decoration applies its top/down and edge
 * offsets, then the item at adapter position 1 has its left and right offsets overwritten.
 */
package com.draderia.autoeditor.edit.tools.background.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.filter.widget.SpaceItemDecoration;

public class BackgroundItemDecoration extends SpaceItemDecoration {
    /**
     * Holds the same value as the edge spacing passed to the parent.
     */
    private int edgeSpacing2;
    private int innerSpacing;
    public BackgroundItemDecoration(int topDownSpacing, int edgeSpacing1, int innerSpacing) {
        super(topDownSpacing, edgeSpacing1);
        this.edgeSpacing2 = edgeSpacing1;
        this.innerSpacing = innerSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // the item at position 1 gets the remaining edge spacing on both sides
        if(childAdapterPosition == 1) {
            // Example: edge 24 and inner 8 give 16 on each side of that item; if inner is at least
            // the edge value, the offsets become 0.
            int space = edgeSpacing2 > innerSpacing ? edgeSpacing2 - innerSpacing : 0;
            outRect.left = space;
            outRect.right = space;
        }
    }
}
