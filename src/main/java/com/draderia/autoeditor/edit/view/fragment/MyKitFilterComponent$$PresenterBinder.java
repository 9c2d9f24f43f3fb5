/*
 * Gives a MyKitFilterComponent its presenter: it creates a MyKitFilterPresenter, attaches the
 * component as its view, then stores the presenter in mPresenter.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.presenter.MyKitFilterPresenter;
import com.android.component.mvp.e.b.PresenterBinder;

public final class MyKitFilterComponent$$PresenterBinder implements PresenterBinder<MyKitFilterComponent> {

    @Override
    public void bindPresenter(final MyKitFilterComponent target) {
        final MyKitFilterPresenter presenter = new MyKitFilterPresenter();
        presenter.attachView(target);
        target.mPresenter = presenter;
    }
}
