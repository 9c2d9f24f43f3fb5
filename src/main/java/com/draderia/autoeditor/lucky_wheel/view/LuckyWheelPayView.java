/*
 * Callbacks a presenter uses to push price, trial and owned state into the lucky wheel pay screen.
 */
package com.draderia.autoeditor.lucky_wheel.view;

import com.android.component.mvp.view.MvpView;

public interface LuckyWheelPayView extends MvpView {
  void showOwnedState();

  void showFreeDays(int num);

  void showOriginalPrice(String price);

  void showPrice(String price);
}
