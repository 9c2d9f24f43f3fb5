/*
 * A LinearSmoothScroller whose speed depends on how far it jumps, measured from the start position
 * to the target position given at construction.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public final class SmoothScroller extends LinearSmoothScroller {
    final RecyclerView recyclerView;
    final int startPosition;
    final int targetPosition;

    SmoothScroller(int startPos,
                   int targetPos,
                   RecyclerView recyclerView,
                   Context context) {
        super(context);
        this.startPosition = startPos;
        this.targetPosition = targetPos;
        this.recyclerView = recyclerView;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel are 75/dpi when the positions differ by less than 2 and 25/dpi
        // otherwise; at 320 dpi that is 0.234375 for 0 to 1 and 0.078125 for 0 to 5, so long jumps
        // move three times faster. Null metrics use the fixed constant.
        return displayMetrics == null ? 0.052083332F : (float)(Math.abs(this.startPosition - this.targetPosition) < 2 ? 75 : 25) / (float)displayMetrics.densityDpi;
    }
}
