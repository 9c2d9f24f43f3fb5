/*
 * Lets the user brush a mask over the photo and have WrinkleSmoothController smooth the brushed
 * area on a background thread, while a progress dialog blocks input. mTool holds the image and its
 * undo/redo history, and every redraw, button state and save call reads it. mIsProcessing stops a
 * second mask from being applied before the first one returns. mIsPenSizeAdjustMode switches the
 * touch panel between brushing and resizing the pen. On save, an empty history cancels instead.
 * Otherwise the edit is committed off the main thread, and the base ok() runs back on the handler;
 * purchase and unlock hooks gate access under the "firm" key.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderia.autoeditor.camera.view.widget.CommonProgressDialog;
import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.FirmFunctionModel;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.fragment.base.PurchaseBaseEditFragment;
import com.draderia.autoeditor.edit.view.widget.RemoveWrinkleView;
import com.draderia.autoeditor.penadjust.SeekBarPanel;
import com.draderia.autoeditor.penadjust.WrinkleSmoothController;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.ThreadPoolManager;
import com.draderia.library.common.util.ToastUtils;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.InsideAd;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.locale.DensityUtils;

/***
 *  (去皱)
 */

public class RemoveWrinkleFragment extends PurchaseBaseEditFragment implements View.OnClickListener,
        View.OnTouchListener, RemoveWrinkleView.OnRemoveWrinkleListener {

    private ImageButton btnOri;
    private ImageButton btnUndo;
    private ImageButton btnRedo;

    private WrinkleSmoothController mTool;

    /**
     * Base brush size, one-thirtieth of the screen width; it is the initial pen size and the unit
     * the slider scales from.
     */
    protected float DEFAULT_PEN_SIZE = DensityUtils.getScreenWidth() / 30.0F;
    private RemoveWrinkleView mRemoveWrinkleView;

    private boolean mIsProcessing = false;
    private boolean mIsPenSizeAdjustMode = false;

    private ImageView mIvRemoveWrinkle;
    private TextView mTvRemoveWrinkle;
    private SeekBarPanel mPenSizeAdjustController;

    /**
     * 笔触大小调整面板回调
     */
    private SeekBarPanel.ProgressListener mPenSizeAdjustListener = new SeekBarPanel.ProgressListener() {
        @Override
        public void onValueChanged(int seekValue, boolean fromUser) {
            mRemoveWrinkleView.showCursorAtCenter();
            // Scales the base size by 0.6 to 2.6 across the slider. For example, with a 1080 px
            // wide screen the base is 36, and seekValue 50 gives 36 * 2 * 0.8 = 57.6, truncated to
            // 57.
            int radius = (int) (DEFAULT_PEN_SIZE * (2 * (0.3f + seekValue / 100f)));
            mRemoveWrinkleView.setPenSize(radius);
            mRemoveWrinkleView.invalidate();
        }

        @Override
        public void onTouchDown() {
            // Touching the slider toggles between resizing the pen and brushing.
            if (!mIsPenSizeAdjustMode) {
                selectPenSizeAdjustMode();
            } else {
                selectRemoveWrinkleMode();
            }
        }
    };

    private void dismissCompareBar() {
        // The buttons are only assigned in initViews, so this does nothing if called before the
        // views exist.
        if (btnOri != null && btnUndo != null && btnRedo != null) {
            btnOri.setVisibility(View.INVISIBLE);

            btnUndo.setVisibility(View.INVISIBLE);
            btnRedo.setVisibility(View.INVISIBLE);

            dismissCompareTipPopupWindow();
            hidePremiumLayoutWithoutAnim();
        }
    }

    private void finalPhoto() {
        statisticsProcessed();
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                // Commits the edit on a pool thread, and only then posts the base ok() to the main
                // thread, so the base ok() runs after the commit finishes.
                mTool.commitEditor();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RemoveWrinkleFragment.super.ok();
                    }
                });
            }
        });

    }

    private void initData() {
        // Without an editable bitmap the fragment closes at once and mTool stays null, which is
        // why onDetach checks it.
        if (mEditController == null || mEditController.getEditBitmap() == null) {
            cancel();
            return;
        }
        mTool = new WrinkleSmoothController(mEditController);
        refreshImg();
        updateButtonStatus();

        // Needs mPenSizeAdjustController and the views, so initViews must run before this.
        selectRemoveWrinkleMode();
    }

    private void initViews(View view) {

        TextView tbText = (TextView) view.findViewById(IdRes.tv_title);
        tbText.setText(StringRes.remove_wrinkle);

        btnOri = (ImageButton) view.findViewById(IdRes.btn_ori);
        btnOri.setOnTouchListener(this);
        AppTools.expandTouchArea(btnOri, DensityUtils.dip2px(mActivity, 10f));

        btnUndo = (ImageButton) view.findViewById(IdRes.btn_undo);
        btnUndo.setOnClickListener(this);

        btnRedo = (ImageButton) view.findViewById(IdRes.btn_redo);
        btnRedo.setOnClickListener(this);

        View mBtnRemoveWrinkle = view.findViewById(IdRes.btn_remove_wrinkle);
        mBtnRemoveWrinkle.setOnClickListener(this);

        mIvRemoveWrinkle = (ImageView) view.findViewById(IdRes.iv_remove_wrinkle);
        mTvRemoveWrinkle = (TextView) view.findViewById(IdRes.tv_remove_wrinkle);

        mRemoveWrinkleView = (RemoveWrinkleView) view.findViewById(IdRes.remove_wrinkle_view);
        mRemoveWrinkleView.setImgProjection(mGLSurfaceView.getProjectionMatrix());
        mRemoveWrinkleView.setPenSize((int) DEFAULT_PEN_SIZE);
        mRemoveWrinkleView.setOnRemoveWrinkleCallback(this);
        mPenSizeAdjustController = new SeekBarPanel(mActivity, view, (TextView) view.findViewById(IdRes.tv_pen_size));
        mPenSizeAdjustController.setProgressListener(mPenSizeAdjustListener);
    }

    private void onTouchOri(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dismissCompareTipPopupWindow();
                // While the compare button is held the original image is shown; release or cancel
                // puts back the current edited bitmap.
                mRemoveWrinkleView.setImage(mEditController.getOriginalData().getImage());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mRemoveWrinkleView.setImage(mTool.getBitmap());
                break;
            }
            default:
                break;
        }
    }

    private void redo() {
        // redo() returning false means there was nothing to redo, so the view and buttons are left
        // as they are.
        if (mTool.redo()) {
            refreshImg();
            updateButtonStatus();
        }
    }

    /**
     * 应用效果
     */
    private void refreshImg() {
        try {
            mRemoveWrinkleView.setImage(mTool.getBitmap());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            ToastUtils.showMessageRes(mActivity, StringRes.out_of_memory_tip);
            System.gc();
        }
    }

    /**
     * 笔触调整模式
     */
    private void selectPenSizeAdjustMode() {
        mIsPenSizeAdjustMode = true;
        mPenSizeAdjustController.activate();

        mRemoveWrinkleView.showCursorAtCenter();
        mRemoveWrinkleView.invalidate();

        int menuColorRes = ColorRes.selector_menu_text;
        ColorStateList csl = getResources().getColorStateList(menuColorRes);

        mIvRemoveWrinkle.setImageResource(DrawableRes.ic_remove_wrinkle_normal);
        mTvRemoveWrinkle.setTextColor(csl);
    }

    /**
     * 去皱模式
     */
    private void selectRemoveWrinkleMode() {
        mIsPenSizeAdjustMode = false;
        mPenSizeAdjustController.deactivate();

        mRemoveWrinkleView.hideCursor();
        mRemoveWrinkleView.invalidate();

        mIvRemoveWrinkle.setImageResource(DrawableRes.ic_remove_wrinkle_selected);
        mTvRemoveWrinkle.setTextColor(getResources().getColor(ColorRes.menu_text_selected));
    }

    private void showHelpTip() {
        // Shows the guide once; the flag is then saved as false under the same key.
        if (AppConfig.isBooleanEnabled(mActivity, "IS_FIRST_WRINKLE")) {
            showNewGuide(mRootView, StringRes.remove_wrinkle,
                    StringRes.remove_wrinkle_guide_tip, DrawableRes.guide_remove_wrinkle_image,
                    DrawableRes.guide_remove_wrinkle_icon,
                    Uri.parse(BaseEditFragment.HEAD_STR + InsideAd.remove_wrinkle_guide));
            AppConfig.saveBoolean(mActivity, "IS_FIRST_WRINKLE", false);
        }
    }

    private void undo() {
        if (mTool.undo()) {
            refreshImg();
            updateButtonStatus();
        }
    }

    @Override
    protected void cancel() {
        super.cancel();

    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        Intent intent = new Intent(mActivity, VideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 9);
        startActivity(intent);
        StringValidator.validate("retouch_firm_tutorial");
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_remove_wrinkle;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(mRootView);
        initData();
    }

    @Override
    protected void ok() {
        // No undoable step means nothing was edited, so leaving discards rather than commits.
        if (!mTool.canUndo()) {
            cancel();
        } else {
            //不存在需要判断是否需要提示应用广告
            if (isSaveIntercepted()) {
                return;
            }
            finalPhoto();
        }
    }

    @Override
    public void onClick(View view) {
        //正在处理中，避免应用多个效果
        if (ClickGuard.isRapidClick() || mIsProcessing) {
            return;
        }

        int id = view.getId();
        if (id == IdRes.btn_undo) {
            undo();
        } else if (id == IdRes.btn_redo) {
            redo();
        } else if (id == IdRes.btn_remove_wrinkle) {
            selectRemoveWrinkleMode();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mTool != null) {
            mTool.release();
        }
    }

    @Override
    public void onRemoveWrinkle(final Bitmap mask) {
        // Masks that arrive while an earlier one is still being applied are dropped, not queued.
        if (mIsProcessing) {
            return;
        }

        mIsProcessing = true;
        final Dialog dialog = new CommonProgressDialog.Builder(mActivity).create();
        dialog.show();

        // Runs on a cached pool thread. The flag is cleared and the dialog dismissed only in the
        // posted main-thread block, after the view and buttons are refreshed.
        ThreadPoolManager.getCachedExecutor().execute(() -> {
            mTool.applySmooth(mask);
            //方法中会清除上一次图像，需要该方法释放mask
            mRemoveWrinkleView.resetMaskCanvas();
            mHandler.post(() -> {
                refreshImg();
                updateButtonStatus();
                mIsProcessing = false;
                dialog.dismiss();
            });
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        if (id == IdRes.btn_ori) {
            onTouchOri(event);
        }
        // Returning false leaves the event unconsumed, so the button still gets its normal press
        // handling.
        return false;
    }

    @Override
    public void onTouchDown() {
        // Touching the image leaves pen-size mode, and the compare bar is hidden while drawing;
        // onTouchUp brings it back through updateButtonStatus.
        if (mIsPenSizeAdjustMode) {
            selectRemoveWrinkleMode();
        }
        dismissCompareBar();
    }

    @Override
    public void onTouchUp() {
        updateButtonStatus();
    }

    @Override
    protected BaseFunctionModel getFeatureModel() {
        return new FirmFunctionModel();
    }

    @Override
    protected boolean hasLibraryBtn() {
        return true;
    }

    @Override
    protected PurchaseEventParams buildNewPurchaseEventDate(PurchaseEventParams purchaseEventParams) {
        purchaseEventParams.setSource0("f_firm");
        return purchaseEventParams;
    }

    @Override
    protected UnlockContract.Presenter getUnlockPresenterImpl() {
        // Uses the shared presenter for "firm" when one exists, otherwise falls back to the
        // reward-video presenter.
        UnlockContract.Presenter presenter = getSharedUnlockPresenterImpl("firm");
        if (presenter == null) {
            return getRewardVideoUnlockPresenterImpl();
        } else {
            return presenter;
        }
    }

    @Override
    protected PurchaseInfo createPurchaseInfo() {
        // Built once on first call and then reused from mPurchaseInfo.
        if (mPurchaseInfo == null) {
            mPurchaseInfo = new PurchaseInfo();
            mPurchaseInfo.feature = getPurchaseType();
            mPurchaseInfo.source = "firm";
        }
        return mPurchaseInfo;
    }

    @Override
    protected String getEditFucName() {
        return "firm";
    }

    @Override
    protected NativeBitmap getEffectImage() {
        return mTool.getNativeBitmap();
    }

    @Override
    protected boolean isSampleFuncFragment() {
        return true;
    }

    @Override
    protected PurchaseInfo.PurchaseFeature getPurchaseType() {
        return PurchaseInfo.PurchaseFeature.FIRM;
    }

    @Override
    protected boolean isLock(boolean canConsume) {
        // Checked in order: privilege unlocks outright; otherwise a remaining free count unlocks
        // and is consumed only when canConsume is true; otherwise the base class decides.
        if (ProxyManager.getGate().hasPrivilege("firm")) {
            return false;
        }
        if (PurchaseUtils.hasFreeCount("firm")) {
            if (canConsume) {
                PurchaseUtils.consumeFree("firm");
            }
            return false;
        }
        return super.isLock(canConsume);
    }

    @Override
    protected void onFragmentAttachAnimEnd() {
        super.onFragmentAttachAnimEnd();

        showHelpTip();
        checkFirstShowBrushHint("IS_FIRST_WRINKLE_BRUSH_HINT");
    }

    @Override
    protected boolean needShowBrushHint() {
        return true;
    }

    protected void updateButtonStatus() {
        if (btnOri != null && btnUndo != null && btnRedo != null) {

            // The compare button appears only when there is an undoable step. Undo and redo are
            // shown together when either is possible, each enabled on its own.
            btnOri.setVisibility(mTool.canUndo() ? View.VISIBLE : View.INVISIBLE);

            boolean isEnabled = mTool.canUndo() || mTool.canRedo();
            if (isEnabled) {
                btnUndo.setVisibility(View.VISIBLE);
                btnRedo.setVisibility(View.VISIBLE);
                btnUndo.setEnabled(mTool.canUndo());
                btnRedo.setEnabled(mTool.canRedo());
            } else {
                btnUndo.setVisibility(View.INVISIBLE);
                btnRedo.setVisibility(View.INVISIBLE);
            }

            if (mTool.canUndo()) {
                showCompareTipPopupWindow(btnOri);
                // The premium hint animates the first time and is shown without animation after
                // mHasDoneAnimator is set.
                if (mHasDoneAnimator) {
                    showPremiumLayoutWithoutAnim();
                } else {
                    showPremiumFeatureHintAnimator();
                }
            } else {
                dismissCompareTipPopupWindow();
            }
        }
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StringValidator.validate("retouch_firm_save");
        // "retouch_firm_use" is validated in addition to the save key only when the history has
        // any step.
        if (mTool.canRedo() || mTool.canUndo()) {
            StringValidator.validate("retouch_firm_use");
        }
    }

    @Override
    protected void statisticsCancel() {
        StringValidator.validate("retouch_firm_discard");
        // Same history check as on save, paired with the discard key.
        if (mTool.canRedo() || mTool.canUndo()) {
            StringValidator.validate("retouch_firm_use");
        }
    }
}
