/*
 * Holds an ItemTouchHelper in a RecyclerView scroll listener that overrides no callback, so scroll
 * events get the base class's empty handling.
 */
package com.draderia.autoeditor.edit.view.widget;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

public final class ScrollListener extends RecyclerView.OnScrollListener {
    final ItemTouchHelper helper;

    ScrollListener(ItemTouchHelper helper) {
        this.helper = helper;
    }
}
