/*
 * Gives a HolidayBannerFragment its own new HolidayBannerPresenter, attaching the fragment as the
 * presenter's view before storing the presenter in its presenter2 field.
 */
package com.draderia.autoeditor.purchase.view;

import com.draderia.autoeditor.purchase.presenter.HolidayBannerPresenter;
import com.android.component.mvp.e.b.PresenterBinder;

public final class HolidayBannerFragment$$PresenterBinder implements PresenterBinder<HolidayBannerFragment> {

    @Override
    public void bindPresenter(HolidayBannerFragment target) {
        HolidayBannerPresenter it = new HolidayBannerPresenter();
        it.attachView(target);
        target.presenter2 = it;
    }
}
