/*
 * Binds presenters to a PVCameraComponent: it creates a TakePhotoPresenter and then a
 * PVCameraPresenter, attaches each one to the component as its view, and stores them in the
 * component's package-private mTakePhotoPresenter and mPVCameraPresenter fields, which the
 * component's callbacks then call into.
 */
package com.draderia.autoeditor.camera.view.fragment;

import com.draderia.autoeditor.camera.presenter.PVCameraPresenter;
import com.draderia.autoeditor.camera.presenter.TakePhotoPresenter;
import com.android.component.mvp.e.b.MvpPresenter;
import com.android.component.mvp.e.b.PresenterBinder;
import com.android.component.mvp.view.MvpView;

public final class PVCameraComponent$$PresenterBinder implements PresenterBinder<PVCameraComponent> {
  @Override
  public void bindPresenter(PVCameraComponent component) {
    TakePhotoPresenter takePhotoPresenter = new TakePhotoPresenter();
    ((MvpPresenter) takePhotoPresenter).attachView((MvpView) component);
    component.mTakePhotoPresenter = takePhotoPresenter;
    PVCameraPresenter pVCameraPresenter = new PVCameraPresenter();
    pVCameraPresenter.attachView(component);
    component.mPVCameraPresenter = pVCameraPresenter;
  }
}
