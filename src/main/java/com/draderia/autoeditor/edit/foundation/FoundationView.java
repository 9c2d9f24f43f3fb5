/*
 * MVP view contract for loading-dialog control and strength-slider callbacks, implemented by
 * FoundationFragment.
 */
package com.draderia.autoeditor.edit.foundation;

import com.android.component.mvp.view.MvpView;

/**
 * 美妆-美肤
 */

public interface FoundationView extends MvpView {

    void dismissLoading();

    void onSeekbarChanged(int progress);

    void onSeekbarDismiss();

    void showLoading();
}
