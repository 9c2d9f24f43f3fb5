/*
 * Presents the brighten and details panels by handing most calls to a FunctionController chosen in
 * initDetails. DetailsController sets mode to 25 and removes the style red dot; BrightenController
 * sets mode to 16. Most methods log the call and then forward it to the controller, with a
 * fallback result such as null, true or 1.0f when none is set yet. getSeekMin, getSeekMax,
 * getSeekDefault, getSeekStep and isSaveIntercepted call the controller without a null check, so
 * initDetails has to run before them.
 */
package com.draderia.autoeditor.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.common.reddot.RedDot.FilterDot.FilterStyleDot;
import com.draderia.autoeditor.edit.view.fragment.mvpview.BrightenView;
import com.draderia.autoeditor.penadjust.BrightenController;
import com.draderia.autoeditor.penadjust.DetailsController;
import com.draderia.autoeditor.penadjust.FunctionController;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.common.util.Logger;
import com.android.component.mvp.e.b.MvpPresenter;

public class BrightenPresenter extends MvpPresenter<BrightenView> {

    private static int LIGHT_HEIGHT = 16;
    private static int DETAIL_HEIGHT = 25;
    /**
     * Set only by initDetails and null until then; every later call goes to this one controller.
     */
    private FunctionController strategy;
    private int mode = LIGHT_HEIGHT;

    public PurchaseInfo createPurchaseInfo() {
        Logger.logWarning("BrightenPresenter", "createPurchaseInfo...");
        return strategy != null ? strategy.getPurchaseInfo() : null;
    }

    /**
     * Passes the value straight to the view when one is attached; the controller is not involved.
     */
    public void updateAlpha(float alpha) {
        Logger.logWarning("BrightenPresenter", "updateAlpha :" + alpha);
        if (getView() != null) {
            getView().updateAlpha(alpha);
        }
    }

    public void openVideoHelp(Context context) {
        Logger.logWarning("BrightenPresenter", "go2VideoHelp...");
        if (strategy != null) {
            strategy.openTutorial(context);
        }
    }

    public void showNewGuide(Context context, View view, String guideTitle) {
        Logger.logWarning("BrightenPresenter", "showNewGuide...");
        if (strategy != null) {
            strategy.showNewGuide(getView(), context, view, guideTitle);
        }
    }

    public void handleEffectSeek(View view) {
        Logger.logWarning("BrightenPresenter", "handleEffectSeek...");
        if (strategy != null) {
            strategy.bindView(view);
        }
    }

    public boolean handleLockState(boolean lock) {
        Logger.logWarning("BrightenPresenter", "handleIsLock...");
        return strategy != null ? strategy.handleIsLock(lock) : true;
    }

    public int getSeekMin() {
        return strategy.getGuideTitleRes();
    }

    /**
     * Calling this again replaces any earlier controller and mode.
     */
    public void initDetails(boolean isDetails) {
        Logger.logWarning("BrightenPresenter", "init isDetails :" + isDetails);
        if (isDetails) {
            mode = DETAIL_HEIGHT;
            strategy = new DetailsController(this);
            RedDotManager.instance.removeDot(FilterStyleDot.class.getName());
        } else {
            mode = LIGHT_HEIGHT;
            strategy = new BrightenController(this);
        }
    }

    public int getSeekMax() {
        return strategy.getGuideImageRes();
    }

    public void onUpdateButtonStatus(boolean visible) {
        Logger.logWarning("BrightenPresenter", "onUpdateButtonStatus...:" + visible);
        if (strategy != null) {
            strategy.setPanelVisible(visible);
        }
    }

    public int getSeekDefault() {
        return strategy.getHintRes();
    }

    public String getTag() {
        return strategy != null ? strategy.getHintKey() : null;
    }

    public float getAlpha() {
        return strategy != null ? strategy.getDefaultProgress() : 1.0f;
    }

    public int getSeekStep() {
        return strategy.getMaxValue();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Only premium controllers get an unlock presenter. The view's shared presenter registered
     * under the unlock_details key is preferred, and the reward-video presenter is used when that
     * lookup returns null. A non-premium or missing controller gives null.
     */
    public UnlockContract.Presenter getUnlockPresenter() {
        Logger.logWarning("BrightenPresenter", "getUnlockPresenterImpl...");
        if (strategy != null && strategy.isPremiumFeature()) {
            UnlockContract.Presenter shared = getView().mvp_getSharedUnlockPresenterImpl("com.draderia.autoeditor.unlock_details");
            if (shared == null) {
                shared = getView().mvp_getRewardVideoUnlockPresenterImpl();
            }
            return shared;
        }
        return null;
    }

    public boolean isFirstHintShown() {
        // True only when the controller's hint key is exactly IS_FIRST_DETAILS_BRUSH_HINT;
        // TextUtils.equals also accepts a null key without throwing.
        return strategy != null && TextUtils.equals("IS_FIRST_DETAILS_BRUSH_HINT", strategy.getHintKey());
    }

    /**
     * Save is intercepted exactly when the controller marks its feature as premium.
     */
    public boolean isSaveIntercepted() {
        Logger.logWarning("BrightenPresenter", "isSaveIntercepted...");
        return strategy.isPremiumFeature();
    }

    public void showPremiumHint() {
        Logger.logWarning("BrightenPresenter", "showPremiumFeatureHintAnimator...");
        // The hint animation is shown only for a premium controller; otherwise the call does
        // nothing beyond logging.
        if (strategy != null && strategy.isPremiumFeature()) {
            getView().mvp_showPremiumFeatureHintAnimator();
        }
    }

    /**
     * The three tracking methods only forward to the controller's statistics hooks and do nothing
     * when no controller is set.
     */
    public void trackCancel() {
        Logger.logWarning("BrightenPresenter", "statisticsCancel...");
        if (strategy != null) {
            strategy.statisticsCancel();
        }
    }

    public void trackOk() {
        Logger.logWarning("BrightenPresenter", "statisticsOk...");
        if (strategy != null) {
            strategy.statisticsOk();
        }
    }

    public void trackUse() {
        Logger.logWarning("BrightenPresenter", "statisticsUse...");
        if (strategy != null) {
            strategy.statisticsUse();
        }
    }
}
