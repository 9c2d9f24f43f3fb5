/*
 * Main camera view contract: reset to normal, report availability, and change the filter from an
 * image path and a FilterBean.
 */
package com.draderia.autoeditor.camera.view.fragment.mvpview;

import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.android.component.mvp.view.MvpView;

public interface MainCameraView extends MvpView {

    void toNormal();

    boolean isAvailable();

    void changeFilter(String imgPath, FilterBean filterBean, boolean isShowNativeFilter);
}
