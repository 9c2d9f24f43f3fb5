package com.draderia.autoeditor.edit.view.widget;

import android.view.View;

import h.e.b.a_2;

/**
 * Forwards every click to the callback; the clicked view is ignored.
 */
final class ItemClickListener implements View.OnClickListener {
    final a_2 callback;

    ItemClickListener(a_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        this.callback.invoke();
    }
}
