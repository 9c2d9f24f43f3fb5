/*
 * Wires MyKitBottomComponent to a new MyKitBottomPresenter: the presenter is attached to the
 * component as its view first, then stored on the component through setMPresenter.
 */
package com.draderia.autoeditor.edit.mykit;

import com.draderia.autoeditor.edit.mykit.store.MyKitBottomPresenter;
import com.android.component.mvp.e.b.PresenterBinder;

public final class MyKitBottomComponent$$PresenterBinder implements PresenterBinder<MyKitBottomComponent> {
    @Override
    public void bindPresenter(MyKitBottomComponent component) {
        MyKitBottomPresenter presenter = new MyKitBottomPresenter();
        presenter.attachView(component);
        component.setMPresenter(presenter);
    }
}
