/*
 * Adapts a no-argument Kotlin function to a view click listener, calling it on each click and
 * ignoring which view was clicked.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.view.View;

import kotlin.jvm.functions.Function0;

final class ItemClickListener implements View.OnClickListener {
    final Function0 callback;

    ItemClickListener(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        this.callback.invoke();
    }
}
