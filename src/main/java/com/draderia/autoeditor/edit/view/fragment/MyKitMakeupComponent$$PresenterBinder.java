/*
 * Wires up the makeup component's presenter: bindPresenter creates a MakeupPresenter, attaches the
 * component as its view, then stores it in mPresenter for the component's methods.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.makeup.MakeupPresenter;
import com.android.component.mvp.e.b.PresenterBinder;

public final class MyKitMakeupComponent$$PresenterBinder implements PresenterBinder<MyKitMakeupComponent> {

	@Override
	public void bindPresenter(MyKitMakeupComponent instance) {
		MakeupPresenter presenter = new MakeupPresenter();
		presenter.attachView(instance);
		instance.mPresenter = presenter;
	}
}
