/*
 * Runs the skin-smoothing edit screen. A face is detected on the small source bitmap off the main
 * thread; if one is found, an effect render and a skin mask go to FoundationGLTool, whose renderer
 * builds the smoothed layer that the user brushes in. Auto mode paints the whole mask in one step
 * and then switches back to brush mode. mCurrentMode is the shared state that drives button icons,
 * strength-bar visibility and whether slider changes apply. Saving goes through ok(), and lock
 * checks spend free uses of one unlock key before falling back to the base purchase flow.
 */
package com.draderia.autoeditor.edit.foundation;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderia.autoeditor.camera.view.widget.CommonProgressDialog;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.MtFaceConverter;
import com.draderia.autoeditor.facerender.RtEffectIsolateRender;
import com.draderia.autoeditor.presenter.SeekBarPresenter;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.FoundationModel;
import com.draderia.autoeditor.edit.tools.bokeh.ImageSegmentExecutor;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.edit.view.fragment.VideoHelpActivity;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.fragment.base.BaseScrawlFragment;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.face.FaceDetectHelper;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.RawRes;
import com.elrovan.core.StringRes;

import org.dallator.core.MTRtEffectRender;
import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFace;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * 美妆-美肤
 */

public class FoundationFragment extends BaseScrawlFragment<FoundationGLTool> implements FoundationView {
    /**
     * Icon and label views for the brush and auto buttons; the select methods and clearIconStatus
     * swap their drawable and colour to mark the active mode.
     */
    private ImageView mIvBlurry;
    private ImageView mIvAuto;
    private TextView mTvBlurry;
    private TextView mTvAuto;
    /**
     * Binds the seek bar presenter to its strength panel (the brush-size panel has its own slider)
     * before views and data are set up. The presenter is created in onCreate, so it exists by now.
     * Making the root clickable keeps touches from reaching views beneath the fragment.
     */
    @Override
    protected void initWidgets() {
        super.initWidgets();
        mPresenter.bindView(mRootView.findViewById(IdRes.seekbarLayout));
        initViews(mRootView);
        initData();
        mRootView.setClickable(true);
    }


    /**
     * Tags the purchase event with this feature's source and returns the same params object it was
     * given.
     */
    @Override
    protected PurchaseEventParams buildNewPurchaseEventDate(PurchaseEventParams params) {
        params.setSource0("f_foundation");
        return params;
    }

    /**
     * Builds the GL tool, then detects faces on a worker thread. With a face, it applies the
     * effect and mask and, on completion, attaches touch handling and may show the first-use
     * guide. Without a face, it shows the no-face dialog.
     */
    private void initData() {
        // The loading dialog stays up until one of the two detection paths below dismisses it.
        showLoading();
        // Assigned before the worker task starts because that task reads mScrawlGLTool.
        mScrawlGLTool = new FoundationGLTool(mActivity, mGLSurfaceView, mUpShowView, mGLConfig);
        // One bitmap feeds detection, the effect render and the skin mask, so the face data and
        // the pixels come from the same image.
        final NativeBitmap srcBmpSmall = mEditController.getSmallNativeBitmap();
        ThreadPoolManager.getCpuExecutor().execute(()->{
            MTFaceResult mtFaceResult = FaceDetectHelper.getInstance().detectFaceResult(srcBmpSmall);
            MTFace[] faces = mtFaceResult.faces;
            // A null or empty faces array takes the no-face branch.
            final boolean hasFace = faces!=null && faces.length>=1;
            if(hasFace){
                FaceData faceData = MtFaceConverter.toFaceData(mtFaceResult);
                String config = "dodgeburn/configuration_beauty_dodgeburn.plist";
                final RtEffectIsolateRender rtEffectIsolateRender = new RtEffectIsolateRender(mActivity,
                        config,
                        faceData,
                        srcBmpSmall,
                        MTRtEffectRender.MLabRtEffectType.MLabRtEffectType_MTXX);
                // The callback runs only after the renderer's init task has set up the effect and
                // loaded the mask, so touch handling is attached only once the smoothed layer
                // exists.
                mScrawlGLTool.applyFilter(rtEffectIsolateRender, ImageSegmentExecutor.getSkinMask(srcBmpSmall), ()->{
                    dismissLoading();
                    mScrawlGLTool.attachListener();
                    SingleThreadUtil.runOnMainThread(()->{
                        // The fragment may have been removed by the time this runs. The flag is
                        // cleared right after, so the guide appears only while the stored flag is
                        // still true.
                        if(isAdded() && AppConfig.isBooleanEnabled(mActivity, "IS_FIRST_FOUNDATION")){
                            showNewGuide(mRootView, StringRes.edit_foundation_title, StringRes.edit_foundation_desc, DrawableRes.guid_left, DrawableRes.guid_arrow_left, Uri.parse(BaseEditFragment.HEAD_STR + RawRes.demo_foundation_result));
                            AppConfig.saveBoolean(mActivity, "IS_FIRST_FOUNDATION",false);
                        }
                    });
                });
            }else{
                // The dialog path is posted to the main thread because this branch runs on the CPU
                // executor.
                SingleThreadUtil.runOnMainThread(()->{
                    dismissLoading();
                    showFaceDetectEmptyView();
                });
            }
        });
        // These lines run at once on the calling thread without waiting for detection, so the
        // screen starts in brush mode with severe scrawl.
        initGLTool();
        mCurrentMode = Mode.BLURRY;
        mScrawlGLTool.useSevereScrawl();
        mScrawlGLTool.requestRender();
    }

