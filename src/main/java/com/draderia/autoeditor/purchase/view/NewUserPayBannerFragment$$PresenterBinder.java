/*
 * Gives a NewUserPayBannerFragment its own new SubscriptionDetailPresenter, attaching the fragment
 * as the presenter's view before storing the presenter in its mPresenter field.
 */
package com.draderia.autoeditor.purchase.view;

import com.draderia.autoeditor.purchase.presenter.SubscriptionDetailPresenter;
import com.android.component.mvp.e.b.PresenterBinder;

public final class NewUserPayBannerFragment$$PresenterBinder implements PresenterBinder<NewUserPayBannerFragment> {

    @Override
    public void bindPresenter(NewUserPayBannerFragment target) {
        SubscriptionDetailPresenter it = new SubscriptionDetailPresenter();
        it.attachView(target);
        target.mPresenter = it;
    }

}
