/*
 * Layout manager whose smoothScrollToPosition builds its own LinearSmoothScroller on the
 * RecyclerView's context, aims it at the target position and hands it to startSmoothScroll.
 */
package com.draderia.autoeditor.common.ui.banner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedManger extends LinearLayoutManager {
   public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
      LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
      };
      scroller.setTargetPosition(position);
      this.startSmoothScroll(scroller);
   }

   /**
    * Protected, so only subclasses or same-package code can create it; the one-argument
    * LinearLayoutManager constructor gives a vertical, non-reversed layout.
    */
   protected ScrollSpeedManger() {
      super(null);
   }
}
