/*
 * Hosts a brush retouch screen that runs in one of two modes, matte or highlighter, chosen once
 * from a boolean fragment argument. The mode picks the titles and icons, brush type, pen sizes,
 * billing SKU, purchase feature, function model and analytics keys. initWidgets builds the views
 * first and then the data: it creates the MatteBrushContainer, shows a progress dialog and
 * processes the editor's NativeBitmap asynchronously. The callback loads the result into the brush
 * container and dismisses the dialog, which in turn schedules the first-use guide. The vertical
 * seek bar sets brush intensity, and saving only runs when at least one brush step exists.
 */
package com.draderia.autoeditor.edit.retouch.matte;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.editor.callback.BitmapCallback;

import com.draderia.autoeditor.ResourceIds.ViewIds;
import com.draderia.autoeditor.camera.view.widget.CommonProgressDialog;
import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.common.config.AbTestConfig;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.debug.FunctionSwitches;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.HighlighterFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.MatteFunctionModel;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.fragment.base.BaseScrawlFragment;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.ui.dialog.VerticalSeekBar;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.CoreDimenRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.locale.DensityUtils;

public final class MatteFragment extends BaseScrawlFragment<MatteBrushContainer> implements SeekBar.OnSeekBarChangeListener {

    /**
     * Argument key read by the isHighLight delegate; true selects highlighter mode, and a missing
     * or false value selects matte mode.
     */
    public static final String ARGS_HIGH_LIGHT_KEY = "args_high_light_key";

    public static final Companion Companion = new Companion();

    /**
     * Built on first access and then reused by showLoading and dismissLoading; it reads mActivity,
     * so it must not be touched before the fragment has an activity.
     */
    private final Lazy mProcessDialog$delegate = LazyKt.lazy(new Function0<CommonProgressDialog>() {

        @Override
        public final CommonProgressDialog invoke() {
            return new CommonProgressDialog.Builder(mActivity).setPosition(17, 0, DensityUtils.dpToPx(50.0F)).create();
        }
    });

    /**
     * Hides the intensity slider container; updateButtonStatus makes it visible again whenever the
     * brush container has steps.
     */
    private void dismissAlphaSeekBar() {
        RelativeLayout rl_vertical_seekbar = mRootView.findViewById(ViewIds.rl_vertical_seekbar);
        rl_vertical_seekbar.setVisibility(View.INVISIBLE);
    }

    private final CommonProgressDialog getMProcessDialog() {
        Lazy lazy = this.mProcessDialog$delegate;

        return (CommonProgressDialog) lazy.getValue();
    }

    /**
     * Evaluated once and cached, so the mode stays fixed for the fragment's life; a null arguments
     * bundle yields false.
     */
    private final Lazy isHighLight$delegate = LazyKt.lazy(new Function0<Boolean>() {

        @Override
        public final Boolean invoke() {
            Bundle arguments = getArguments();
            boolean highLight = false;
            if (arguments != null) {
                arguments = getArguments();

                highLight = arguments.getBoolean("args_high_light_key", false);
            }

            return highLight;
        }
    });

    private boolean isHighLight() {
        Lazy lazy = this.isHighLight$delegate;
        return (Boolean) lazy.getValue();
    }

    /**
     * SKU fixed by mode on first use; it is the key for the free-use count in isLock, the source
     * in createPurchaseInfo and the lookup key for the shared unlock presenter.
     */
    private final Lazy mBillingSku$delegate = LazyKt.lazy(new Function0() {

        @Override
        public final String invoke() {
            return isHighLight() ? "com.draderia.autoeditor.unlock_highlight" : "com.draderia.autoeditor.unlock_matter";
        }
    });

    private String getMBillingSku() {
        Lazy lazy = this.mBillingSku$delegate;
        return (String) lazy.getValue();
    }

    private final Lazy mPurchaseType$delegate = LazyKt.lazy(new Function0() {

        @Override
        public final PurchaseInfo.PurchaseFeature invoke() {
            return isHighLight() ? PurchaseInfo.PurchaseFeature.HIGHLIGHT : PurchaseInfo.PurchaseFeature.MATTER;
        }
    });

