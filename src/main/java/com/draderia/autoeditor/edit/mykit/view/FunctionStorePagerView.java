/*
 * Declares the view callbacks for refreshing one item, refreshing a whole page, and showing or
 * hiding loading.
 */
package com.draderia.autoeditor.edit.mykit.view;

import com.android.component.mvp.view.MvpView;

public interface FunctionStorePagerView extends MvpView {
    void notifyItem(int position);

    void refreshPage(boolean isInThreadNoMore);

    void showLoading();

    void dismissLoading();
}
