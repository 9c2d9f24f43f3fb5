/*
 * Marker view contract for OrderPresenter, adding no methods to MvpView.
 */
package com.draderia.autoeditor.debug;

import com.android.component.mvp.view.MvpView;

public interface OrderView extends MvpView {

}
