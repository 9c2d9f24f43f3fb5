/*
 * Drives the blur tool screen. It builds a BlurGLTool on the fragment's GL surface and asks
 * BlurPresenter to blur the current image at the seek bar strength (progress / 100). It then loads
 * the returned blur, mask and original bitmaps into the GL tool. Touch switches between BLURRY,
 * where the user paints with the R channel brush, and AUTO, which records a step, shows a loading
 * dialog and returns to BLURRY 1.5 seconds after the GL tool's draw callback. The seek bar shows
 * only in those two modes while undo is possible. An auto deep link selects AUTO once the brush
 * hint is gone.
 */
package com.draderia.autoeditor.edit.tools.blur;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderia.autoeditor.camera.view.widget.CommonProgressDialog;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.BlurFunctionModel;
import com.draderia.autoeditor.edit.view.fragment.VideoHelpActivity;
import com.draderia.autoeditor.edit.view.fragment.base.BaseScrawlFragment;
import com.draderia.autoeditor.edit.view.fragment.deeplink.EditRouterParams;
import com.draderia.autoeditor.presenter.BlurPresenter;
import com.draderia.library.validation.StringValidator;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import org.dallator.core.types.NativeBitmap;

public class BlurFragment extends BaseScrawlFragment<BlurGLTool> implements BlurView {

  /**
   * Matched as a substring of the deep link's original base URL in isBlurAutoDeepLink.
   */
  private static final String DEEP_LINK_BLUR_AUTO = "f_blur_auto";

  /**
   * Key for the blur strength, both in saved params and in the fragment arguments that initWidgets
   * reads.
   */
  private static final String SB_PROGRESS = "sb_progress";
  /**
   * Presenters
   */
  BlurPresenter mPresenter;
  private ImageView mIvBlurry, mIvAuto;
  private TextView mTvBlurry, mTvAuto;
  /**
   * Created lazily by showLoading and reused for every later show.
   */
  private CommonProgressDialog mProcessDialog;

  @Override
  protected void afterBrushHintCheckAndABrushAnimDismiss() {
    super.afterBrushHintCheckAndABrushAnimDismiss();
    autoSelectedIfNeed();
  }