    private PurchaseInfo.PurchaseFeature getMPurchaseType() {
        Lazy lazy = this.mPurchaseType$delegate;
        return (PurchaseInfo.PurchaseFeature) lazy.getValue();
    }

    /**
     * Runs after initView has set the slider to 100, so highlighter mode ends up starting at 50;
     * with the listener already attached, this gives a label of "5" and an intensity of 0.5.
     */
    private void initABTest() {
        if (isHighLight()) {
            VerticalSeekBar seek_bar_skin = mRootView.findViewById(ViewIds.seek_bar_skin);
            seek_bar_skin.setProgress(50);
        }
    }

    /**
     * The brush container must be created before initGLTool, scrawlSevereBtnSelected and
     * initABTest, because each of them reaches mScrawlGLTool.
     */
    private void initData() {
        int type;
        if (!isHighLight()) {
            // Matte switches to brush type 2 for the "higher" test group or when the test is forced on
            String abTestId = AbTestConfig.getGroupOrDefault("matt_brush", "default");
            type = (FunctionSwitches.isFunctionEnabled("make_ab_effective")
                    || TextUtils.equals(abTestId, "higher")) ? 2 : 1;
        } else {
            type = 1;
        }

        // Only matte mode can get brush type 2; highlighter mode always gets type 1.
        this.mScrawlGLTool = new MatteBrushContainer(mActivity, mGLSurfaceView,
                mUpShowView, mGLConfig, type);

        if (this.isHighLight()) {
            // Highlighter pen sizes scale with screen width; for a width of 1080 px the default is
            // 108 and the range runs from 43.2 to 288.
            this.setDefaultPenSize((float) DensityUtils.getScreenWidth() / 10F);
            this.setDefaultPenRange(3 * DensityUtils.getScreenWidth() / 75F, 4 * DensityUtils.getScreenWidth() / 15F);
        }
        initGLTool();
        scrawlSevereBtnSelected();
        this.initABTest();
        // The dialog is shown before the asynchronous processing starts, so the guide that
        // dismissLoading triggers only appears after the processed image is on screen.
        showLoading();

        NativeBitmap nativeBitmap = mEditController.getNativeBitmap();
        // The callback swaps the processed bitmap into the GL container, forces a redraw and
        // closes the dialog.
        MatteRenderUtils.processBitmap(nativeBitmap, isHighLight(), new BitmapCallback() {
            @Override
            public void onBitmap(NativeBitmap bitmap) {
                mScrawlGLTool.loadBitmap(bitmap, true);
                mScrawlGLTool.requestRender();
                dismissLoading();
            }
        });
    }



    /**
     * The guide is shown once per mode: while the mode's first-run flag is enabled, the guide is
     * shown and the flag saved as false; on later visits only the brush hint check runs.
     */
    private void initHelpTip(View view) {
        String key;
        int titleRes, textRes, drawableRes, anchorRes;
        String helpUrl;
        if (isHighLight()) {
            key = "IS_FIRST_HIGHLIGHTER";
            if (AppConfig.isBooleanEnabled(mActivity, "IS_FIRST_HIGHLIGHTER")) {
                titleRes = StringRes.highlighter;
                textRes = StringRes.highlighter_guide_desc;
                drawableRes = DrawableRes.highlighter_guide_image;
                anchorRes = DrawableRes.highlighter_guide_anchor;
                // The help URI is the HEAD_STR prefix followed by the guide video resource value.
                helpUrl = new StringBuilder().append(BaseEditFragment.HEAD_STR).append(CoreDimenRes.highlighter_guide_video).toString();
                showNewGuide(view, titleRes, textRes, drawableRes, anchorRes, Uri.parse(helpUrl));
                AppConfig.saveBoolean(mActivity, key, false);
            } else {
                checkFirstShowBrushHint("IS_FIRST_HIGHLIGHTER_BRUSH_HINT");
            }
        } else {
            key = "IS_FIRST_MATTE";
            if (AppConfig.isBooleanEnabled(mActivity, "IS_FIRST_MATTE")) {
                titleRes = StringRes.matte;
                textRes = StringRes.matte_guide_desc;
                drawableRes = DrawableRes.matte_guide_image;
                anchorRes = DrawableRes.matte_guide_anchor;
                helpUrl = new StringBuilder().append(BaseEditFragment.HEAD_STR).append(CoreDimenRes.matte_guide_video).toString();
                showNewGuide(view, titleRes, textRes, drawableRes, anchorRes, Uri.parse(helpUrl));
                AppConfig.saveBoolean(mActivity, key, false);
            } else {
                checkFirstShowBrushHint("IS_FIRST_MATTE_BRUSH_HINT");
            }
        }
    }


