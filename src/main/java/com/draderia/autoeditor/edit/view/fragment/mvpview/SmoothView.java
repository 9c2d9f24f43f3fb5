/*
 * Smoothing view contract with loading toggles and a face-detect empty view that gets a title and
 * a Runnable.
 */
package com.draderia.autoeditor.edit.view.fragment.mvpview;

import com.android.component.mvp.view.MvpView;

public interface SmoothView extends MvpView {
    void hideLoading();

    void showLoading();

    void showFaceDetectEmptyView(String title,Runnable runnable);
}
