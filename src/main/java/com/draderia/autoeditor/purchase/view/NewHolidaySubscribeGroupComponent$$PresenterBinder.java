package com.draderia.autoeditor.purchase.view;

import com.draderia.autoeditor.purchase.presenter.SubscribeDetailPresenter;
import com.android.component.mvp.e.b.PresenterBinder;

public final class NewHolidaySubscribeGroupComponent$$PresenterBinder implements PresenterBinder<SubscribeOptionsFragment> {

    @Override
    public void bindPresenter(SubscribeOptionsFragment target) {
        SubscribeDetailPresenter it = new SubscribeDetailPresenter();
        it.attachPurchasePresenter(target);
        target.presenter = it;
    }
}
