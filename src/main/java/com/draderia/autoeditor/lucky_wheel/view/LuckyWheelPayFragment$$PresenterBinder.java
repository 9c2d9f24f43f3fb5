/*
 * Creates a fresh SubsDetailPresenter, attaches the fragment as its view and stores it in the
 * fragment's package-private presenter field.
 */
package com.draderia.autoeditor.lucky_wheel.view;

import com.draderia.autoeditor.luckywheel.presenter.SubsDetailPresenter;
import com.android.component.mvp.e.b.PresenterBinder;

public final class LuckyWheelPayFragment$$PresenterBinder implements PresenterBinder<LuckyWheelPayFragment> {
  @Override
  public void bindPresenter(LuckyWheelPayFragment target) {
    SubsDetailPresenter presenter = new SubsDetailPresenter();
    presenter.attachView(target);
    target.presenter = presenter;
  }
}
