/*
 * Minimal MvpView contract with a single button-state refresh call.
 */
package com.draderia.autoeditor.edit.view.fragment.mvpview;

import com.android.component.mvp.view.MvpView;

public interface EditBottomView extends MvpView {
    void updateButtonStatus();
}
