/*
 * Wraps a per-item callback as a click listener that stores a position fixed at construction and
 * passes it, along with the clicked view, to the callback on every click.
 */
package com.callerix.editor.ui.listener;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    public interface ItemClickCallback {
        void onItemClick(int position, View view);
    }

    final ItemClickCallback callback;
    final int position;

    public PositionClickListener(ItemClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        callback.onItemClick(position, view);
    }
}
