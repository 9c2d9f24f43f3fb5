/*
 * Base for paid edit screens: it decides whether a feature is locked and sends the user through an
 * unlock dialog. The lock state combines three flags: the VIP flag from CoreConfig, an ad flag for
 * the current dialog and a daily reward flag. isLock, the save check and presenter setup all read
 * that state. Subclasses supply the purchase info, purchase type and unlock presenter, and
 * showPurchaseDialog builds the dialog from that info. The dialog reports back through the
 * UnlockListener callbacks, where a successful unlock sets the ad flag and calls ok(); lucky wheel
 * events refresh the hint style on the main thread.
 */
package com.draderia.autoeditor.edit.view.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.draderia.autoeditor.AIApplication;
import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.luckywheel.controller.LuckyWheelEvent;
import com.draderia.autoeditor.appad.rewarded.RewardedAdController;
import com.draderia.autoeditor.appad.rewarded.RewardedCallback;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.view.UnlockDialogFragment;
import com.draderia.autoeditor.unlock.presenter.NoOpUnlockPresenter;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.common.util.FilePathUtils;
import com.draderia.library.common.util.StoragePaths;
import com.elrovan.core.CoreConfig;

import org.dallator.core.types.NativeBitmap;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import snapix.photoeditor.photoretouch.editingapps.R;

public abstract class PurchaseBaseEditFragment extends BaseEditFragment implements UnlockDialogFragment.UnlockListener {

    protected UnlockDialogFragment purchaseDialog;
    protected RelativeLayout mEditRootView;
    protected PurchaseInfo mPurchaseInfo;
    /**
     * Set by a successful unlock and cleared each time a new dialog is shown. volatile makes a
     * write on one thread visible to reads on other threads.
     */
    private volatile boolean isUserWatchAd = false;
    private RewardedAdController rewardAdapter;
    private volatile boolean isUserDailyRewarded = false;