    /**
     * Sets mode-specific titles and icons, then wires the shared controls; the slider starts at
     * 100, which initABTest may override.
     */
    private void initView() {
        if (isHighLight()) {
            TextView tv_sample = mRootView.findViewById(ViewIds.tv_sample);
            tv_sample.setText(StringRes.highlighter);

            TextView topbar_title = mRootView.findViewById(ViewIds.topbar_title);
            topbar_title.setText(StringRes.highlighter);

            ImageView iv_btn_matte = mRootView.findViewById(ViewIds.iv_btn_matte);
            iv_btn_matte.setImageResource(DrawableRes.ic_highlighter);
        } else {
            TextView topbar_title = mRootView.findViewById(ViewIds.topbar_title);
            topbar_title.setText(StringRes.matte);

            TextView tv_sample = mRootView.findViewById(ViewIds.tv_sample);
            tv_sample.setText(StringRes.matte);

            ImageView iv_btn_matte = mRootView.findViewById(ViewIds.iv_btn_matte);
            iv_btn_matte.setImageResource(DrawableRes.ic_matte);
        }
        RelativeLayout rl_btn_matte = mRootView.findViewById(ViewIds.rl_btn_matte);
        // Touches on the matte button go to this fragment's onTouch, which routes them to
        // onTouchMatte by view id.
        rl_btn_matte.setOnTouchListener(this);
        rl_btn_matte.setSelected(true);

        VerticalSeekBar seek_bar_skin = mRootView.findViewById(ViewIds.seek_bar_skin);
        seek_bar_skin.setProgress(100);

        TextView tv_skin_level = mRootView.findViewById(ViewIds.tv_skin_level);
        seek_bar_skin = mRootView.findViewById(ViewIds.seek_bar_skin);
        // Integer division maps progress 0–100 to the label 0–10, so 100 shows "10".
        tv_skin_level.setText(String.valueOf(seek_bar_skin.getProgress() / 10));

        seek_bar_skin = mRootView.findViewById(ViewIds.seek_bar_skin);
        seek_bar_skin.setOnSeekBarChangeListener(this);

        addPenSizeAdjustFunction(mRootView, mRootView.findViewById(IdRes.tv_pen_size));
    }

