/*
 * Runs the skin-smoothing edit screen. The user either paints on a GL render view with a mild or
 * severe brush, or picks a preset on a separate presets page. The presenter is created in
 * onCreate, but the brush tool mScrawlGLTool is only built in initData after the attach animation
 * ends, so code that can run earlier checks it for null. A chosen preset comes back through
 * useSmoothPresets, which stores its id, refreshes the icon, hint and buttons, and stops the brush
 * tool. The premium state decides the purchase badge, the lock check and the one-time tip dialog.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.camera.view.widget.CommonProgressDialog;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.reddot.RedDot;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.SmoothFunctionModel;
import com.draderia.autoeditor.edit.smooth.bean.SmoothPresetsModel;
import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.edit.view.fragment.base.BaseScrawlFragment;
import com.draderia.autoeditor.edit.view.fragment.behavior.SmoothBehavior;
import com.draderia.autoeditor.edit.view.fragment.behavior.SmoothPresetsBehavior;
import com.draderia.autoeditor.edit.view.fragment.mvpview.SmoothView;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.presenter.SmoothPresenter;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.smooth.render.BeautyRenderView;
import com.draderia.autoeditor.smooth.tools.SmoothTools;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.R;

import org.dallator.library.application.BaseApplication;

public class SmoothFragment extends BaseScrawlFragment<BeautyRenderView> implements SmoothBehavior, SmoothView {

    /**
     * 是否已显示人脸检测结果为空的弹窗
     */
    private boolean hasShowEmptyFaceDialog;


    /**
     * Built lazily in showLoading and reused afterwards; it is only shown or dismissed inside
     * runnables posted to the main thread.
     */
    private Dialog mWaitDialog;

    /**
     * Target of the reminder show and hide animations below.
     */
    private ViewGroup mSeekContainer;

    SmoothPresenter mPresenter;

    /**
     * attachView makes this fragment the presenter's SmoothView. initData later uses the presenter
     * to build the renderer, so this must run first, which onCreate ensures.
     */
    private void initBeautyMagicFragmentPresenter() {
        //初始化Presenter
        mPresenter = new SmoothPresenter();
        mPresenter.attachView(this);
    }

    /**
     * Called from onFragmentAttachAnimEnd, so mScrawlGLTool stays null until then. The renderer is
     * built from the image the edit controller currently holds.
     */
    private void initData() {
        PageNavigator.getInstance().pushParams(EventBuilder.create("func_enter_smooth"));
        //初始化GLTOOL
        mScrawlGLTool = mPresenter.initRenderer(mActivity,
                mEditController.getCurrentImage(),
                mGLSurfaceView, mUpShowView,
                mGLConfig);

        initGLTool();

        // use mild brush as default.
        mScrawlGLTool.useMildScrawl();
        // mCurrentMode is kept equal to the active brush so the touch handlers can skip
        // reselecting it. initViews already highlights the mild button to match this default.
        mCurrentMode = Mode.SCRAWL_MILD;

        mScrawlGLTool.requestRender();
    }

    private ImageView mIvSmoothMild;
    private ImageView mIvSmoothSevere;
    private TextView mTvSmoothMild;
    private TextView mTvSmoothSevere;

    private RelativeLayout mPresetsView;
    private ImageView mSmoothPresetsIv;
    private TextView mSmoothPresetsTv;
    private TextView mSmoothPresetsHintTv;
    private int mSmoothPresetsId;

    private ImageView mIvPresetsRedot;
    private ImageView mIvPresetsPurchase;

    private void initViews(View rootView) {
        TextView titleTv = rootView.findViewById(R.id.tv_edit_func_title);
        titleTv.setText(R.string.smooth_title);

        rootView.findViewById(R.id.rl_smooth_severe).setOnTouchListener(this);
        rootView.findViewById(R.id.rl_smooth_mild).setOnTouchListener(this);

        mIvSmoothSevere = rootView.findViewById(R.id.iv_smooth_severe);
        mIvSmoothMild = rootView.findViewById(R.id.iv_smooth_mild);


        mTvSmoothSevere = rootView.findViewById(R.id.tv_smooth_severe);
        mTvSmoothMild = rootView.findViewById(R.id.tv_smooth_mild);

        mIvSmoothMild.setImageResource(R.drawable.ic_edit_smooth_mild_selected);
        mTvSmoothMild.setTextColor(getResources().getColor(R.color.nav_func_item_title_color_selected));

        mPresetsView = rootView.findViewById(R.id.rl_smooth_presets);
        mSmoothPresetsIv = rootView.findViewById(R.id.iv_smooth_presets);
        mSmoothPresetsTv = rootView.findViewById(R.id.tv_smooth_presets);
        mSmoothPresetsHintTv = rootView.findViewById(R.id.iv_smooth_presets_hint);

        mSeekContainer = (ViewGroup) findViewById(R.id.rl_seekbar_container);

        // The parent of the presets button is hidden as a whole when SmoothTools reports it is not
        // available.
        RelativeLayout smoothLayout = (RelativeLayout) mPresetsView.getParent();
        ViewUtils.setVisible(SmoothTools.isAvailable(),smoothLayout);

        mPresetsView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The current id is only passed when a real preset is active. For NONE the presets
            // page gets an empty bundle.
            if (mSmoothPresetsId != SmoothPresetsModel.NONE.getId()) {
                bundle.putInt(SmoothPresetsFragment.USED_SMOOTH_PRESETS_ID_TAG, mSmoothPresetsId);
            }
            // Opening the presets page clears the red dot both in the manager and on the visible
            // badge.
            RedDotManager.instance.removeDot(RedDot.FilterDot.FilterSkinDot.FilterSkinItemDot.class.getName());
            ViewUtils.setVisible(false, mIvPresetsRedot);

            EditARouter.getInstance().createPageBuilder("/SmoothFragment/SmoothPresetsFragment")
                    .setAnimated(true).setSingleTop(false).withBundle(bundle).navigate();

            // Undo and redo are hidden while the presets page is open only if the brush has
            // history. start() here pairs with the stop() call in useSmoothPresets.
            if (mScrawlGLTool != null) {
                if (mScrawlGLTool.canUndo() || mScrawlGLTool.canRedo()) {
                    btnUndo.setVisibility(View.GONE);
                    btnRedo.setVisibility(View.GONE);
                }

                mScrawlGLTool.start();
                mScrawlGLTool.requestRender();
            }
            hideVipIcon();
            hidePremiumHint();
        });

        mIvPresetsRedot = rootView.findViewById(R.id.ivRedDot);
        mIvPresetsPurchase = rootView.findViewById(R.id.ivPurchase);
        // The badge shows only while the manager still holds a dot of this type. The click
        // listener above removes that dot.
        ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.FilterSkinDot.FilterSkinItemDot.class),mIvPresetsRedot);

        if (SmoothTools.isAvailable()) {
            checkEnterSmoothPremiumTips();
        }

        checkPresetsPurchaseIv();
        TextView mSmoothCoverTv = rootView.findViewById(R.id.tv_smooth_polka_dot);
        addPenSizeAdjustFunction(rootView, mSmoothCoverTv);
    }

    /**
     * Shows the promo dialog only when four things hold: smoothing is available, presets are not
     * force-shown, the user is not premium, and session status 8 is missing. Increasing that same
     * key afterwards makes later calls, including the one from dismissHelpLayout, return false.
     * The method returns true only when the dialog was shown.
     */
    private boolean checkEnterSmoothPremiumTips() {
        if (SmoothTools.isAvailable() && !AppConfig.isForceShowSmoothPresets(BaseApplication.getApplication())) {
            if (!ProxyManager.getGate().isPremium()) {
                if (AppConfig.isSessionStatusMissing(8)) {
                    DealFaceDialog dialog = new DealFaceDialog.Builder()
                            .setImageResource(R.drawable.ic_dialog_smooth_popup)
                            .setSubtitleText(mActivity.getResources().getString(R.string.smooth_premium_tips_subtitle))
                            .setContentText(mActivity.getResources().getString(R.string.smooth_premium_tips_content))
                            .setButtonText(mActivity.getResources().getString(R.string.smooth_premium_tips_button))
                            .setImageVisible(true)
                            .setSubtitleVisible(true)
                            .setSecondaryVisible(true)
                            .setButtonVisible(true)
                            .create(mActivity);
                    dialog.setCallback(new DealFaceDialog.ActionListener() {
                        @Override
                        public void onTitleClick() {
                        }

                        @Override
                        public void onConfirm() {
                        }
                    });
                    dialog.show();
                    AppConfig.increaseSessionStatus(8);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * On ACTION_DOWN the severe brush is selected unless it is already active. Every event,
     * including the first, is then passed to the base handler, and its result becomes the touch
     * result.
     */
    private boolean onTouchSmoothSevere(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mCurrentMode != Mode.SCRAWL_SEVERE) {
                smoothSevereBtnSelected();
            }
        }
        return super.onTouchShowScrawlAreaAnim(ev);
    }

    /**
     * This mirrors onTouchSmoothSevere for the mild brush.
     */
    private boolean onTouchSmoothMild(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mCurrentMode != Mode.SCRAWL_MILD) {
                smoothMildBtnSelected();
            }
        }
        return super.onTouchShowScrawlAreaAnim(ev);
    }

    /**
     * Toggle shared by the two reminder methods. Disappear sets it to true and appear resets it,
     * so an appear only runs after a disappear and repeated calls of either one do nothing.
     */
    private boolean mIsPremiumAppearAnim = false;
    @Override
    public void reminderAppearAnim() {
        if (!mIsPremiumAppearAnim) {
            return;
        }
        mIsPremiumAppearAnim = false;
        showChildReminderAnim(mSeekContainer);
    }

    @Override
    public void reminderDisappearAnim() {
        if (mIsPremiumAppearAnim) {
            return;
        }
        mIsPremiumAppearAnim = true;
        isRemiderDisAppear = false;
        hideChildReminderAnim(mSeekContainer);
        isRemiderDisAppear = true;
    }

    @Override
    protected boolean needShowBrushHint() {
        return true;
    }

    @Override
    protected boolean hasLibraryBtn() {
        return true;
    }

    @Override
    protected boolean canUpdateCompareTipsAnim() {
        return true;
    }

    /**
     * Starts as the NONE preset's name. statisticsOk lowercases it for the analytics event.
     */
    private String mCurrentPresetsName = SmoothPresetsModel.NONE.getName();
    @Override
    public void useSmoothPresets(int presetsId, String presetsName) {
        if (!isAdded()) return;
        mCurrentPresetsName = presetsName;
        if (mSmoothPresetsIv != null) {
            if (presetsId == SmoothPresetsModel.NONE.getId()) {
                mSmoothPresetsIv.setImageResource(R.drawable.ic_edit_smooth_presets_normal);
                mSmoothPresetsTv.setTextColor(getResources().getColorStateList(R.color.nav_func_item_title_color_normal));
                hidePremiumHint();
                hideVipIcon();
                if (mSmoothPresetsId != presetsId) {
                    showClosePresetsHint();
                }
            } else {
                mSmoothPresetsIv.setImageResource(R.drawable.ic_edit_smooth_presets_selected);
                mSmoothPresetsTv.setTextColor(getResources().getColor(R.color.nav_func_item_title_color_selected));
                if (mSmoothPresetsId != presetsId) {
                    showOpenPresetsHint(presetsName);
                }
            }
        }
        mSmoothPresetsId = presetsId;
        // Stops the brush tool while a preset is applied and re-renders the preview.
        if (mScrawlGLTool != null) {
            mScrawlGLTool.stop();
            mScrawlGLTool.requestRender();
        }

        // This must come after the id is stored, because updateButtonStatus reads
        // mSmoothPresetsId.
        updateButtonStatus();
        checkPresetsPurchaseIv();
    }

    private boolean mHasShowAnim = false;
    @Override
    public void showOrHideBtnOri(boolean isShow) {
        if (isShow) {
            btnOri.setVisibility(View.VISIBLE);
            showCompareTipPopupWindow(btnOri);
            showOriBtnAnim();
        } else {
            btnOri.setVisibility(mScrawlGLTool.canUndo() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showOrHideOri(boolean isShow) {
        mPresenter.setPreviewEnabled(isShow);
    }

    @Override
    protected void clearIconStatus() {
        super.clearIconStatus();
        ColorStateList colorStateList = getResources().getColorStateList(R.color.nav_func_item_title_color_normal);
        if (mCurrentMode == Mode.SCRAWL_MILD) {
            mIvSmoothMild.setImageResource(R.drawable.ic_edit_smooth_mild_normal);
            mTvSmoothMild.setTextColor(colorStateList);
        } else if (mCurrentMode == Mode.SCRAWL_SEVERE) {
            mIvSmoothSevere.setImageResource(R.drawable.ic_edit_smooth_severe_normal);
            mTvSmoothSevere.setTextColor(colorStateList);
        }
    }

    @Override
    public void checkPresetsPurchaseIv() {
        if (mIvPresetsPurchase != null) {
            mIvPresetsPurchase.setVisibility(View.VISIBLE);
            if (ProxyManager.getGate().isPremium()) {
                mIvPresetsPurchase.setImageResource(R.drawable.ic_edit_presets_vip);
            } else if (isWeeklyTasterPremium()) {
                mIvPresetsPurchase.setImageResource(R.drawable.ic_edit_presets_fourday);
            } else if (PurchaseUtils.getFreeCount("com.draderia.autoeditor.unlock_smooth") > 0) {
                mIvPresetsPurchase.setImageResource(R.drawable.ic_edit_presets_free);
            } else {
                mIvPresetsPurchase.setImageResource(R.drawable.ic_edit_presets_hint);
            }
        }
    }

    @Override
    protected String getEditFucName() {
        return "smth";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.smooth_layout;
    }

    @Override
    protected boolean isLock(boolean isSelect) {
        if (ProxyManager.getGate().isPremium()) {
            return false;
        }
        if (PurchaseUtils.hasFreeCount("com.draderia.autoeditor.unlock_smooth")) {
            if (isSelect) {
                PurchaseUtils.consumeFree("com.draderia.autoeditor.unlock_smooth");
            }
            return false;
        }
        return super.isLock(isSelect);
    }

    @Override
    protected PurchaseInfo.PurchaseFeature getPurchaseType() {
        return PurchaseInfo.PurchaseFeature.SMOOTH;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeautyMagicFragmentPresenter();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(mRootView);
    }

    @Override
    protected BaseFunctionModel getFeatureModel() {
        return new SmoothFunctionModel();
    }

    @Override
    protected void selectLastMode() {
        super.selectLastMode();
        switch (mLastMode) {
            case SCRAWL_SEVERE:
                smoothSevereBtnSelected();
                break;
            case SCRAWL_MILD:
                smoothMildBtnSelected();
                break;
        }
    }

    @Override
    protected void updateResetTisVa() {
        showCompareTipPopupWindow(btnOri);
    }

    @Override
    protected void dismissHelpLayout() {
        super.dismissHelpLayout();
        checkEnterSmoothPremiumTips();
    }

    @Override
    protected void onFragmentAttachAnimEnd() {
        initData();
        checkFirstShowBrushHint("IS_FIRST_SMOOTH_BRUSH_HINT");
        super.onFragmentAttachAnimEnd();
    }

    @Override
    public void processOriginBeauty() {
        mPresenter.resetBeauty();
    }

    @Override
    protected void updateButtonStatus() {
        super.updateButtonStatus();
        boolean hasOperated = mSmoothPresetsId != SmoothPresetsModel.NONE.getId();
        if (!hasOperated) {
            SmoothPresetsBehavior behavior = findBehavior(SmoothPresetsBehavior.class);
            if (behavior != null) {
                hasOperated = behavior.hasPresets();
            }
        }
        btnOri.setVisibility((hasOperated || mScrawlGLTool.canUndo()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Touches are ignored until initData has built the tool.
        if (mScrawlGLTool == null) {
            return false;
        }
        int viewId = v.getId();
        if (viewId == R.id.rl_smooth_mild) {
            return onTouchSmoothMild(ev);
        } else if (viewId == R.id.rl_smooth_severe) {
            return onTouchSmoothSevere(ev);
        }
        return super.onTouch(v, ev);
    }

    @Override
    protected void ok() {
        if (isSaveing) {
            Logger.logError(TAG, "isAsyDrawIng...");
            return;
        }
        boolean hasOperated = mScrawlGLTool != null && mScrawlGLTool.hasSteps();
        if (!hasOperated && mSmoothPresetsId == SmoothPresetsModel.NONE.getId()) {
            cancel();
        } else {
            statisticsProcessed();
            saveOperate();
        }
    }

    @Override
    public void hideLoading() {
        // A failed dismiss is caught and printed instead of propagating.
        SingleThreadUtil.runOnMainThread(() -> {
            if (mWaitDialog != null && mWaitDialog.isShowing()) {
                try {
                    mWaitDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showLoading() {
        SingleThreadUtil.runOnMainThread(() -> {
            // The fragment is checked inside the posted runnable because it may detach between
            // posting and running.
            if (!isAdded()) {
                return;
            }
            if (mWaitDialog == null) {
                mWaitDialog = new CommonProgressDialog.Builder(mActivity).create();
            }
            if (!mWaitDialog.isShowing()) {
                try {
                    mWaitDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void updateBeautyConfig(final String configPath, final Runnable updateRunnable) {
        // The first time the presenter finds no face, the dialog steps in and the config is
        // applied only if the user confirms. After that the flag is set and every call goes
        // straight to the presenter.
        if (!hasShowEmptyFaceDialog && mPresenter.isNoFace()) {
            showFaceDetectEmptyView(configPath, updateRunnable);
        } else {
            mPresenter.updateBeautyConfig(getContext(), configPath, updateRunnable);
        }
    }

    @Override
    public void showFaceDetectEmptyView(final String configPath, final Runnable updateRunnable) {
        if (!isAdded()) {
            return;
        }
        DealFaceDialog dialog = new DealFaceDialog.Builder()
                .setSubtitleText(mActivity.getResources().getString(R.string.no_face_dialog_subtitle))
                .setButtonText(mActivity.getResources().getString(R.string.no_face_dialog_button))
                .setContentText(mActivity.getResources().getString(R.string.no_face_dialog_content))
                .setTitleText(mActivity.getResources().getString(R.string.no_face_dialog_title))
                .setImageVisible(true)
                .setSecondaryVisible(true)
                .setButtonVisible(true)
                .setSubtitleVisible(true)
                .setTitleVisible(true)
                .create(mActivity);
        dialog.setCallback(new DealFaceDialog.ActionListener() {
            @Override
            public void onTitleClick() {
                // The title action backs out through the presets behavior, if one is found, and
                // the config is not applied.
                SmoothPresetsBehavior behavior = findBehavior(SmoothPresetsBehavior.class);
                if (behavior != null) {
                    behavior.goBack();
                }
            }

            @Override
            public void onConfirm() {
                mPresenter.updateBeautyConfig(getContext(), configPath, updateRunnable);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
        // The flag is set as soon as the dialog is shown, whichever action the user later takes.
        hasShowEmptyFaceDialog = true;
    }

    private void showClosePresetsHint() {
        mSmoothPresetsHintTv.setText(getResources().getString(R.string.smooth_presets_close_hint));
        ViewUtils.setVisible(true,mSmoothPresetsHintTv);
        // Removing the pending runnable first restarts the 1500 ms timer, so an earlier post
        // cannot hide this newer hint early.
        mHandler.removeCallbacks(mHidePresetsHintRunnable);
        mHandler.postDelayed(mHidePresetsHintRunnable, 1500);
    }

    private void showOpenPresetsHint(String presetsName) {
        // The preset name fills the placeholder in the open-hint string. The timer is restarted
        // the same way as for the close hint.
        mSmoothPresetsHintTv.setText(String.format(getResources().getString(R.string.smooth_presets_open_hint), presetsName));
        ViewUtils.setVisible(true,mSmoothPresetsHintTv);
        mHandler.removeCallbacks(mHidePresetsHintRunnable);
        mHandler.postDelayed(mHidePresetsHintRunnable, 1500);
    }

    private Runnable mHidePresetsHintRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against the view never having been bound.
            if (mSmoothPresetsHintTv != null) {
                ViewUtils.setVisible(false,mSmoothPresetsHintTv);
            }
        }
    };

    /**
     * Runs at most once per fragment instance. It slides the seekbar up by the reminder dimension
     * over 400 ms; nothing here moves it back.
     */
    private void showOriBtnAnim() {
        if (mHasShowAnim) {
            return;
        }
        mHasShowAnim = true;
        float translationY = getReminderHintTransY(R.dimen.reminder_hint_trans_y);
        ObjectAnimator ana = ObjectAnimator.ofFloat(mRlSeekbar, "translationY", 0, -translationY);
        ana.setDuration(400);
        ana.start();
    }

    private void smoothMildBtnSelected() {
        // The old button is cleared before the mode changes, because clearIconStatus resets the
        // button of the current mode.
        clearIconStatus();
        mCurrentMode = Mode.SCRAWL_MILD;
        mScrawlGLTool.useMildScrawl();
        mIvSmoothMild.setImageResource(R.drawable.ic_edit_smooth_mild_selected);
        mTvSmoothMild.setTextColor(getResources().getColor(R.color.nav_func_item_title_color_selected));
    }

    private void smoothSevereBtnSelected() {
        clearIconStatus();
        mCurrentMode = Mode.SCRAWL_SEVERE;
        mScrawlGLTool.useSevereScrawl();
        mIvSmoothSevere.setImageResource(R.drawable.ic_edit_smooth_severe_selected);
        mTvSmoothSevere.setTextColor(getResources().getColor(R.color.nav_func_item_title_color_selected));
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        Intent intent = new Intent(mActivity, VideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 27);
        startActivity(intent);
        StringValidator.validate("retouch_smooth_tutorial");
    }

    @Override
    protected void statisticsCancel() {
        StringValidator.validate("retouch_smooth_discard");
        if (btnUndo.getVisibility() == View.VISIBLE && mScrawlGLTool != null) {
            StringValidator.validate("retouch_smooth_use");
        }
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StringValidator.validate("retouch_smooth_save");

        // Records the preset choice in lowercase. When no preset was used, this is the NONE name.
        PageNavigator.getInstance().pushParams(
                EventBuilder.create("func_use_smooth")
                        .put("presets_selection", mCurrentPresetsName.toLowerCase()));

        if (btnUndo.getVisibility() == View.VISIBLE && mScrawlGLTool != null) {
            StringValidator.validate("retouch_smooth_use");
        }
    }

    @Override
    public void showPremiumFeatureHintAnimator(boolean isVipHint) {}
}
