package com.draderia.autoeditor.unlock.view;

import com.android.component.mvp.view.MvpView;

/**
 * View notified by the unlock presenters.
 */
public interface UnlockView extends MvpView {

    /**
     * Called once the unlock is granted, possibly after a delay.
     */
    void onUnlockSuccess();

    void onAdReady();

    void showAd();

}
