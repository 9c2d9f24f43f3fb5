/*
 * A RecyclerView that replaces each decoration passed to addItemDecoration with one that only
 * calls the base getItemOffsets. As a result, callers that try to add spacing get the default
 * offsets instead of their own.
 */
package com.elrovan.core.app.inject;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AutoDecoRecycler extends RecyclerView {

    public AutoDecoRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addItemDecoration(ItemDecoration decor) {

        // The given decoration is ignored; one that adds no extra offsets is used instead.
        super.addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull State state) {
                // The base implementation decides the offsets. The decoration the caller passed in
                // is never consulted.
                super.getItemOffsets(outRect, view, parent, state);

            }
        });

    }
}
