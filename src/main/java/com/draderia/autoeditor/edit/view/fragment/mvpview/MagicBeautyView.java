/*
 * View contract reporting init success or failure, an empty face-detect state, button and reset
 * refreshes, and beauty value changes flagged as user-made or not.
 */
package com.draderia.autoeditor.edit.view.fragment.mvpview;

import com.draderia.autoeditor.common.ui.widget.BeautyAdapter;
import com.android.component.mvp.view.MvpView;

public interface MagicBeautyView extends MvpView {
    void onInitFinish();

    void onInitFailed();

    void showFaceDetectEmptyView();

    void updateButtonStatus();

    void updateResetButton();

    void onBeautyChange(BeautyAdapter.BeautyItem beautyItem, int value, boolean fromUser);
}
