/*
 * Applies a brightening effect with the brush, and runs as a "details" variant when the
 * ARGS_DETAIL_KEY argument is true. Most decisions are delegated to a BrightenPresenter. onCreate
 * creates it and passes it the variant before any view work, so initViews and initData can read
 * titles, icons, alpha and seek step from it. initData builds a PrismTuneController and, on a pool
 * thread, loads a copy of the current image processed by EyeBrightProcessor. Lock state, save
 * interception, purchase info and the alpha seek bar all depend on the presenter, which calls back
 * into the base fragment through the BrightenView mvp_ methods.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.BrightenFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.DetailsFunctionModel;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.fragment.base.BaseScrawlFragment;
import com.draderia.autoeditor.edit.view.fragment.mvpview.BrightenView;
import com.draderia.autoeditor.prism.tune.PrismTuneController;
import com.draderia.autoeditor.presenter.BrightenPresenter;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;
import com.elrovan.core.ColorRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import java.util.ArrayList;
import java.util.List;

import org.dallator.core.processor.EyeBrightProcessor;
import org.dallator.core.types.NativeBitmap;

public class BrightenFragment extends BaseScrawlFragment<PrismTuneController> implements BrightenView {

  private static final String TAG = "BrightenFragment";

  /**
   * Read in onCreate; missing arguments, or a missing key, give false and thus the brighten
   * variant.
   */
  public static String ARGS_DETAIL_KEY = "args_detail_key";

  private TextView tvBrighten;
  private ImageView ivBrighten;

  private RelativeLayout mRlSeekBarContainer;

  /**
   * Set in onCreate; the methods that use it without a null check rely on running after that.
   */
  BrightenPresenter mPresenter;

  private boolean isDetail;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The presenter must exist before initDetails below and before initWidgets reads titles and
    // icons from it.
    initBeautyBrightenFragmentPresenter();

    Bundle arguments = getArguments();
    isDetail = false;
    if (arguments != null) {
      isDetail = arguments.getBoolean(ARGS_DETAIL_KEY);
    }
    mPresenter.initDetails(isDetail);
  }

  @Override protected boolean isLock(boolean isLock) {
    // When the presenter's check returns false the fragment reports unlocked without asking the
    // base class; otherwise the base class decides.
    if (!mPresenter.handleLockState(isLock)) return false;
    return super.isLock(isLock);
  }

  @Override
  protected int getLayoutRes() {
    return LayoutRes.fragment_brighten;
  }

  @Override
  protected void initWidgets() {
    super.initWidgets();
    // initData() uses the pen-size panel that initViews() creates.
    initViews(mRootView);
    initData();
  }

  @Override protected PurchaseEventParams buildNewPurchaseEventDate(PurchaseEventParams pep) {
    pep.setSource0("f_details");
    return pep;
  }

  @Override protected boolean needShowBrushHint() {
    return true;
  }

  @Override protected void onFragmentAttachAnimEnd() {
    super.onFragmentAttachAnimEnd();
    // The one-time brush hint key comes from the presenter's tag rather than a fixed string.
    checkFirstShowBrushHint(mPresenter.getTag());
  }

  @Override public boolean onTouch(View view, MotionEvent motionEvent) {
    int id = view.getId();
    if (id == IdRes.brighten_btn) {
      return onTouchBrighten(motionEvent);
    }
    return super.onTouch(view, motionEvent);
  }

  @Override protected void refreshUIWhenTouchDown() {
    super.refreshUIWhenTouchDown();
    // The alpha seek bar is hidden as soon as a brush touch starts.
    dismissAlphaSeekBar();
  }

  @Override protected void ok() {
    // A repeated OK while a save is already running is logged and ignored.
    if (isSaveing) {
      Logger.logError(TAG, "isAsyDrawIng...");
      return;
    }
    // With no brush steps, OK behaves like cancel; with steps, saving stops only when both the
    // presenter and the base class intercept it.
    if (mScrawlGLTool != null && mScrawlGLTool.hasSteps()) {
      if (mPresenter.isSaveIntercepted() && isSaveIntercepted()) {
        return;
      }
      saveOperate();
    } else {
      cancel();
    }
  }

  @Override protected PurchaseInfo createPurchaseInfo() {
    return mPresenter.createPurchaseInfo();
  }

  @Override protected PurchaseInfo.PurchaseFeature getPurchaseType() {
    // The DETAILS purchase type applies only once the presenter's first-hint flag is set;
    // otherwise no type is reported.
    if (mPresenter != null && mPresenter.isFirstHintShown()) {
      return PurchaseInfo.PurchaseFeature.DETAILS;
    }
    return null;
  }

  private void initBeautyBrightenFragmentPresenter() {
    mPresenter = new BrightenPresenter();
    mPresenter.attachView(this);
  }

  private void initData() {
    mScrawlGLTool = new PrismTuneController(mActivity, mGLSurfaceView, mUpShowView, mGLConfig);
    initGLTool();
    // Initial blend strength comes from the presenter; updateAlpha changes it later.
    mScrawlGLTool.updateAlpha(mPresenter.getAlpha());
    mPenSizeAdjustController.setSeekStep(mPresenter.getSeekStep());

    ThreadPoolManager.execute(() -> {
      NativeBitmap pic = mEditController.getCurrentBitmap();
      // Returns without loading anything when there is no current image or it has been recycled.
      if (pic == null || pic.isRecycled()) return;
      NativeBitmap bmp = pic.copy();
      // The processing mode comes from the presenter, so the variant decides how the copy is
      // brightened.
      EyeBrightProcessor.brightProc(bmp, mPresenter.getMode(), 30);
      mScrawlGLTool.loadBitmap(bmp, true);
      mScrawlGLTool.requestRender();
    });
  }

  @Override protected void selectLastMode() {
    super.selectLastMode();
    switch (mLastMode) {
      case SCRAWL_SEVERE:
        scrawlSevereBtnSelected();
        break;
      default:
        break;
    }
  }

  @Override protected String getEditFucName() {
    // The edit name follows the variant chosen in onCreate.
    return isDetail ? "dets" : "brt";
  }

  @Override protected BaseFunctionModel getFeatureModel() {
    // Same first-hint flag as getPurchaseType, so the feature model and the purchase type always
    // match.
    if (mPresenter != null && mPresenter.isFirstHintShown()) {
      return new DetailsFunctionModel();
    }
    return new BrightenFunctionModel();
  }

  @Override
  protected boolean isSampleFuncFragment() {
    return true;
  }

  @Override protected UnlockContract.Presenter getUnlockPresenterImpl() {
    return mPresenter.getUnlockPresenter();
  }

  private void initViews(View rootView) {
    TextView title = (TextView) rootView.findViewById(IdRes.tv_title);
    rootView.findViewById(IdRes.brighten_btn).setOnTouchListener(this);
    ivBrighten = (ImageView) rootView.findViewById(IdRes.iv_brighten);
    tvBrighten = (TextView) rootView.findViewById(IdRes.tv_brighten);
    mRlSeekBarContainer = (RelativeLayout) rootView.findViewById(IdRes.rl_seek_bar_container);
    tvBrighten.setTextColor(getResources().getColor(ColorRes.selected_text_color));
    // getSeekMax is used as the string for both the title and the label, and getSeekMin as the
    // selected icon, the same value scrawlSevereBtnSelected restores.
    title.setText(mPresenter.getSeekMax());
    tvBrighten.setText(mPresenter.getSeekMax());
    ivBrighten.setImageResource(mPresenter.getSeekMin());
    mPresenter.handleEffectSeek(rootView);

    // The guide is shown only when the presenter's first-hint flag is set.
    if (mPresenter.isFirstHintShown()) {
      mPresenter.showNewGuide(mActivity, rootView, BaseEditFragment.HEAD_STR);
    }
    TextView penSizeAdjustTv = (TextView) rootView.findViewById(IdRes.tv_pen_size);
    addPenSizeAdjustFunction(rootView, penSizeAdjustTv);
  }

  @Override protected List<View> getAdditionalTargetFollowHintReminderAnimator() {
    List<View> views = new ArrayList<>();
    // Adds the seek bar container to the views that follow the hint reminder animation.
    views.add(findViewById(IdRes.rl_seek_bar_container));
    return views;
  }

  private boolean onTouchBrighten(MotionEvent motionEvent) {
    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
      if (mCurrentMode != Mode.SCRAWL_SEVERE) {
        scrawlSevereBtnSelected();
      }
    }
    return super.onTouchShowScrawlAreaAnim(motionEvent);
  }

  private void scrawlSevereBtnSelected() {
    // Runs before the mode changes, so clearIconStatus can see whether this button was the one
    // selected.
    this.clearIconStatus();
    this.mCurrentMode = Mode.SCRAWL_SEVERE;
    this.mScrawlGLTool.useSevereScrawl();
    this.ivBrighten.setImageResource(mPresenter.getSeekMin());
    this.tvBrighten.setTextColor(getResources().getColor(ColorRes.selected_text_color));
  }

  @Override protected void clearIconStatus() {
    super.clearIconStatus();
    ColorStateList btnTextColor = getResources().getColorStateList(ColorRes.btn_text_color);
    if (this.mCurrentMode == Mode.SCRAWL_SEVERE) {
      // getSeekDefault is the deselected icon and getSeekMin the selected one.
      this.ivBrighten.setImageResource(mPresenter.getSeekDefault());
      this.tvBrighten.setTextColor(btnTextColor);
    }
  }

  @Override protected void statisticsOk() {
    super.statisticsOk();
    mPresenter.trackOk();
    if (mScrawlGLTool.canUndo() || mScrawlGLTool.canRedo()) {
      mPresenter.trackUse();
    }
  }

  @Override protected void statisticsCancel() {
    mPresenter.trackCancel();
    if (mScrawlGLTool.canUndo() || mScrawlGLTool.canRedo()) {
      mPresenter.trackUse();
    }
  }

  /**
   * Called through BrightenView; ignored until initData has created the tool.
   */
  @Override public void updateAlpha(float alpha) {
    if (mScrawlGLTool != null) {
      mScrawlGLTool.updateAlpha(alpha);
    }
  }

  @Override public void showPremiumFeatureHintAnimator() {
    // The presenter decides whether to show the hint and calls mvp_showPremiumFeatureHintAnimator
    // back to reach the base version, which bypasses this override and so avoids a loop.
    mPresenter.showPremiumHint();
  }

  @Override public void mvp_showPremiumFeatureHintAnimator() {
    super.showPremiumFeatureHintAnimator();
  }

  /**
   * These mvp_ methods let the presenter reach base-class methods through the view interface.
   */
  @Override public UnlockContract.Presenter mvp_getRewardVideoUnlockPresenterImpl() {
    return getRewardVideoUnlockPresenterImpl();
  }

  @Override public UnlockContract.Presenter mvp_getSharedUnlockPresenterImpl(String placementId) {
    return getSharedUnlockPresenterImpl(placementId);
  }

  @Override public void mvp_showNewGuide(View rootView, int titleRedId, int descRedId, int layRedId, int btnText, Uri gifUri) {
    showNewGuide(rootView, titleRedId, descRedId, layRedId, btnText, gifUri);
  }

  private void showAlphaSeekBar() {
    if (mPresenter == null) return;
    if (!mPresenter.isFirstHintShown()) return;
    // The seek bar appears only in the first-hint state; otherwise it is left as it is.
    mRlSeekBarContainer.setVisibility(View.VISIBLE);
  }

  private void dismissAlphaSeekBar() {
    if (mPresenter == null) return;
    if (!mPresenter.isFirstHintShown()) return;
    // INVISIBLE rather than GONE keeps the container's space in the layout.
    mRlSeekBarContainer.setVisibility(View.INVISIBLE);
  }

  @Override protected void updateButtonStatus() {
    super.updateButtonStatus();
    if (mScrawlGLTool != null) {
      // The presenter is told the step state first; the seek bar is then shown only while the tool
      // has steps.
      mPresenter.onUpdateButtonStatus(mScrawlGLTool.hasSteps());
      if (mScrawlGLTool.hasSteps()) {
        showAlphaSeekBar();
      } else {
        dismissAlphaSeekBar();
      }
    }
  }

  @Override protected void go2VideoHelp() {
    super.go2VideoHelp();
    mPresenter.openVideoHelp(mActivity);
  }

  @Override
  protected boolean hasLibraryBtn() {
    return true;
  }

}
