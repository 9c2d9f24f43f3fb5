/*
 * Static helpers that set one view's visibility: hide takes the view out of layout, while
 * inVisible hides it but keeps its space.
 */
package com.draderia.autoeditor.common.ui;

import android.view.View;

/**
 * Shorthands for View.GONE, INVISIBLE and VISIBLE.
 */
public final class ViewVisibilityKt {
   public static final void hide(View view) {
      view.setVisibility(View.GONE);
   }

   public static final void inVisible(View view) {
      view.setVisibility(View.INVISIBLE);
   }

   public static final void show(View view) {
      view.setVisibility(View.VISIBLE);
   }
}
