package com.draderia.autoeditor.common.ui;

import android.view.View;

/**
 * Shorthands: 8 is View.GONE, 4 INVISIBLE and 0 VISIBLE.
 */
public final class ViewVisibilityKt {
   public static final void hide(View view) {
      view.setVisibility(8);
   }

   public static final void inVisible(View view) {
      view.setVisibility(4);
   }

   public static final void show(View view) {
      view.setVisibility(0);
   }
}