    /**
     * Description 设置强度seekbar,初始化view
     */
    private void initFoundPresenterImpl() {
        // Created in onCreate so that it exists when initWidgets binds it to the layout.
        mPresenter = new SeekBarPresenter();
        mPresenter.attachView(this);
    }

    /**
     * Description 设置子控件id,初始化按钮选中状态,设置按钮点击change
     */
    private void initViews(View view) {
        // Both mode buttons send touches to onTouch. The brush button is drawn as selected here to
        // match the BLURRY mode that initData sets.
        TextView editTitle = (TextView) view.findViewById(IdRes.tv_edit_title);
        editTitle.setText(StringRes.edit_foundation_title);
        RelativeLayout mRlBlurry = (RelativeLayout) view.findViewById(IdRes.rl_blurry);
        mRlBlurry.setOnTouchListener(this);
        RelativeLayout mRlAuto = (RelativeLayout) view.findViewById(IdRes.rl_auto);
        mRlAuto.setOnTouchListener(this);

        mIvBlurry = (ImageView) view.findViewById(IdRes.iv_blurry);
        mIvAuto = (ImageView) view.findViewById(IdRes.iv_auto);

        mTvBlurry = (TextView) view.findViewById(IdRes.tv_blurry);
        mTvAuto = (TextView) view.findViewById(IdRes.tv_auto);

        mIvBlurry.setImageResource(DrawableRes.selector_foundation_blurry);
        mTvBlurry.setTextColor(getResources().getColor(ColorRes.color_foundation_selected));

        TextView tvPenSize = (TextView) view.findViewById(IdRes.tv_pen_size);
        addPenSizeAdjustFunction(view, tvPenSize);

        // When the pen-size panel closes, the strength bar is refreshed only if brush mode is
        // active.
        mPenSizeAdjustController.setDismissListener(() -> {
            if (mCurrentMode == Mode.BLURRY) {
                refreshAlphaSeekBar();
            }
        });

        StringValidator.validate("retouch_foundation_enter");
    }