    /**
     * Checks a vendor-specific screen feature string through PackageManager. The method is static,
     * so it needs only a Context and no fragment.
     */
    public static boolean hasNotchAtOPPO(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only deep-link entries get these paths. The original image always uses index 0, which gives
     * the edit dir followed by /compareOriImg0.jpg.
     */
    private void setEffectImagePath(Bundle bundle) {
        if (isDeepLinkIn()) {
            bundle.putString("effect_image_path", FilePathUtils.getEffectImageTempPath(AIApplication.getInstance()));

            String oriPath = StoragePaths.getEditPath() + "/compareOriImg" + 0 + ".jpg";
            bundle.putString("original_image_path", oriPath);

        }
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        // EventBus throws if the same subscriber is registered twice, so the check keeps a repeat
        // call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mEditRootView = (RelativeLayout) findViewById(R.id.mk);
        getPremiumBottomBar();


        mPremiumFeatureHintLayout = findViewById(R.id.a6m);


    }


    private void initRewardAd() {
        rewardAdapter = new RewardedAdController(requireActivity());
        rewardAdapter.setRewardedCallback(new RewardedCallback() {
            @Override
            public void onRewarded() {
                hidePremiumLayoutWithoutAnim();
                isUserDailyRewarded = true;

            }

            @Override
            public void onLoadFailed() {


            }

            @Override
            public void onUserCanceled() {

            }
        });
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

    }


    /**
     * MAIN mode delivers the event on the UI thread, so updateHintStyle may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LuckyWheelEvent event) {
        updateHintStyle();
    }

    protected abstract PurchaseEventParams buildNewPurchaseEventDate(PurchaseEventParams eventParams);

    protected void updateHintStyle() {

    }

    /**
     * Falls back to 0 when no feature model is set.
     */
    protected int getFreeCounts() {
        return mFeatureModel != null ? mFeatureModel.getFreeCount() : 0;
    }


    protected View getPremiumBottomBar() {

        return findViewById(R.id.a87);

    }


    @Override
    protected void initData(Bundle savedState, Bundle arguments) {
        super.initData(savedState, arguments);
        ifNeedInitPresenter();
    }

    /**
     * The presenter is set up only while no unlock flag is set, since isLock is true only in that
     * case.
     */
    protected void ifNeedInitPresenter() {
        if (isLock(false)) {
            initPresenter();
        }

    }

    protected void initPurchaseData() {
    }

    protected abstract UnlockContract.Presenter getUnlockPresenterImpl();

    public UnlockContract.Presenter getRewardVideoUnlockPresenterImpl() {
        return new NoOpUnlockPresenter(mActivity);
    }

    protected void initPresenter() {
        // getChildFragmentManager needs an attached fragment, so a detached fragment returns
        // early.
        if (!isAdded()) {
            return;
        }
        // A null presenter means there is nothing to wire up.
        if (getUnlockPresenterImpl() == null) {
            return;
        }
        getUnlockPresenterImpl().setCallback(() -> {
        });
        // Re-links a dialog the child fragment manager already holds, such as one restored after
        // recreation, so purchaseDialog points at the live instance.
        purchaseDialog = (UnlockDialogFragment)
                getChildFragmentManager().findFragmentByTag(UnlockDialogFragment.TAG);
    }


    public UnlockContract.Presenter getSharedUnlockPresenterImpl(String event) {
        return null;

    }


    public void showPurchaseDialog(boolean isSave) {
        mPurchaseInfo = createPurchaseInfo();
        if (mPurchaseInfo == null) {
            return;
        }
        // Clears the ad flag so an earlier unlock does not count for this dialog. Until this
        // dialog reports success, isLock is true again unless the user is VIP or has the daily
        // reward.
        isUserWatchAd = false;

        UnlockDialogFragment unlockDialogFragment =
                UnlockDialogFragment
                        .newInstance(mPurchaseInfo, isSave, false, this);
        purchaseDialog = unlockDialogFragment;

        // The dialog's own arguments are filled before show(), so the image paths are in place
        // when it starts.
        setEffectImagePath(purchaseDialog.getArguments());

        purchaseDialog
                .show(getChildFragmentManager(), UnlockDialogFragment.TAG);
    }

    protected abstract PurchaseInfo createPurchaseInfo();

    protected abstract PurchaseInfo.PurchaseFeature getPurchaseType();

    protected NativeBitmap getEffectImage() {
        return null;
    }

    public boolean checkIfAdLoaded() {
        return false;
    }

    public boolean isRequestAdintersitial() {
        return false;
    }


    public boolean isWeeklyTasterPremium() {
        return false;
    }

    /**
     * In this class the answer depends only on the unlock flags; subclasses may override it.
     */
    protected boolean isLock(boolean useApplyFeature) {
        return !isActiveNewVip();
    }

    /**
     * For a non-VIP user with no unlock flag, needSaveEffectImageToTemp(false) opens the dialog in
     * save mode and returns true, so the save is intercepted. With any flag set, both checks
     * return false and the save goes ahead.
     */
    protected boolean isSaveIntercepted() {
        Logger.logCaller();
        if (needSaveEffectImageToTemp(false)) {
            Logger.logInfo("needSaveEffectImageToTemp");
            return true;
        }
        Logger.logInfo("isLock2: " + isLock(false));
        if (!isLock(false)) {
            return false;
        }
        if (isActiveNewVip()) {
            return false;
        }
        Logger.logInfo("showPurchaseDialog");
        showPurchaseDialog(false);
        return true;
    }

    /**
     * Returns true only after opening the dialog with isSave true. Any unlock flag makes it return
     * false before that.
     */
    public boolean needSaveEffectImageToTemp(boolean useApplyFeature) {
        if (isActiveNewVip()) {
            return false;
        }
        if (useApplyFeature || isLock(false)) {
            showPurchaseDialog(true);
            return true;
        }
        Logger.logInfo("Item not lock");
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for activities started from the dialog arrive at this parent fragment. They are
        // forwarded to the dialog, which is found by its tag.
        Fragment dialogFragment = getChildFragmentManager().findFragmentByTag(UnlockDialogFragment.TAG);
        if (dialogFragment != null) {
            dialogFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onUnlockCancel() {

    }

    @Override
    public void onUnlockTaskCancel() {

    }

    /**
     * Marks this dialog session as unlocked, which makes isActiveNewVip true, then calls ok().
     */
    private void onRewarded() {
        isUserWatchAd = true;
        ok();




    }

    @Override
    public void unlockFunction(boolean fail) {
        // Only a successful unlock (fail false) grants access; a failure does nothing here.
        if (!fail) {
            onRewarded();
        }
    }


    public void showPremiumText() {
    }

    protected void handleChildrenVipOnClick() {

    }

    /**
     * True if any one holds: an ad unlock in the current dialog, VIP in CoreConfig, or the daily
     * reward. Every lock check in this class goes through here.
     */
    private boolean isActiveNewVip() {
        return isUserWatchAd || CoreConfig.getInstance().isVip() || isUserDailyRewarded;
    }


    protected void handleChildrenVIPEventReport() {

    }

    public void onReplaceUnlockPresenter(UnlockContract.Presenter presenter) {

    }


}
