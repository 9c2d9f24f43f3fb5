/*
 * Contract the message fragment uses to ask whether a native ad is ready and to load one into a
 * given container.
 */
package com.draderia.autoeditor.inappmessage;

import android.view.ViewGroup;

public interface NativeAdLoader {
  boolean isAdLoaded();

  void load(ViewGroup container);
}
