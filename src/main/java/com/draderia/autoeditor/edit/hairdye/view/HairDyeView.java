/*
 * Callbacks a presenter uses to drive the hair-dye screen: reading the source image, filling the
 * list with beans and a progress value, reporting setup success, and toggling the loading view and
 * the empty-mask dialog.
 */
package com.draderia.autoeditor.edit.hairdye.view;

import com.draderia.autoeditor.edit.hairdye.model.HairDyeBean;
import com.android.component.mvp.view.MvpView;

import java.util.List;

import org.dallator.core.types.NativeBitmap;

public interface HairDyeView extends MvpView {
    NativeBitmap getNativeBitmap();

    void initHairDyeList(List<HairDyeBean> hairDyeAllBeans, int progress);

    void onHairDyeInited(boolean initSuccess);

    void showLoadingView();

    void hideLoadingView();

    void showHairDyeMaskEmptyDialog(HairDyeBean hairDyeBean);

    void hideHairDyeMaskEmptyDialog();

}