  /**
   * Runs only for an auto deep link that has not been interrupted, and only if AUTO is not already
   * selected. It then requests a render and runs the touch-down and touch-up UI refreshes in turn.
   */
  private void autoSelectedIfNeed() {
    if (isBlurAutoDeepLink() && !isDeepLinkAutoInterrupt()) {
      if (mCurrentMode != Mode.AUTO) {
        scrawlAutoBtnSelected();
        mScrawlGLTool.requestRender();
        refreshUIWhenTouchDown();
        refreshUIWhenTouchUp();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initBlurPresenter();
  }

  /**
   * Attaches this fragment as the presenter's BlurView so the presenter can call back into it.
   */
  private void initBlurPresenter() {
    mPresenter = new BlurPresenter();
    mPresenter.attachView(this);
  }

  @Override
  protected boolean needShowBrushHint() {
    return true;
  }

  /**
   * Starts in BLURRY with the R channel brush and immediately requests a blur at the presenter's
   * stored strength; for example, progress 20 gives 0.2.
   */
  private void initData() {
    mScrawlGLTool = new BlurGLTool(mActivity, mGLSurfaceView, mUpShowView, mGLConfig);
    initGLTool();
    mScrawlGLTool.switchToRChannel();

    mCurrentMode = Mode.BLURRY;
    mPresenter.applyBlur(mEditController.getCurrentImage(), mPresenter.getProgress() / 100F);
  }

  /**
   * Routes touches on the two mode buttons to this fragment's onTouch and marks the blurry button
   * as selected, matching the initial mode set in initData.
   */
  private void initViews(View rootView) {
    TextView title = rootView.findViewById(IdRes.tv_title);
    title.setText(StringRes.vip_blur);
    RelativeLayout rlBlurry = rootView.findViewById(IdRes.rl_blurry);
    rlBlurry.setOnTouchListener(this);
    RelativeLayout rlAuto = rootView.findViewById(IdRes.rl_auto);
    rlAuto.setOnTouchListener(this);

    mIvBlurry = rootView.findViewById(IdRes.iv_blurry);
    mIvAuto = rootView.findViewById(IdRes.iv_auto);
    mTvBlurry = rootView.findViewById(IdRes.tv_blurry);
    mTvAuto = rootView.findViewById(IdRes.tv_auto);

    mIvBlurry.setImageResource(DrawableRes.edit_brush_icon_selected);
    mTvBlurry.setTextColor(getResources().getColor(ColorRes.tab_text_selected));

    TextView mTvBrushSize = rootView.findViewById(IdRes.tv_brush_size);
    addPenSizeAdjustFunction(rootView, mTvBrushSize);
    // 画笔大小调整完成后需要更新透明度的显示
    mPenSizeAdjustController.setDismissListener(() -> {
      if (mCurrentMode == Mode.BLURRY) {
        refreshAlphaSeekBar();
      }
    });
  }

  /**
   * False unless the fragment came in through a deep link whose params and original base URL both
   * exist and the URL contains the auto key.
   */
  private boolean isBlurAutoDeepLink() {
    if (isDeepLinkIn()) {
      EditRouterParams params = getDeepLinkParams();
      if (params != null) {
        String url = params.getOriginalBaseUrl();
        if (url != null && url.contains(DEEP_LINK_BLUR_AUTO)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Only when the seek bar closes during pen size adjustment does this reactivate the pen size
   * controller and reset the up-show view.
   */
  @Override
  public void onSeekbarDismiss() {
    if (mCurrentMode == Mode.PEN_SIZE_ADJUST) {
      mPenSizeAdjustController.activate();
      mScrawlGLTool.resetUpShowView();
    }
  }

  /**
   * Ignores values outside 0 to 100 and any change outside BLURRY. Otherwise it shows the loading
   * dialog and blurs the current image again; for example, 45 becomes 0.45.
   */
  @Override
  public void onSeekbarChanged(int progress) {
    if (mCurrentMode == Mode.BLURRY && progress >= 0 && progress <= 100) {
      showLoading();
      mPresenter.applyBlur(mEditController.getCurrentImage(), progress / 100F);
    }
  }

  /**
   * The blur goes to the first mask slot, the mask to the second and the original to the body
   * slot. Passing true makes the GL tool recycle all three NativeBitmaps once their images are
   * handed over. Loading is dismissed through mHandler rather than directly.
   */
  @Override
  public void onProcessResultBitmap(NativeBitmap originalBitmap,
                                    NativeBitmap blurBitmap, NativeBitmap maskBitmap) {
    mHandler.post(this::dismissLoading);

    mScrawlGLTool.loadMaskBitmaps(blurBitmap, maskBitmap, originalBitmap, true);
    mScrawlGLTool.requestRender();
  }

  /**
   * Stores the current strength under the same key that initWidgets reads.
   */
  @Override
  protected void onSaveParamsBundle(Bundle bundle) {
    super.onSaveParamsBundle(bundle);
    bundle.putInt(SB_PROGRESS, mPresenter.getProgress());
  }

  @Override
  protected String getEditFucName() {
    return "blur";
  }

  /**
   * Re-evaluates seek bar visibility in BLURRY, since it depends on canUndo.
   */
  @Override
  protected void onScrawlStart() {
    if (mCurrentMode == Mode.BLURRY) {
      refreshAlphaSeekBar();
    }
  }

  /**
   * Only ACTION_DOWN changes the mode; every event, including move and up, still goes to
   * onTouchShowScrawlAreaAnim.
   */
  private boolean onTouchBlurry(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (mCurrentMode != Mode.BLURRY) {
        scrawlBlurryBtnSelected();
      }
    }
    return super.onTouchShowScrawlAreaAnim(event);
  }

  /**
   * A view with id 0 is handled like the auto button. The done button attaches the GL tool
   * listener before the superclass handles the touch, and other views go straight to the
   * superclass.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    int id = v.getId();
    if (id == 0 || id == IdRes.rl_auto) {
      if (mCurrentMode != Mode.AUTO) {
        scrawlAutoBtnSelected();
      }
      return super.onTouchShowScrawlAreaAnim(event);
    }
    if (id == IdRes.rl_blurry) {
      return onTouchBlurry(event);
    }
    if (id == IdRes.done_container_right) {
      mScrawlGLTool.attachListener();
    }
    return super.onTouch(v, event);
  }

  /**
   * Deselects only the icon of the mode being left, so it must run before mCurrentMode changes;
   * leaving BLURRY also hides the seek bar.
   */
  @Override
  protected void clearIconStatus() {
    super.clearIconStatus();
    ColorStateList unSelectColorStateList = getResources().getColorStateList(ColorRes.tab_text_color_selector);
    if (mCurrentMode == Mode.BLURRY) {
      mIvBlurry.setImageResource(DrawableRes.edit_brush_icon);
      mTvBlurry.setTextColor(unSelectColorStateList);
      mPresenter.hide();
    } else if (mCurrentMode == Mode.AUTO) {
      mIvAuto.setImageResource(DrawableRes.edit_auto_icon);
      mTvAuto.setTextColor(unSelectColorStateList);
    }
  }

  @Override
  protected boolean hasLibraryBtn() {
    return true;
  }

  /**
   * clearIconStatus and refreshAlphaSeekBar run while mCurrentMode still holds the previous mode,
   * and the seek bar refresh is skipped when coming back from pen size adjustment. attachListener
   * and the R channel switch repeat on every selection.
   */
  private void scrawlBlurryBtnSelected() {
    clearIconStatus();
    if (mCurrentMode != Mode.PEN_SIZE_ADJUST) {
      refreshAlphaSeekBar();
    }
    mCurrentMode = Mode.BLURRY;
    mScrawlGLTool.attachListener();
    mScrawlGLTool.switchToRChannel();

    mIvBlurry.setImageResource(DrawableRes.edit_brush_icon_selected);
    mTvBlurry.setTextColor(getResources().getColor(ColorRes.tab_text_selected));
  }

  /**
   * Leaving BLURRY resets only the blurry icon and text, bypassing clearIconStatus and so not
   * hiding the seek bar; other modes go through clearIconStatus. setDrawListener records a step
   * and queues the auto draw. Its callback waits 1500 ms, then, if the fragment is still added,
   * closes the loading dialog and selects BLURRY again.
   */
  private void scrawlAutoBtnSelected() {
    ColorStateList selectColorStateList = getResources().getColorStateList(ColorRes.tab_text_color_selector);
    if (mCurrentMode == Mode.BLURRY) {
      mTvBlurry.setTextColor(selectColorStateList);
      mIvBlurry.setImageResource(DrawableRes.edit_brush_icon);
    } else {
      clearIconStatus();
    }
    mCurrentMode = Mode.AUTO;
    showLoading();
    refreshAlphaSeekBar();
    mScrawlGLTool.setDrawListener(() -> mHandler.postDelayed(() -> {
      if (!isAdded()) {
        return;
      }
      dismissLoading();
      scrawlBlurryBtnSelected();
    }, 1500));

    mIvAuto.setImageResource(DrawableRes.edit_auto_icon_selected);
    mTvAuto.setTextColor(getResources().getColor(ColorRes.tab_text_selected));
  }

  /**
   * Shown only in AUTO or BLURRY and only while the GL tool can undo; every other case hides it,
   * including PEN_SIZE_ADJUST.
   */
  private void refreshAlphaSeekBar() {
    if ((mCurrentMode == Mode.AUTO || mCurrentMode == Mode.BLURRY)
        && mScrawlGLTool.canUndo()) {
      mPresenter.show();
    } else {
      mPresenter.hide();
    }
  }

  @Override
  protected boolean ifNeedInterruptDeepLinkAuto() {
    return true;
  }

  @Override
  protected int getLayoutRes() {
    return LayoutRes.fragment_blur;
  }

  /**
   * Progress comes from the arguments and defaults to 20 when they are absent. initData runs after
   * the presenter's initView because it reads the progress back from the presenter. setClickable
   * makes the root view consume touches its children do not handle.
   */
  @Override
  protected void initWidgets() {
    super.initWidgets();
    int progress = getArguments() != null ? getArguments().getInt(SB_PROGRESS, 20) : 20;
    mPresenter.initView(mRootView, progress);
    initViews(mRootView);
    initData();

    mRootView.setClickable(true);
  }

  @Override
  protected BaseFunctionModel getFeatureModel() {
    return new BlurFunctionModel();
  }

  @Override
  public void showLoading() {
    if (mProcessDialog == null) {
      mProcessDialog = new CommonProgressDialog.Builder(mActivity).
          create();
    }
    mProcessDialog.show();
  }

  @Override
  public void dismissLoading() {
    if (mProcessDialog != null) {
      mProcessDialog.dismiss();
    }
  }

  @Override
  protected boolean isSampleFuncFragment() {
    return true;
  }

  /**
   * The discard event is always recorded; the use event is recorded only when undo or redo history
   * exists.
   */
  @Override
  protected void statisticsCancel() {
    StringValidator.validate("tools_blur_discard");
    if (mScrawlGLTool.canUndo() || mScrawlGLTool.canRedo()) {
      StringValidator.validate("tools_blur_use");
    }
  }

  /**
   * Records the save event, then applies the same use condition as statisticsCancel.
   */
  @Override
  protected void statisticsOk() {
    super.statisticsOk();
    StringValidator.validate("tools_blur_save");
    if (mScrawlGLTool.canUndo() || mScrawlGLTool.canRedo()) {
      StringValidator.validate("tools_blur_use");
    }
  }

  @Override
  protected void updateButtonStatus() {
    super.updateButtonStatus();
    refreshAlphaSeekBar();
  }

  @Override
  protected void go2VideoHelp() {
    super.go2VideoHelp();
    Intent intent = new Intent(mActivity, VideoHelpActivity.class);
    intent.putExtra("EXTRA_FROM", 1);
    startActivity(intent);
    StringValidator.validate("tools_blur_tutorial");
  }

  /**
   * Beyond the superclass, only a previous BLURRY mode is restored here.
   */
  @Override
  protected void selectLastMode() {
    super.selectLastMode();
    switch (mLastMode) {
      case BLURRY:
        scrawlBlurryBtnSelected();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onFragmentAttachAnimEnd() {
    super.onFragmentAttachAnimEnd();
    checkFirstShowBrushHint("IS_FIRST_BLUR_BRUSH_HINT");
  }

  /**
   * From BLURRY the switch is handled here instead of in the superclass. Icons are cleared while
   * the mode is still BLURRY, BLURRY is kept in mLastMode for selectLastMode, and the mode becomes
   * PEN_SIZE_ADJUST.
   */
  @Override
  protected void selectPenSizeAdjustMode() {
    if (mCurrentMode != Mode.BLURRY) {
      super.selectPenSizeAdjustMode();
    } else {
      clearIconStatus();
      mLastMode = mCurrentMode;
      mCurrentMode = Mode.PEN_SIZE_ADJUST;
    }
  }
}
