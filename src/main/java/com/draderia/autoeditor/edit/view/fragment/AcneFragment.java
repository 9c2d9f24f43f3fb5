/*
 * Edit screen for spot removal. initWidgets binds the views, then builds a SpotRemoveController
 * over the edit controller, and AcneView shows that controller's bitmap. Brush strokes arrive
 * through onQuDou and auto removal comes from the auto button. Both run the tool on a background
 * executor and post their results to mHandler, with mIsProcessing blocking overlapping work. After
 * undo, redo or processing, refreshImg and updateButtonStatus bring the picture and the compare,
 * undo and redo buttons back in line with the tool. ok commits the tool's edits off the main
 * thread before the base ok runs, and cancels instead when there is nothing to undo.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draderia.autoeditor.camera.view.widget.CommonProgressDialog;
import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.AcneFunctionModel;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.widget.AcneView;
import com.draderia.autoeditor.gesture2.AcneTouchListener.AcneTouchCallback;
import com.draderia.autoeditor.penadjust.SpotRemoveController;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.ThreadPoolManager;
import com.draderia.library.common.util.ToastUtils;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;
import org.dallator.library.locale.DensityUtils;

public class AcneFragment extends BaseEditFragment implements View.OnClickListener, View.OnTouchListener, AcneView.OnAcneListener {

    private AcneView mAcneView;
    private ImageButton btnUndo;
    private ImageButton btnRedo;
    private ImageButton btnOri;
    /**
     * Created in initData and null until then, which is why onDetach checks it.
     */
    private SpotRemoveController mTool;
    /**
     * True while auto removal or a brush stroke runs off the main thread; onClick and onQuDou
     * return early while it is set, and it is cleared only in runnables posted to mHandler.
     */
    private boolean mIsProcessing = false;
    private View mViewCatchClick;


    /**
     * The early return fires only when face data is loaded and holds no face; otherwise hasFace is
     * checked again on the cached executor, and that answer decides on the main thread between
     * refreshing and a no-face toast.
     */
    private void autoAcne() {
        if (mTool.isFaceLoaded() && !mTool.hasFace()) {
            ToastUtils.showMessageRes(mActivity, StringRes.no_face_detected);
            return;
        }
        // Set before the dialog and worker start, so clicks arriving in the meantime are ignored
        // by onClick.
        mIsProcessing = true;
        final Dialog progress = new CommonProgressDialog.Builder(mActivity).create();
        progress.show();
        ThreadPoolManager.getCachedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Captured as final so the posted runnable reuses the same answer instead of
                // querying the tool again.
                final boolean hasFace = mTool.hasFace();
                if (hasFace) {
                    mTool.autoRemoveSpots();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasFace) {
                            refreshImg();
                            updateButtonStatus();
                        } else {
                            ToastUtils.showMessageRes(mActivity, StringRes.no_face_detected);
                        }
                        // The flag is cleared and the dialog dismissed only after the refresh.
                        mIsProcessing = false;
                        progress.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 笔刷处理期间禁用点击操作，处理结束后再允许点击
     */
    private void enableScreenClick(boolean enable) {
        // Passing false shows the catch view (VISIBLE) over the screen; passing true removes it
        // from layout (GONE).
        mViewCatchClick.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    private void initData() {
        // Without a current image there is nothing to edit, so the fragment cancels before mTool
        // exists; initViews has already run, so cancel's stopAcneAnim has a view to act on.
        if (mEditController.getCurrent() == null) {
            cancel();
            return;
        }
        mTool = new SpotRemoveController(mEditController);
        refreshImg();
        // A freshly created tool has no history, so the compare, undo and redo buttons start
        // hidden until updateButtonStatus shows them.
        dismissCompareBar();
    }

    private void initViews(View mRootView) {
        TextView tvTitle = mRootView.findViewById(IdRes.tv_title);
        tvTitle.setText(StringRes.acne_title);
        mViewCatchClick = mRootView.findViewById(IdRes.view_catch_click);

        mAcneView = mRootView.findViewById(IdRes.acne_view);
        // The projection is read from mGLSurfaceView, so the GL surface must already be set when
        // initViews runs.
        mAcneView.setImgProjection(mGLSurfaceView.getProjectionMatrix());
        mAcneView.setOnAcneListener(this);
        // Touch down, touch up and dismiss from AcneView are handled by mEventTriggerListener
        // below.
        mAcneView.setAnimEndListener(mEventTriggerListener);

        btnOri = mRootView.findViewById(IdRes.btn_ori);
        // The compare button's touch area grows by 10 dp in pixels on each side, for example 20 px
        // at a density of 2.
        int margin = DensityUtils.dp2px(mActivity, 10.0F);
        AppTools.expandTouchArea(btnOri, margin);
        // A touch listener is used rather than a click listener because press and release each
        // change the image; see onTouchOri.
        btnOri.setOnTouchListener(this);

        btnUndo = mRootView.findViewById(IdRes.btn_undo);
        btnUndo.setOnClickListener(this);
        btnRedo = mRootView.findViewById(IdRes.btn_redo);
        btnRedo.setOnClickListener(this);
        mRootView.findViewById(IdRes.btn_auto).setOnClickListener(this);
    }

    /**
     * 按下查看原图，抬起恢复效果图
     */
    private void onTouchOri(MotionEvent event) {
        // Down shows the edit controller's original image, and up or cancel restores mTool's
        // current bitmap, so an interrupted press does not leave the original on screen.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dismissCompareTipPopupWindow();
                mAcneView.setImage(mEditController.getOriginal().getImage());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mAcneView.setImage(mTool.getBitmap());
                break;
        }
    }

    private void redo() {
        // When redo returns false, the view and buttons are left as they are.
        if (mTool.redo()) {
            refreshImg();
            updateButtonStatus();
        }
    }

    private void refreshImg() {
        // Setting the bitmap can run out of memory; the error is caught, reported with a toast and
        // followed by a gc request instead of crashing.
        try {
            mAcneView.setImage(mTool.getBitmap());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            ToastUtils.showMessageRes(mActivity, StringRes.out_of_memory);
            System.gc();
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
        // The acne animation is stopped before the base class handles the cancel.
        mAcneView.stopAcneAnim();
        super.cancel();
    }

    protected void dismissCompareBar() {
        btnOri.setVisibility(View.GONE);
        btnUndo.setVisibility(View.GONE);
        btnRedo.setVisibility(View.GONE);
    }

    @Override
    protected String getEditFucName() {
        return "acne";
    }

    @Override
    protected BaseFunctionModel getFeatureModel() {
        // A new model instance is returned on each call.
        return new AcneFunctionModel();
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_acne;
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();

        // Opens VideoHelpActivity with EXTRA_FROM set to 11, then validates the tutorial key.
        Intent intent = new Intent(mActivity, VideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 11);
        startActivity(intent);
        StringValidator.validate("retouch_acne_tutorial");
    }


    @Override
    protected boolean hasLibraryBtn() {
        return true;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Views are bound before initData, which uses mAcneView and the buttons through refreshImg
        // and dismissCompareBar.
        initViews(mRootView);
        initData();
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
        // With nothing to undo there are no edits to keep, so ok falls back to cancel and skips
        // the commit.
        if (!mTool.canUndo()) {
            this.cancel();
            return;
        }
        this.statisticsProcessed();
        // The commit runs on a pool thread, and the base ok is posted to mHandler only after
        // commitEditor returns, so the base class runs after the edits are committed.
        ThreadPoolManager.execute(new Runnable() {

            @Override
            public void run() {
                mAcneView.stopAcneAnim();
                mTool.commitEditor();
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The qualified super call reaches the base ok from inside the anonymous
                        // Runnable.
                        AcneFragment.super.ok();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped first, then any click during processing is ignored.
        if (ClickGuard.isRapidClick()) {
            return;
        }

        if (mIsProcessing) {
            return;
        }

        int id = v.getId();
        if (id == IdRes.btn_redo) {
            this.redo();
        } else if (id == IdRes.btn_undo) {
            this.undo();
        } else if (id == IdRes.btn_auto) {
            this.autoAcne();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // mTool stays null when initData cancelled early, so it is checked before release.
        if (mTool != null) {
            mTool.release();
        }
    }

    @Override
    protected void onFragmentAttachAnimEnd() {
        // The brush hint check uses its own first-time key once the attach animation ends, before
        // the base handler runs.
        checkFirstShowBrushHint("IS_FIRST_ACNE_BRUSH_HINT");
        super.onFragmentAttachAnimEnd();
    }

    /**
     * Touch down hides the compare bar and tip, touch up refreshes the button state, and dismiss
     * posts an image refresh and a button update to mHandler.
     */
    private AcneTouchCallback mEventTriggerListener = new AcneTouchCallback() {
        @Override
        public void onTouchUp() {
            updateButtonStatus();
        }

        @Override
        public void onTouchDown() {
            dismissCompareBar();
            dismissCompareTipPopupWindow();
        }

        @Override
        public void onDismiss() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshImg();
                    updateButtonStatus();
                }
            });
        }
    };

    @Override
    public void onQuDou(final Bitmap bitmap, float x, float y) {
        // A stroke that arrives during processing is dropped, not queued.
        if (mIsProcessing) {
            return;
        }
        mIsProcessing = true;
        enableScreenClick(false);
        // mTool applies the stroke bitmap on the CPU executor; finishProcess, clearing the flag
        // and re-enabling clicks are posted to the main thread, while markProcessDone is called
        // directly on the worker right after that post.
        ThreadPoolManager.getCpuExecutor().execute(() -> {
            mTool.removeSpots(bitmap);
            mHandler.post(() -> {
                mAcneView.finishProcess();
                mIsProcessing = false;
                enableScreenClick(true);
            });
            mAcneView.markProcessDone();
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == IdRes.btn_ori) {
            this.onTouchOri(event);
        }
        // Returns false so the event is not consumed and the button's own touch handling still
        // runs.
        return false;
    }

    @Override
    protected void statisticsCancel() {
        StringValidator.validate("retouch_acne_discard");
        // The use event fires whenever any undo or redo history exists, on cancel here and on ok
        // below.
        if (mTool.canUndo() || mTool.canRedo()) {
            StringValidator.validate("retouch_acne_use");
        }
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StringValidator.validate("retouch_acne_save");
        if (mTool.canUndo() || mTool.canRedo()) {
            StringValidator.validate("retouch_acne_use");
        }
    }

    protected void updateButtonStatus() {
        // The compare button appears only when there is something to undo.
        btnOri.setVisibility(mTool.canUndo() ? View.VISIBLE : View.GONE);
        // Undo and redo are shown together whenever either is possible, each enabled by its own
        // state; for example, after undoing the only step, canUndo is false and canRedo is true,
        // so both show but only redo is enabled.
        if (mTool.canUndo() || mTool.canRedo()) {
            btnUndo.setVisibility(View.VISIBLE);
            btnRedo.setVisibility(View.VISIBLE);
            btnUndo.setEnabled(mTool.canUndo());
            btnRedo.setEnabled(mTool.canRedo());
        } else {
            btnUndo.setVisibility(View.GONE);
            btnRedo.setVisibility(View.GONE);
        }
        // The compare tip follows canUndo and is anchored to btnOri.
        if (mTool.canUndo()) {
            showCompareTipPopupWindow(btnOri);
        } else {
            dismissCompareTipPopupWindow();
        }
    }
}
