/*
 * Adds vertical spacing around list rows: the top of the first row and the bottom of the last get
 * edgeOffset, and every other edge gets spacing.
 */
package com.draderia.autoeditor.lucky_wheel.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

  int edgeOffset;
  int spacing;

  public SpacingItemDecoration(int edgeOffset, int spacing) {
    this.edgeOffset = edgeOffset;
    this.spacing = spacing;
  }

  @Override
  public void getItemOffsets(Rect rect, View view, RecyclerView recyclerview, RecyclerView.State state) {
    // The cast requires a LinearLayoutManager. With edgeOffset 0 and spacing 6, the middle rows
    // get 6 above and 6 below, while a single row gets 0 on both sides.
    RecyclerView.LayoutManager layoutmanager = (LinearLayoutManager) recyclerview.getLayoutManager();
    rect.top = recyclerview.getChildAdapterPosition(view) == 0 ? edgeOffset : spacing;
    rect.bottom = recyclerview.getChildAdapterPosition(view) ==
        layoutmanager.getItemCount() - 1 ? edgeOffset : spacing;
  }
}
