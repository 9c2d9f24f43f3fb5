/*
 * Gives a SubscribeItemsFragment its own new SubscribeDetailPresenter, attaching the fragment as
 * the presenter's view before storing the presenter in its billingManager field.
 */
package com.draderia.autoeditor.purchase.view;

import com.draderia.autoeditor.purchase.presenter.SubscribeDetailPresenter;
import com.android.component.mvp.e.b.PresenterBinder;

public final class SubscribeItemsFragment$$PresenterBinder implements PresenterBinder<SubscribeItemsFragment> {

    @Override
    public void bindPresenter(SubscribeItemsFragment target) {
        SubscribeDetailPresenter it = new SubscribeDetailPresenter();
        it.attachView(target);
        target.billingManager = it;
    }
}
