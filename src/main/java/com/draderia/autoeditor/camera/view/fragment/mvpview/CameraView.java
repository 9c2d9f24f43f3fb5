/*
 * Empty MvpView subtype that both PVCameraView and TakePhotoView extend as their common base.
 */
package com.draderia.autoeditor.camera.view.fragment.mvpview;

import com.android.component.mvp.view.MvpView;

public interface CameraView extends MvpView {
}