    /**
     * The mode switches only on ACTION_DOWN and only when brush mode is not already active. Every
     * event is still passed on for the scrawl-area animation.
     */
    private boolean onTouchBlurry(MotionEvent event) {
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            if (mCurrentMode != Mode.BLURRY) {
                scrawlBlurryBtnSelected();
            }
        }
        return super.onTouchShowScrawlAreaAnim(event);
    }

    /**
     * Description 是否显示不透明度控制
     */
    private void refreshAlphaSeekBar() {
        if (mCurrentMode == Mode.AUTO||mCurrentMode == Mode.BLURRY||mCurrentMode == Mode.ERASER) {
            if (mScrawlGLTool.canUndo()) {
                mPresenter.show();
            } else {
                mPresenter.toggleVisibility();
            }
        } else {
            mPresenter.toggleVisibility();
        }
    }

    /**
     * Description 自动
     */
    private void scrawlAutoBtnSelected() {
        ColorStateList selectColorStateList = getResources().getColorStateList(ColorRes.color_tune_selected);
        // Leaving BLURRY resets only the brush button here; any other mode goes through
        // clearIconStatus, which also runs the base reset.
        if (mCurrentMode == Mode.BLURRY) {
            mTvBlurry.setTextColor(selectColorStateList);
            mIvBlurry.setImageResource(DrawableRes.guangyunhuamo);
        } else {
            clearIconStatus();
        }

        mCurrentMode = Mode.AUTO;
        showLoading();
        refreshAlphaSeekBar();
        // The step callback waits 1500 ms on mHandler before it dismisses loading and returns to
        // brush mode. It does nothing if the fragment is no longer added by then.
        mScrawlGLTool.setDrawListener(() -> {
            mHandler.postDelayed(()->{
                if(!isAdded())
                    return;
                dismissLoading();
                scrawlBlurryBtnSelected();
            }, 1500);
        });
        mIvAuto.setImageResource(DrawableRes.icon_retouch_auto_selected);
        mTvAuto.setTextColor(getResources().getColor(ColorRes.color_foundation_selected));
    }

    /**
     * Description 模糊
     */
    private void scrawlBlurryBtnSelected() {
        clearIconStatus();
        if (mCurrentMode != Mode.PEN_SIZE_ADJUST) {
            refreshAlphaSeekBar();
        }
        mCurrentMode = Mode.BLURRY;
        mScrawlGLTool.attachListener();
        mScrawlGLTool.useSevereScrawl();
        mIvBlurry.setImageResource(DrawableRes.selector_foundation_blurry);
        mTvBlurry.setTextColor(getResources().getColor(ColorRes.color_foundation_selected));
    }

    /**
     * Confirming or dismissing the dialog both cancel the screen, so every way of closing it
     * leaves the edit. Any exception while building or showing the dialog is printed and
     * swallowed.
     */
    private void showFaceDetectEmptyView() {
        if(isAdded()){
            try {
                DealFaceDialog dealFaceDialog = new DealFaceDialog.Builder()
                        .setSubtitleText(mActivity.getResources().getString(StringRes.edit_face_error_desc))
                        .setButtonText(mActivity.getResources().getString(StringRes.i_see))
                        .setImageVisible(true)
                        .setSecondaryVisible(true)
                        .setButtonVisible(true)
                        .create(mActivity);
                dealFaceDialog.setCallback(new DealFaceDialog.ActionListener() {
                    @Override
                    public void onTitleClick() {
                    }
                    @Override
                    public void onConfirm() {
                        FoundationFragment.this.cancel();
                    }
                });
                dealFaceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        FoundationFragment.this.cancel();
                    }
                });
                dealFaceDialog.show();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFoundPresenterImpl();
    }

    @Override
    protected boolean isSampleFuncFragment() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_edit_foundation;
    }

    /**
     * Auto is selected on any touch action while another mode is active, not only on ACTION_DOWN
     * as with the brush button. The eraser re-attaches touch handling and then falls through to
     * the base handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // 无id的view与自动按钮同样处理
        if (id == 0 || id == IdRes.rl_auto) {//自动
            if (mCurrentMode != Mode.AUTO) {
                scrawlAutoBtnSelected();
            }
            return super.onTouchShowScrawlAreaAnim(event);
        }
        if (id == IdRes.rl_blurry) {//模糊
            return onTouchBlurry(event);
        }
        if (id == IdRes.rl_erase) {//橡皮擦
            mScrawlGLTool.attachListener();
        }
        return super.onTouch(v, event);
    }

    /**
     * After the base update, the strength bar's visibility is refreshed so it follows canUndo.
     */
    @Override
    protected void updateButtonStatus() {
        super.updateButtonStatus();
        refreshAlphaSeekBar();
    }

    /**
     * The discard event is always logged; the use event is logged as well when any undo or redo
     * step exists.
     */
    @Override
    protected void statisticsCancel() {
        StringValidator.validate("tools_blur_discard");
        if (mScrawlGLTool.canUndo() || mScrawlGLTool.canRedo()) {
            StringValidator.validate("tools_blur_use");
        }
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StringValidator.validate("retouch_foundation_save");
        if (mScrawlGLTool.canUndo()){
        } else if (mScrawlGLTool.canRedo()) {
        }
    }

    @Override
    protected String getEditFucName() {
        return "fdn";
    }

    @Override
    protected BaseFunctionModel getFeatureModel() {
        return new FoundationModel();
    }

    /**
     * The progress dialog is created once on first use and reused after that; dismissLoading does
     * nothing if it was never created.
     */
    @Override
    public void showLoading() {
        if (mProcessDialog == null) {
            mProcessDialog = new CommonProgressDialog.Builder(mActivity).create();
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
    protected boolean needShowBrushHint() {
        return true;
    }

    /**
     * Starting a stroke in brush mode calls toggleVisibility on the strength bar.
     */
    @Override
    protected void onScrawlStart() {
        if (mCurrentMode == Mode.BLURRY && mPresenter != null) {
            mPresenter.toggleVisibility();;
        }
    }

    /**
     * Only brush mode applies the slider, and values outside 0–100 are ignored. For example,
     * progress 45 becomes strength 0.45f, and the renderer re-blends the current FBO with it.
     */
    @Override
    public void onSeekbarChanged(int progress) {
        if (mCurrentMode == Mode.BLURRY && progress >= 0 && progress <= 100 && mScrawlGLTool != null) {
            mScrawlGLTool.setStrength(progress / 100.0f);
        }
    }

    /**
     * In pen-size mode, a slider dismiss hides the pen-size panel and resets the preview view.
     */
    @Override
    public void onSeekbarDismiss() {
        if (mCurrentMode == Mode.PEN_SIZE_ADJUST) {
            mPenSizeAdjustController.hide();
            mScrawlGLTool.resetUpShowView();
        }
    }

    private CommonProgressDialog mProcessDialog;
    /**
     * Package-private; set in onCreate and used for the strength bar in every mode method.
     */
    SeekBarPresenter mPresenter;

    @Override
    protected boolean hasLibraryBtn() {
        return true;
    }

    /**
     * The checks run in this order. With no steps, there is nothing to save, so the screen
     * cancels. Next, a purchase intercept stops the save. Then the isSaveing flag blocks a second
     * save that starts while one is in progress. Only after all three does the save run.
     */
    @Override
    protected void ok() {
        if (!mScrawlGLTool.hasSteps()) {
            cancel();
            return;
        }
        if (isSaveIntercepted()) {
            return;
        }
        if (isSaveing){
            Logger.logError(TAG,"isAsyDrawIng...");
            return;
        }
        statisticsProcessed();
        saveOperate();
    }

    @Override
    protected PurchaseInfo.PurchaseFeature getPurchaseType() {
        return PurchaseInfo.PurchaseFeature.FOUNDATION;
    }

    /**
     * Uses the shared unlock presenter for this feature's key, or the reward-video presenter when
     * none is shared.
     */
    @Override
    protected UnlockContract.Presenter getUnlockPresenterImpl() {
        UnlockContract.Presenter impl = getSharedUnlockPresenterImpl("com.draderia.autoeditor.unlock_foundation");
        return null==impl ? getRewardVideoUnlockPresenterImpl(): impl;
    }

    /**
     * While free uses remain, the feature is unlocked. A use is consumed only when need is true,
     * so a check with need false spends nothing. Without free uses, the base lock rule decides.
     */
    @Override
    protected boolean isLock(boolean need) {
        boolean hasFreeCount = PurchaseUtils.hasFreeCount("com.draderia.autoeditor.unlock_foundation");
        if (hasFreeCount){
            if (need){
                PurchaseUtils.consumeFree("com.draderia.autoeditor.unlock_foundation");
            }
            return false;
        }
        return super.isLock(need);
    }

    /**
     * Built on the first call and cached in mPurchaseInfo, so later calls return the same
     * instance.
     */
    @Override
    protected PurchaseInfo createPurchaseInfo() {
        if (null==mPurchaseInfo){
           PurchaseInfo purchaseInfo = new PurchaseInfo();
           purchaseInfo.feature = getPurchaseType();
           purchaseInfo.source = "com.draderia.autoeditor.unlock_foundation";
           mPurchaseInfo = purchaseInfo;
       }
        return mPurchaseInfo;
    }

    /**
     * After the base handling, opens the tutorial activity with this feature's origin extra and
     * logs the tutorial event.
     */
    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        Intent intent = new Intent(mActivity, VideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 29);
        startActivity(intent);
        StringValidator.validate("retouch_foundation_tutorial");
    }

    @Override
    protected void refreshUIWhenTouchDown() {
        super.refreshUIWhenTouchDown();
        mPresenter.toggleVisibility();
    }

    /**
     * Re-selects brush mode only when mLastMode is BLURRY.
     */
    @Override
    protected void selectLastMode() {
        super.selectLastMode();
        switch (mLastMode){
            case BLURRY:
                scrawlBlurryBtnSelected();
                break;
            case AUTO:
                break;
            default:
                break;
        }
    }

    /**
     * Once the attach animation ends, checks whether to show the first-use brush hint stored under
     * this key.
     */
    @Override
    protected void onFragmentAttachAnimEnd() {
        super.onFragmentAttachAnimEnd();
        checkFirstShowBrushHint("IS_FIRST_BLUR_BRUSH_HINT");
    }

    /**
     * Resets the button of the mode held in mCurrentMode to its unselected icon and tune colour,
     * so callers must run this before they assign the new mode.
     */
    @Override
    protected void clearIconStatus() {
        super.clearIconStatus();

        ColorStateList selectColorStateList = getResources().getColorStateList(ColorRes.color_tune_selected);
        if (mCurrentMode == Mode.BLURRY) {
            mIvBlurry.setImageResource(DrawableRes.guangyunhuamo);
            mTvBlurry.setTextColor(selectColorStateList);
        } else if (mCurrentMode == Mode.AUTO){
            mIvAuto.setImageResource(DrawableRes.auto);
            mTvAuto.setTextColor(selectColorStateList);
        }
    }
}
