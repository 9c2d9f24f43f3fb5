/*
 * An empty view contract that adds no methods to MvpView.
 */
package com.draderia.autoeditor.edit.mykit.view;

import com.android.component.mvp.view.MvpView;

public interface FunctionStoreView extends MvpView {
}
