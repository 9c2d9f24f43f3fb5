/*
 * Adds one vertical DividerItemDecoration to a RecyclerView. It uses a custom drawable when that
 * resource resolves and keeps the decoration's default divider otherwise.
 */
package com.draderia.autoeditor.inappmessage;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * A simple helper which adds custom drawable dividers to a recycler view, skipping the last item
 */
public class RecyclerDividerHelper {

    public static void addDividers(RecyclerView view) {
        DividerItemDecoration divider =
                new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL) {
                    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                            RecyclerView.State state) {
                        int position = parent.getChildAdapterPosition(view);
                        RecyclerView.Adapter adapter = parent.getAdapter();
                        // The last adapter position reserves no divider space, so with 4 items
                        // positions 0 to 2 get the usual offset and position 3 gets none. Without
                        // an adapter, every item gets the usual offset.
                        if (adapter != null && position == adapter.getItemCount() - 1) { // The last item
                            outRect.setEmpty();
                        } else {
                            super.getItemOffsets(outRect, view, parent, state);
                        }
                    }
                };
        Drawable divider_drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.my);
        if (divider_drawable != null) {
            divider.setDrawable(divider_drawable);
        }
        view.addItemDecoration(divider);
    }

}
