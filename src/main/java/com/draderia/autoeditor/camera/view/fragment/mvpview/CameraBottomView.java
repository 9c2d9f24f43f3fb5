/*
 * Empty view interface that declares nothing beyond what MvpView defines.
 */
package com.draderia.autoeditor.camera.view.fragment.mvpview;

import com.android.component.mvp.view.MvpView;

public interface CameraBottomView extends MvpView {
}
