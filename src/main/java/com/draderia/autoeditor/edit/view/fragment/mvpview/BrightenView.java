/*
 * View contract with a float alpha update, a premium hint, a guide overlay anchored on a View with
 * int timing values and a Uri, and two unlock-presenter getters.
 */
package com.draderia.autoeditor.edit.view.fragment.mvpview;

import android.net.Uri;
import android.view.View;

import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.android.component.mvp.view.MvpView;

public interface BrightenView extends MvpView {
    void updateAlpha(float alpha);

    void mvp_showPremiumFeatureHintAnimator();

    void mvp_showNewGuide(View hitView, int maskAlpha, int shakeTime, int stillTime, int labelPush, Uri guideUri);

    UnlockContract.Presenter mvp_getSharedUnlockPresenterImpl(String unlockFeature);

    UnlockContract.Presenter mvp_getRewardVideoUnlockPresenterImpl();
}