    /**
     * On ACTION_DOWN it reselects severe scrawl mode if another mode is active; every event then
     * goes to the scrawl-area animation, whose result is returned.
     */
    private boolean onTouchMatte(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mCurrentMode != Mode.SCRAWL_SEVERE) {
                scrawlSevereBtnSelected();
            }
        }
        return onTouchShowScrawlAreaAnim(event);
    }

    private void scrawlSevereBtnSelected() {
        // Runs while mCurrentMode still holds the old mode, so the override below deselects the
        // matte button only when severe mode was already current; it is reselected at the end
        // either way.
        clearIconStatus();

        mCurrentMode = Mode.SCRAWL_SEVERE;
        mScrawlGLTool.useSevereScrawl();

        RelativeLayout rl_btn_matte = mRootView.findViewById(ViewIds.rl_btn_matte);
        rl_btn_matte.setSelected(true);
    }

    /**
     * Acts only while attached and while the dialog is showing, so a repeat call, or a callback
     * after detach, neither dismisses twice nor shows the guide again.
     */
    public final void dismissLoading() {
        if (isAdded() && this.getMProcessDialog().isShowing()) {
            this.getMProcessDialog().dismiss();
            // initHelpTip is posted to the main thread so that its view work runs there whichever
            // thread delivers the callback.
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    View rootView = MatteFragment.this.mRootView;
                    initHelpTip(rootView);
                }
            });
        }

    }

    private void showLoading() {
        if (isAdded() && !getMProcessDialog().isShowing()) {
            getMProcessDialog().show();
        }
    }

    /**
     * Tags the purchase event source by mode; a null argument is returned as null unchanged.
     */
    @Override
    protected PurchaseEventParams buildNewPurchaseEventDate(PurchaseEventParams purchaseEventParams) {
        if (isHighLight()) {
            if (purchaseEventParams == null) {
                return null;
            } else {
                purchaseEventParams.setSource0("f_highlighter");
                return purchaseEventParams;
            }
        } else if (purchaseEventParams == null) {
            return null;
        } else {
            purchaseEventParams.setSource0("f_matte");
            return purchaseEventParams;
        }
    }

    @Override
    protected void clearIconStatus() {
        super.clearIconStatus();
        if (mCurrentMode == Mode.SCRAWL_SEVERE) {
            RelativeLayout rl_btn_matte = mRootView.findViewById(ViewIds.rl_btn_matte);
            rl_btn_matte.setSelected(false);
        }
    }

    /**
     * Built once and cached in mPurchaseInfo, so later calls return the same instance.
     */
    @Override
    protected PurchaseInfo createPurchaseInfo() {
        if (mPurchaseInfo == null) {
            PurchaseInfo info = new PurchaseInfo();
            info.feature = getMPurchaseType();
            info.source = getMBillingSku();
            mPurchaseInfo = info;
        }
        return mPurchaseInfo;
    }

    /**
     * Adds the slider container to the views that follow the hint reminder animation; it uses
     * getView(), so the view must already exist.
     */
    @Override
    protected List<View> getAdditionalTargetFollowHintReminderAnimator() {
        ArrayList list = new ArrayList();
        RelativeLayout rl_vertical_seekbar = getView().findViewById(ViewIds.rl_vertical_seekbar);
        list.add(rl_vertical_seekbar);
        return (List) list;
    }

    @Override
    protected String getEditFucName() {
        // Short function code passed to the base edit fragment, chosen by mode.
        return isHighLight() ? "hgl" : "mat";
    }

    @Override
    protected BaseFunctionModel getFeatureModel() {
        // A new model instance is returned on each call.
        if (isHighLight()) {
            return new HighlighterFunctionModel();
        } else {
            return new MatteFunctionModel();
        }
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_matte;
    }

    @Override
    protected PurchaseInfo.PurchaseFeature getPurchaseType() {
        return getMPurchaseType();
    }

    @Override
    protected UnlockContract.Presenter getUnlockPresenterImpl() {
        // Prefers the shared unlock presenter for this mode's SKU and falls back to the
        // reward-video presenter when none exists.
        UnlockContract.Presenter sharedUnlockPresenterImpl = getSharedUnlockPresenterImpl(getMBillingSku());
        return sharedUnlockPresenterImpl == null ? getRewardVideoUnlockPresenterImpl() : sharedUnlockPresenterImpl;
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        if (isHighLight()) {
            Navigator.openVideoHelp(this.mActivity, 14);
            StringValidator.validate("retouch_highlighter_tutorial");
        } else {
            Navigator.openVideoHelp(this.mActivity, 13);
            StringValidator.validate("retouch_matte_tutorial");
        }

    }

    @Override
    protected boolean hasLibraryBtn() {
        return true;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initView();
        initData();
    }

    @Override
    protected boolean isLock(boolean consumeIfHas) {
        // A remaining free use unlocks the feature without asking the base class; consumeIfHas
        // true spends one use, while false only checks.
        if (PurchaseUtils.hasFreeCount(getMBillingSku())) {
            if (consumeIfHas) {
                PurchaseUtils.consumeFree(getMBillingSku());
            }
            return false;
        }
        return super.isLock(consumeIfHas);
    }

    @Override
    protected boolean isSampleFuncFragment() {
        return true;
    }

    @Override
    protected boolean needShowBrushHint() {
        return true;
    }

    @Override
    protected void ok() {
        // With no brush steps, OK behaves like cancel; an intercepted save does nothing here, and
        // while isSaveing is set, repeated presses are only logged.
        if (mScrawlGLTool != null && mScrawlGLTool.hasSteps()) {
            if (!isSaveIntercepted()) {
                if (isSaveing) {
                    Logger.logError(TAG, "isAsyDrawIng...");
                } else {
                    statisticsProcessed();
                    saveOperate();
                }
            }
        } else {
            cancel();
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView tv_skin_level = mRootView.findViewById(ViewIds.tv_skin_level);
        // Label and intensity share the same progress; for example 73 shows "7" and sets an
        // intensity of 0.73.
        tv_skin_level.setText(String.valueOf(progress / 10));

        float savePoint = (float) progress / 100.0F;
        mScrawlGLTool.setIntensity(savePoint);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // Only the matte button is handled here; every other view goes to the base handler.
        if (id == IdRes.rl_btn_matte) {
            return onTouchMatte(event);
        }
        return super.onTouch(v, event);
    }

    @Override
    protected void refreshUIWhenTouchDown() {
        super.refreshUIWhenTouchDown();
        // A touch on the canvas hides the intensity slider so it does not cover the drawing area.
        dismissAlphaSeekBar();
    }

    @Override
    protected void selectLastMode() {
        super.selectLastMode();
        // After the base class restores the last mode, SCRAWL_SEVERE also reselects the matte
        // button and the severe brush; other modes need nothing extra here.
        if (mLastMode != null) {
            switch (mLastMode) {
                case SCRAWL_SEVERE:
                    scrawlSevereBtnSelected();
                default:
                    break;
            }
        }
    }

    @Override
    protected void statisticsCancel() {
        // The discard event is always logged; the mode's use event is logged only if an undo or
        // redo step exists.
        String key;
        if (isHighLight()) {
            StringValidator.validate("retouch_highlighter_discard");
            if (!mScrawlGLTool.canUndo() && !mScrawlGLTool.canRedo()) {
                return;
            }
            key = "retouch_highlighter_use";
        } else {
            StringValidator.validate("retouch_matte_discard");
            if (!mScrawlGLTool.canUndo() && !mScrawlGLTool.canRedo()) {
                return;
            }
            key = "retouch_matte_use";
        }
        StringValidator.validate(key);
    }

    @Override
    protected void statisticsOk() {
        // Mirrors statisticsCancel for saving: the save event always, and the use event only when
        // an undo or redo step exists.
        super.statisticsOk();
        String key;
        if (isHighLight()) {
            StringValidator.validate("retouch_highlighter_save");
            if (!mScrawlGLTool.canUndo() && !mScrawlGLTool.canRedo()) {
                return;
            }
            key = "retouch_highlighter_use";
        } else {
            StringValidator.validate("retouch_matte_save");
            if (!mScrawlGLTool.canUndo() && !mScrawlGLTool.canRedo()) {
                return;
            }
            key = "retouch_matte_use";
        }
        StringValidator.validate(key);
    }

    @Override
    protected void updateButtonStatus() {
        super.updateButtonStatus();
        // The slider is shown only once at least one brush step exists.
        boolean hasScrawl = mScrawlGLTool.hasSteps();
        RelativeLayout rl_vertical_seekbar = mRootView.findViewById(ViewIds.rl_vertical_seekbar);
        ViewUtils.setVisible(hasScrawl, rl_vertical_seekbar);
    }

    /**
     * Holds no members; its private constructor leaves the static Companion field as the only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }

}
