/*
 * Hosts a face-retouching editor screen backed by a presenter that owns the item list, effect
 * values and OpenGL rendering. Each selected item is edited through one of three controls, chosen
 * by its level: a two-direction seek bar, an on/off switch or a skin-tone picker. Control
 * callbacks push values into the presenter and reapply the selection, and the presenter calls back
 * through the view interface to update controls and buttons. Saving runs through ok(), which gates
 * on active effects, free uses and premium state before rendering the result off the main thread.
 * Transient labels and deferred tip popups share the base class's mHandler and a pair of
 * pending-tip flags.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.advert.Navigator;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.ui.widget.BeautyAdapter;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.MagicFunctionModel;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.edit.view.fragment.base.BaseOpenGlFragment;
import com.draderia.autoeditor.edit.view.fragment.mvpview.MagicBeautyView;
import com.draderia.autoeditor.edit.view.widget.BeautyMagicSkinToneView;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.edit.view.widget.VipLauncherDialog;
import com.draderia.autoeditor.edit.view.widget.seekbar.TwoDirSeekBar;
import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.presenter.MagicBeautyPresenter;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;
import com.draderia.library.common.util.ToastUtils;
import com.draderia.library.validation.StringValidator;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.locale.DensityUtils;

public class BeautyMagicFragment extends BaseOpenGlFragment
    implements View.OnTouchListener, MagicBeautyView {

  /**
   * Short-lived label showing the current seek bar value; initViews also points the base class's
   * mTvProgress at it.
   */
  TextView mValueTv;
  TwoDirSeekBar mMagicSeekBar;
  TextView mFeatureOffTv;
  BeautyMagicSkinToneView mMagicSkinTone;
  SwitchCompat mMagicSwitchCompat;
  TextView mTvTitle;
  RecyclerView mMagicRecyclerView;
  View mMagicDetailContainer;
  MagicBeautyPresenter mMagicBeautyPresenter;
  /** 需要显示的提示和tipView，刚进入界面点击帮助后需要弹出先前保存的提示 */
  private boolean isShowResetTipPop = false,isShowCompareTipPop = false;
  /**
   * True only when onBeautyChange is about to turn the switch off programmatically, because the
   * newly selected item is disabled while the switch is on. The switch listener then hides the
   * "feature off" text instead of showing it, and clears the flag after that one callback.
   */
  private boolean isCheckChangeFromUser;

  /**
   * Posted 300 ms after each value update; reposting restarts the delay, so the label stays up
   * while the user keeps dragging.
   */
  private Runnable mHideProgressTextRunnable =
      new Runnable() {
        @Override
        public void run() {
          if (mValueTv != null) {
            mValueTv.setVisibility(View.GONE);
          }
        }
      };

  /**
   * Posted 1500 ms after a "feature off" message; showing a new message restarts the delay.
   */
  private Runnable mHideFeatureOffTextRunnable =
      new Runnable() {
        @Override
        public void run() {
          if (mFeatureOffTv != null) {
            mFeatureOffTv.setVisibility(View.GONE);
          }
        }
      };
  /**
   * Holds the most recent list slide animation; each call to listTranslationAnim replaces it.
   */
  private AnimatorSet mAnimatorSet;



  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The presenter is created here because initData and initViews use it without null checks.
    initBeautyMagicFragmentPresenter();
  }

  private void initBeautyMagicFragmentPresenter() {
    mMagicBeautyPresenter = new MagicBeautyPresenter();
    mMagicBeautyPresenter.attachView(this);
  }

  @Override
  protected void ifNeedInitPresenter() {
    initPresenter();
  }

  @Override
  protected void initData(Bundle args, Bundle savedInstanceState) {
    super.initData(args, savedInstanceState);
    // The presenter is only initialised when both the edit controller and the GL surface exist;
    // otherwise init is skipped.
    if (mEditController != null && mGLSurfaceView != null) {
      mMagicBeautyPresenter.init(
          getContext(), savedInstanceState, mGLSurfaceView, mEditController.getCurrentImage());
    }
    PageNavigator.getInstance().pushParams(EventBuilder.create("func_enter_bm"));
  }

  @Override
  protected void initWidgets() {
    super.initWidgets();
    initViews();
  }

  @Override
  protected int getLayoutRes() {
    return LayoutRes.fragment_magic_beauty;
  }

  protected void initViews() {
    mTvTitle.setText(StringRes.beauty_text);
    // init list
    mMagicBeautyPresenter.loadItems();
    mMagicBeautyPresenter.bindRecyclerView(mMagicRecyclerView);
    mMagicBeautyPresenter.selectPosition(0);

    mTvProgress = mValueTv;
    mMagicSkinTone.setOnSkinToneChangeListener(
        (tone, fromUser) -> {
          if (fromUser && tone == 0 && mMagicBeautyPresenter.getSelectedItem() != null) {
            showFeatureOffText(getCurrentFeatureName(mMagicBeautyPresenter.getSelectedItem().level));
          }
          mMagicBeautyPresenter.setEffectValue(tone, true);
          mMagicBeautyPresenter.reapplySelection();
        });
    mMagicSeekBar.setOnProgressChangedListener(
        new TwoDirSeekBar.OnProgressChangedListener() {
          @Override
          public void onStartTrackingTouch() {
            mMagicBeautyPresenter.reapplySelection();
          }

          @Override
          public void onProgressDisableTouch() {}

          @Override
          public void onProgressChanged(boolean fromUser, int progress, float progressFloat) {
            mMagicBeautyPresenter.setEffectValue(progressFloat, false);
            Logger.logWarning(
                TAG,
                "onProgressChanged progress :" + progress + ", progressFloat :" + progressFloat);
            if (fromUser
                && mMagicBeautyPresenter.getSelectedItem() != null
                && progressFloat != 0.0f) {
              showProgressText((int)(mMagicBeautyPresenter.getSelectedItem().value * 100));
            }
          }

          @Override
          public void getProgressOnActionUp(int progress, float progressFloat) {
            mMagicBeautyPresenter.setEffectValue(progressFloat, false);
            Logger.logWarning(
                TAG,
                "onProgressChanged progress :" + progress + ", progressFloat :" + progressFloat);
            if (mMagicBeautyPresenter.getSelectedItem() != null
                && mMagicBeautyPresenter.getSelectedItem().value == 0.0f) {
              showFeatureOffText(getCurrentFeatureName(mMagicBeautyPresenter.getSelectedItem().level));
            }
            mMagicBeautyPresenter.refreshSelectedItem();
            checkShowVipIcon();
          }

          @Override
          public void getProgressOnFinally(int progress, float progressFloat) {}
        });

    mMagicSwitchCompat.setOnCheckedChangeListener(
        (button, isCheck) -> {
          mMagicBeautyPresenter.setSlimEnabled(isCheck);
          // An off state reached in any other way than the flagged programmatic case shows the
          // feature's "off" message; turning the switch on hides any message still showing.
          if (!isCheckChangeFromUser && !isCheck && mMagicBeautyPresenter.getSelectedItem() != null) {
            showFeatureOffText(getCurrentFeatureName(mMagicBeautyPresenter.getSelectedItem().level));
          } else {
            hideFeatureOffText();
          }
          isCheckChangeFromUser = false;
          mMagicBeautyPresenter.reapplySelection();
          checkShowVipIcon();
        });
    isEditNeedPremiumAnimVA = true;
    // The VIP icon is re-checked 300 ms after setup, once the first selection has been applied.
    mHandler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            checkShowVipIcon();
          }
        },
        300);
  }

  @Override
  protected boolean hasLibraryBtn() {
    return true;
  }

  /**
   * Hides the label at once and cancels any pending delayed hide, so a stale callback cannot fire
   * later.
   */
  private void hideProgressText() {
    if (mValueTv != null) {
      mHideProgressTextRunnable.run();
      mHandler.removeCallbacks(mHideProgressTextRunnable);
    }
  }

  private void showProgressText(int progress) {
    if (mValueTv != null) {
      hideFeatureOffText();
      // A minimum of -100 marks the two-direction range, where positives get a sign: 35 becomes
      // "+35", -20 stays "-20" and 0 stays "0". The one-direction range shows the bare number.
      if (mMagicSeekBar.getMin() == -100.0f) {
        mValueTv.setText((progress > 0 ? "+" : "") + progress); // 基础的变化是[-1f,1f]
      } else {
        mValueTv.setText("" + progress); // 基础的变化是[0,1f]
      }
      mValueTv.setVisibility(View.VISIBLE);
      mHandler.removeCallbacks(mHideProgressTextRunnable);
      mHandler.postDelayed(mHideProgressTextRunnable, 300);
    }
  }

  private void showFeatureOffText(String text) {
    if (mFeatureOffTv != null) {
      // The value label is hidden first so the two labels never show together.
      hideProgressText();
      mFeatureOffTv.setText(text);
      mFeatureOffTv.setVisibility(View.VISIBLE);
      mHandler.removeCallbacks(mHideFeatureOffTextRunnable);
      mHandler.postDelayed(mHideFeatureOffTextRunnable, 1500);
    }
  }

  private void hideFeatureOffText() {
    if (mFeatureOffTv != null) {
      mHideFeatureOffTextRunnable.run();
      mHandler.removeCallbacks(mHideFeatureOffTextRunnable);
    }
  }

  @Override
  public void onBeautyChange(BeautyAdapter.BeautyItem item, int pos, boolean playAnim) {
    listTranslationAnim(pos, playAnim);
    switch (item.level) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 8:
        mMagicSkinTone.setVisibility(View.GONE);
        mMagicSwitchCompat.setVisibility(View.GONE);
        if (item.level == 1) {
          mMagicSeekBar.setRangeAndFraction(0f, 0, 100);
        } else {
          mMagicSeekBar.setRangeAndFraction(0.5f, -100, 100);
        }
        mMagicSeekBar.setVisibility(View.VISIBLE);
        mMagicSeekBar.setProgress(item.value * 100);
        break;

      case 6:
      case 7:
      case 9:
      case 10:
      case 11:
      case 12:
      case 14:
      case 15:
        mMagicSeekBar.setVisibility(View.GONE);
        mMagicSkinTone.setVisibility(View.GONE);
        mMagicSwitchCompat.setVisibility(View.VISIBLE);
        // Example: the switch is on and the new item is disabled, so the flag becomes true and
        // setChecked(false) fires the listener, which then suppresses the "off" message. If the
        // switch already matches the item, the flag is false.
        isCheckChangeFromUser = mMagicSwitchCompat.isChecked() != item.enabled && !item.enabled;
        mMagicSwitchCompat.setChecked(item.enabled);
        break;

      case 13:
        mMagicSwitchCompat.setVisibility(View.GONE);
        mMagicSeekBar.setVisibility(View.GONE);
        // The stored float value is turned into a picker index by the presenter.
        mMagicSkinTone.setSkinTone(mMagicBeautyPresenter.indexOfLevel(item.value));
        mMagicSkinTone.setVisibility(View.VISIBLE);
        break;
    }
  }

  @Override
  public void updateButtonStatus() {
    updateResetButton();
    // The compare button is shown only while some item is active. Its tip is shown now, or
    // deferred until the guide is dismissed.
    btnOri.setVisibility(mMagicBeautyPresenter.hasActiveItem() ? View.VISIBLE : View.GONE);
    if (!isGuideShown()) {
      showCompareTipPopupWindow(btnOri);
    } else {
      isShowCompareTipPop = true;
    }
  }

  /**
   * On the first selection, while the detail panel is still hidden, the list slides down 24 dp
   * over 150 ms. When the slide ends the panel is revealed, optionally faded, and the list scrolls
   * to the item. Later selections skip the slide.
   */
  private void listTranslationAnim(int pos, boolean playAnim) {
    if (mMagicDetailContainer.getVisibility() == View.GONE) {
      int height = DensityUtils.dp2px(24.0f);
      ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(mMagicRecyclerView, "translationY", 0, height);
      mAnimatorSet = new AnimatorSet();
      mAnimatorSet.play(translationAnimator);
      mAnimatorSet.setDuration(150);
      mAnimatorSet.start();
      mAnimatorSet.addListener(
          new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
              // The null check guards the case where the view is gone by the time the animation
              // ends.
              if (mMagicDetailContainer != null) {
                mMagicDetailContainer.setVisibility(View.VISIBLE);
                if (playAnim) {
                  detailContainerAnim();
                }
                mMagicBeautyPresenter.scrollToPosition(pos);
              }
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
          });
    } else {
      if (playAnim) {
        detailContainerAnim();
      }
      mMagicBeautyPresenter.scrollToPosition(pos);
    }
  }

  private void detailContainerAnim() {
    // The set's 100 ms duration applies to each child, so the fade out then in takes about 200 ms
    // in total.
    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mMagicDetailContainer, "alpha", 1, 0);
    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mMagicDetailContainer, "alpha", 0, 1);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(fadeIn).after(fadeOut);
    animatorSet.setDuration(100);
    animatorSet.start();
  }

  @Override
  public void unlockFunction(boolean purchaseOrInApp) {
    super.unlockFunction(purchaseOrInApp);
    // The adapter is refreshed only when the argument is false.
    if (!purchaseOrInApp) {
      mMagicBeautyPresenter.refreshAdapter();
    }
  }

  @Override
  protected PurchaseInfo.PurchaseFeature getPurchaseType() {
    return PurchaseInfo.PurchaseFeature.BEAUTY_MAGIC;
  }

  @Override
  protected PurchaseInfo createPurchaseInfo() {
    // Built once and cached in mPurchaseInfo; later calls return the same instance.
    if (mPurchaseInfo == null) {
      mPurchaseInfo = new PurchaseInfo();
      mPurchaseInfo.feature = getPurchaseType();
      mPurchaseInfo.source = "com.draderia.autoeditor.unlock_beautymagic";
    }
    return mPurchaseInfo;
  }

  @Override
  protected UnlockContract.Presenter getUnlockPresenterImpl() {
    // A shared unlock presenter for this feature's key is preferred, and the reward-video
    // presenter is the fallback when none exists.
    UnlockContract.Presenter unlockPresenter =
        getSharedUnlockPresenterImpl(
            "com.draderia.autoeditor.unlock_beautymagic");
    if (unlockPresenter == null) {
      unlockPresenter = getRewardVideoUnlockPresenterImpl();
    }
    return unlockPresenter;
  }

  @Override
  protected PurchaseEventParams buildNewPurchaseEventDate(PurchaseEventParams data) {
    // The secondary source records which effects were on at purchase time.
    data.setSource0("f_beautify_auto").setSource1(mMagicBeautyPresenter.getEnabledEffectNames());
    return data;
  }

  @Override
  public void updateResetButton() {
    // The reset button follows whether any item is enabled. Its tip is either shown now or
    // deferred while the guide is showing, and it is dismissed when nothing is enabled.
    if (mMagicBeautyPresenter.isAnyEnabled()) {
      btnReset.setVisibility(View.VISIBLE);
      if (!isGuideShown()) {
        showResetTipPopupWindow(btnReset);
      } else {
        isShowResetTipPop = true;
      }
    } else {
      btnReset.setVisibility(View.GONE);
      dismissResetTipPopupWindow();
    }
  }

  @Override
  protected void updateResetTisVa() {
    showResetTipPopupWindow(btnReset);
  }

  @Override
  protected boolean isSaveIntercepted() {
    // Returns true to stop the save. isLock(true) may use up a free use, which then lets the save
    // go ahead.
    if (isLock(true)) {
      // An old-version user saving premium effects for the first time gets a one-off dialog, since
      // the flag is cleared right after. Cancelling it calls ok() again, which now takes the other
      // branch if the effects are still locked.
      if (AppConfig.checkOldBmVersion(getContext())
          && AppConfig.isFirstSavePremiumBm(getContext())) {
        VipLauncherDialog.builder(getContext())
            .setTitle(StringRes.bm_success)
            .setMessage(StringRes.save_first_amd)
            .setPositiveText(StringRes.go_settings)
            .setCancelListener(
                (VipLauncherDialog.CancelListener)
                    (v -> {
                      ok();
                    }))
            .setPositiveListener(
                (VipLauncherDialog.PositiveListener)
                    (v -> {
                      mMagicBeautyPresenter.setMakeupEnabled(true);
                      ToastUtils.showMessageRes(getContext(), StringRes.success);
                    }))
            .show(getChildFragmentManager());
        AppConfig.setFirstSavePremiumBm(getContext(), false);
      } else {
        // 没有调出付费成功提示弹框，显示升级高级版入口
        if (!needSaveEffectImageToTemp(false)) {
          showPurchaseDialog(false);
        }
      }
      return true;
    }
    return false;
  }

  @Override
  protected void handleChildrenVipOnClick() {

    StringValidator.validate("enter_sub_detail_from_hint_bm");
  }

  @Override
  protected void handleChildrenVIPEventReport() {

    StringValidator.validate("enter_sub_detail_from_prompt_bm");
  }

  @Override
  protected void ok() {
    // With nothing active there is nothing to save, so the screen is closed through cancel().
    if (!mMagicBeautyPresenter.hasActiveItem()) {
      Logger.logWarning(TAG, "mMagicBeautyPresenter.hasActiveItem() is false...");
      cancel();
      return;
    }

    if (isSaveIntercepted()) {
      return;
    }
    // isSaveing blocks a second render while the first is still running, for example after a
    // double tap on save.
    if (isSaveing) {
      Logger.logError(TAG, "isAsyDrawIng...");
      return;
    }
    isSaveing = true;
    long startTime = System.currentTimeMillis();
    // Rendering runs on the CPU pool. The result is pushed to the controller from the worker
    // thread, and finishing or cancelling is posted back to the main thread.
    ThreadPoolManager.getCpuExecutor()
        .execute(
            () -> {
              NativeBitmap resultBitmap = mMagicBeautyPresenter.getResultBitmap();
              if (resultBitmap != null) {
                // 将处理结果给通知到
                mEditController.pushResult(resultBitmap);
                mHandler.post(
                    () -> {
                      super.ok();
                    });
              } else {
                mHandler.post(() -> cancel());
              }
            });
  }

  @Override
  public boolean onBackPressed() {
    return super.onBackPressed();
  }

  @Override
  public void showFaceDetectEmptyView() {
    // Does nothing once the fragment is detached. The dialog is built on the main thread and its
    // callbacks are empty.
    if (isAdded()) {
      SingleThreadUtil.runOnMainThread(
          new Runnable() {
            @Override
            public void run() {
              DealFaceDialog dlg = new DealFaceDialog.Builder()
                      .setSubtitleText(mActivity.getResources().getString(StringRes.unrecognizable_hence_un_able_to_process))
                      .setButtonText(mActivity.getResources().getString(StringRes.replace_face))
                      .setImageVisible(true)
                      .setSecondaryVisible(true)
                      .setButtonVisible(true)
                      .create(mActivity);
              dlg.setCallback(new DealFaceDialog.ActionListener() {
                @Override
                public void onTitleClick() {

                }

                @Override
                public void onConfirm() {

                }
              });
              dlg.show();
            }
          });
    }
  }

  @Override
  protected void statisticsOk() {
    super.statisticsOk();
    StringValidator.validate("retouch_bm_saved");
    // Saved effects and usage are reported after the base statistics.
    mMagicBeautyPresenter.reportSavedEffects();
    mMagicBeautyPresenter.reportUsage();
  }

  @Override
  protected void statisticsCancel() {
    StringValidator.validate("retouch_bm_discard");
  }

  @Override
  protected void go2VideoHelp() {
    super.go2VideoHelp();
    Navigator.openVideoHelp(mActivity, 21);
  }

  @Override
  protected String getEditFucName() {
    return "bm";
  }

  @Override
  public void onInitFailed() {
    // A failed presenter init closes the screen.
    cancel();
  }

  @Override
  public void onInitFinish() {
    checkEnterBMPremiumTips();
  }

  /** bm功能第一次升版高级引导 */
  private boolean checkEnterBMPremiumTips() {
    if (!ProxyManager.getGate().isPremium()
        && AppConfig.checkOldBmVersion(getContext())
        && AppConfig.isFirstEnterPremiumBm(getContext())) {
      DealFaceDialog dlg = new DealFaceDialog.Builder()
              .setImageResource(DrawableRes.pop_vip_lite)
              .setSubtitleText(mActivity.getResources().getString(StringRes.bm_updated_tips))
              .setContentText(mActivity.getResources().getString(StringRes.vip_bm_tips))
              .setButtonText(mActivity.getResources().getString(StringRes.upgrade_back_label))
              .setImageVisible(true)
              .setSubtitleVisible(true)
              .setSecondaryVisible(true)
              .setButtonVisible(true)
              .create(mActivity);
      dlg.setCallback(new DealFaceDialog.ActionListener() {
        @Override
        public void onTitleClick() {

        }

        @Override
        public void onConfirm() {
          checkTipsPopupWindowWaitForHelpDismiss();
        }
      });
      dlg.setOnDismissListener((dialog) -> checkTipsPopupWindowWaitForHelpDismiss());
      dlg.show();
      AppConfig.setFirstEnterPremiumBm(getContext(), false);
      return true;
    }
    return false;
  }

  /** 检测如果需要显示引导帮助则需要在dismiss的时候弹出引导帮助 */
  private void checkTipsPopupWindowWaitForHelpDismiss(){
    if (isShowCompareTipPop){
      showCompareTipPopupWindow(btnOri);
      isShowCompareTipPop = false;
    }
    if (isShowResetTipPop){
      showResetTipPopupWindow(btnReset);
      isShowResetTipPop = false;
    }
  }

  @Override
  protected void dismissHelpLayout() {
    super.dismissHelpLayout();
    // While the premium dialog is up, deferred tips wait for it to close; otherwise they are shown
    // now.
    if (!checkEnterBMPremiumTips()){
      checkTipsPopupWindowWaitForHelpDismiss();
    }
  }

  @Override
  protected void reset() {
    // Reset needs confirmation: confirming turns the effects off, shows a toast and hides the VIP
    // icon, and the other actions do nothing.
    DealFaceDialog dlg =
            new DealFaceDialog.Builder()
                    .setSubtitleText(mActivity.getResources().getString(StringRes.reset_bm_pop_content))
                    .setButtonText(mActivity.getResources().getString(StringRes.bm_reset_btn))
                    .setTitleText(mActivity.getResources().getString(StringRes.reset))
                    .setContentText(mActivity.getResources().getString(StringRes.not_need))
                    .setSecondaryVisible(true)
                    .setButtonVisible(true)
                    .setTitleVisible(true)
                    .setSubtitleVisible(true)
                    .create(mActivity);
    dlg.setCallback(
            new DealFaceDialog.ActionListener() {
              @Override
              public void onTitleClick() {

              }

              @Override
              public void onConfirm() {
                mMagicBeautyPresenter.setMakeupEnabled(false);
                ToastUtils.showMessageRes(getContext(), StringRes.reset_makup_toast);
                hideVipIcon();
              }
            });
    dlg.show();
  }

  @Override
  protected void onTouchOri(MotionEvent event) {
    // Rendering is paused while the compare button is held and resumed on ACTION_UP or
    // ACTION_CANCEL. The compare tip is dismissed on the first touch.
    switch (event.getAction()) {
      // Other actions, such as ACTION_MOVE, leave the render state as it is.
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        mMagicBeautyPresenter.setRenderPaused(false);
        break;
      case MotionEvent.ACTION_DOWN:
        dismissCompareTipPopupWindow();
        mMagicBeautyPresenter.setRenderPaused(true);
        break;
    }
  }

  /**
   * Maps an item level to its feature name and formats it into the "turn off" template. Every
   * level that onBeautyChange handles has a case here; any other level leaves id at 0.
   */
  private String getCurrentFeatureName(int feature) {
    int id = 0;
    switch (feature) {
      case 1:
        id = StringRes.baby_skin;
        break;
      case 2:
        id = StringRes.eye_bags;
        break;
      case 3:
        id = StringRes.remove_wrinkles;
        break;
      case 4:
        id = StringRes.remove_blemishes;
        break;
      case 5:
        id = StringRes.enlarge_eyes;
        break;
      case 6:
        id = StringRes.enlarge_eye;
        break;
      case 7:
        id = StringRes.fine_jawed;
        break;
      case 8:
        id = StringRes.brighten_skin;
        break;
      case 9:
        id = StringRes.removing_wrinkle;
        break;
      case 10:
        id = StringRes.big_nose;
        break;
      case 11:
        id = StringRes.big_mouth;
        break;
      case 12:
        id = StringRes.big_chin;
        break;
      case 13:
        id = StringRes.even_skin;
        break;
      case 14:
        id = StringRes.hair_highlights;
        break;
      case 15:
        id = StringRes.large_forehead;
        break;
    }
    return String.format(getResources().getString(StringRes.turn_off_feature), getResources().getString(id));
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The outgoing bundle goes to the presenter, so its state is saved with the instance; initData
    // later hands savedInstanceState back to presenter.init.
    mMagicBeautyPresenter.onRestore(outState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The presenter is released after the base class has torn down.
    mMagicBeautyPresenter.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  protected NativeBitmap getEffectImage() {
    // Uses the same presenter render as the save path in ok().
    return mMagicBeautyPresenter.getResultBitmap();
  }

  @Override
  protected void onFragmentAttachAnimEnd() {
    super.onFragmentAttachAnimEnd();
  }

  @Override
  protected BaseFunctionModel getFeatureModel() {
    // Returns a new model on every call.
    return new MagicFunctionModel();
  }

  @Override
  protected boolean isLock(boolean b) {
    if (!mMagicBeautyPresenter.hasActiveEffect()) {
      return false;
    } else if (PurchaseUtils.hasFreeCount(
        "com.draderia.autoeditor.unlock_beautymagic")) {
      if (b) {
        PurchaseUtils.consumeFree(
            "com.draderia.autoeditor.unlock_beautymagic");
        mMagicBeautyPresenter.refreshAdapter();
      }
      return false;
    } else {
      return super.isLock(b);
    }
  }

  /**
   * 检测动画消失的时候是否需要显示VIP图标，
   */
  private void checkShowVipIcon(){
    // The premium hint animation plays while any active effect exists; otherwise the VIP icon is
    // hidden.
    if (mMagicBeautyPresenter.hasActiveEffect()){
      showPremiumFeatureHintAnimator();
    } else {
      hideVipIcon();
    }
  }

}
