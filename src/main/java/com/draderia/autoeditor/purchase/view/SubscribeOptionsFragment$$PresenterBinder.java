/*
 * Creates a SubscribeDetailPresenter for a SubscribeOptionsFragment, attaches the fragment to it
 * as its view, and only then stores it in the fragment's billingManager field.
 */
package com.draderia.autoeditor.purchase.view;

import com.draderia.autoeditor.purchase.presenter.SubscribeDetailPresenter;
import com.android.component.mvp.e.b.PresenterBinder;

public final class SubscribeOptionsFragment$$PresenterBinder implements PresenterBinder<SubscribeOptionsFragment> {

    @Override
    public void bindPresenter(SubscribeOptionsFragment target) {
        SubscribeDetailPresenter it = new SubscribeDetailPresenter();
        it.attachView(target);
        target.billingManager = it;
    }
}
