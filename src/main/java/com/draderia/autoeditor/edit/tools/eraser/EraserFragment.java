/*
 * Runs the eraser edit screen, where the user paints a mask over the photo and the painted area is
 * removed. RemoveWrinkleView collects each stroke and hands the mask to onRemoveWrinkle. That
 * method runs EraserTool.eraseWithMask on a background executor behind a loading dialog, then
 * posts the image and button refresh to the main handler. Undo and redo go through mTool, and
 * holding the compare button shows the session's image until release. initWidgets must bind the
 * views before initData, because initData draws into mRemoveWrinkleView. ok either cancels or
 * commits the tool on a pool thread before handing back to the base fragment.
 */
package com.draderia.autoeditor.edit.tools.eraser;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.EraserFunctionModel;
import com.draderia.autoeditor.edit.view.fragment.base.PurchaseBaseEditFragment;
import com.draderia.autoeditor.edit.view.widget.LoadingDialog;
import com.draderia.autoeditor.edit.view.widget.RemoveWrinkleView;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.ToastUtils;
import com.draderia.library.common.util.ThreadPoolManager;
import com.draderia.library.common.util.ViewUtils;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.locale.DensityUtils;

import java.util.concurrent.Executor;

import snapix.photoeditor.photoretouch.editingapps.R;

public class EraserFragment extends PurchaseBaseEditFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, RemoveWrinkleView.OnRemoveWrinkleListener {

    private RemoveWrinkleView mRemoveWrinkleView;

    ImageButton btnUndo;

    ImageButton btnOri;

    ImageButton btnRedo;

    RelativeLayout rlItemEditMenu;

    LinearLayout rlBottomBar;

    RelativeLayout btnCancel;

    RelativeLayout btnOk;

    TextView tvTitle;

    SeekBar sbScale;

    TextView sbTextView;

    /**
     * Base brush size in pixels, one thirtieth of the screen width, which the seek bar scales up
     * or down; on a 1080 px wide screen it is 36.
     */
    protected float DEFAULT_PEN_SIZE = DensityUtils.getScreenWidth() / 30.0F;

    /**
     * Created in initData and null before that, so onDetach checks it before releasing.
     */
    private EraserTool mTool;
    /**
     * Records that the seek bar thumb was swapped for the progress 0 drawable, so the thumb is
     * swapped back only when this flag is set.
     */
    private boolean isEmptyProgress;
    /**
     * True while an erase runs in the background; it blocks a second erase and undo or redo clicks
     * until the erase ends.
     */
    private boolean mIsProcessing = false;

    @Override
    public int getLayoutRes() {
        return R.layout.e9;
    }

    @Override
    public boolean hasLibraryBtn() {
        return true;
    }

    /**
     * The whole body is inside one try block, so a failing lookup leaves the later fields null;
     * updateButtonStatus and dismissCompareBar guard against null buttons for that reason.
     */
    private void initViews(View view) {
        try {
            tvTitle = (TextView) view.findViewById(R.id.as5);
            sbTextView = (TextView) view.findViewById(R.id.ab5);
            sbScale = (SeekBar) view.findViewById(R.id.ab2);
            rlItemEditMenu = (RelativeLayout) view.findViewById(R.id.a_4);
            rlBottomBar = (LinearLayout) view.findViewById(R.id.a87);
            btnUndo = (ImageButton) view.findViewById(R.id.hz);
            btnOri = (ImageButton) view.findViewById(R.id.hj);
            btnRedo = (ImageButton) view.findViewById(R.id.hm);
            mRemoveWrinkleView = (RemoveWrinkleView) view.findViewById(R.id.a7a);
            btnOk = (RelativeLayout) view.findViewById(R.id.hi);
            btnCancel = (RelativeLayout) view.findViewById(R.id.gv);
            tvTitle.setText(R.string.hw);
            AppTools.expandTouchArea(btnOri, DensityUtils.dip2px(mActivity, 10.0F));
            btnOri.setOnTouchListener(this);
            btnUndo.setOnClickListener(this);
            btnRedo.setOnClickListener(this);

            // Shares the GL surface's projection matrix with the drawing view.
            mRemoveWrinkleView.setImgProjection(mGLSurfaceView.getProjectionMatrix());
            // 1.8 matches the pen size formula of onProgressChanged for the initial progress of 60
            mRemoveWrinkleView.setPenSize((int) (DEFAULT_PEN_SIZE * 1.8F));
            mRemoveWrinkleView.setOnRemoveWrinkleCallback(this);

            // The progress is set before the listener is attached, so onProgressChanged does not
            // fire for it; that is why the pen size above is set directly.
            sbScale.setProgress(60);
            sbScale.setOnSeekBarChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the compare, undo and redo buttons and the hints while a stroke is in progress;
     * onTouchUp brings them back through updateButtonStatus.
     */
    private void dismissCompareBar() {
        if (btnOri == null || btnUndo == null || btnRedo == null) {
            return;
        }
        hidePremiumHint();
        btnOri.setVisibility(View.INVISIBLE);
        btnUndo.setVisibility(View.INVISIBLE);
        btnRedo.setVisibility(View.INVISIBLE);
        dismissCompareTipPopupWindow();
    }

    /**
     * The editor commit runs off the main thread, and super.ok is posted to the handler only
     * afterwards, so the base fragment finishes after the result is stored. It calls super.ok
     * directly so this class's own ok checks are not run again.
     */
    private void finalPhoto() {
        statisticsProcessed();
        ThreadPoolManager.execute(() -> {
            mTool.commitEditor();
            mHandler.post(() -> {
                super.ok();
            });
        });
    }

    /**
     * Must run after initViews, since refreshImg puts the tool's bitmap into mRemoveWrinkleView.
     */
    private void initData() {
        mTool = new EraserTool(mEditController);
        refreshImg();
        updateButtonStatus();
        isEditNeedPremiumAnimVA = true;// 编辑页面 播放需求动画视图 VA
    }

    /**
     * A press shows the session image from mEditController, and a release shows the tool's current
     * result again.
     */
    private void onTouchOri(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dismissCompareTipPopupWindow();
                mRemoveWrinkleView.setImage(mEditController.getBitmap().getImage());
                break;
            case MotionEvent.ACTION_UP:
                mRemoveWrinkleView.setImage(mTool.getBitmap());
                break;
        }
    }

    /**
     * Refreshes only when the tool reports that a step was actually redone.
     */
    private void redo() {
        if (mTool.redo()) {
            refreshImg();
            updateButtonStatus();
        }
    }

    /**
     * Setting a large bitmap can run out of memory; the error is caught, a toast is shown and a
     * collection is requested, and the view keeps its previous image.
     */
    private void refreshImg() {
        try {
            mRemoveWrinkleView.setImage(mTool.getBitmap());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            ToastUtils.showMessageRes(mActivity, R.string.sz);
            System.gc();
        }
    }

    private void selectRemoveWrinkleMode() {
        mRemoveWrinkleView.hideCursor();
        mRemoveWrinkleView.invalidate();
    }

    private void showCircle() {
        mRemoveWrinkleView.showCursorAtCenter();
        mRemoveWrinkleView.invalidate();
    }

    /**
     * Refreshes only when the tool reports that a step was actually undone.
     */
    private void undo() {
        if (mTool.undo()) {
            refreshImg();
            updateButtonStatus();
        }
    }

    @Override
    public PurchaseEventParams buildNewPurchaseEventDate(PurchaseEventParams purchaseEventParams) {
        purchaseEventParams.setSource0("f_remover");
        return purchaseEventParams;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void statisticsCancel() {
    }

    /**
     * Built once and cached in mPurchaseInfo, so later calls return the same object.
     */
    @Override
    public PurchaseInfo createPurchaseInfo() {
        if (mPurchaseInfo == null) {
            PurchaseInfo info = new PurchaseInfo();
            info.feature = getPurchaseType();
            info.source = "com.draderia.autoeditor.unlock_eraser";
            mPurchaseInfo = info;
        }

        return mPurchaseInfo;
    }

    @Override
    public NativeBitmap getEffectImage() {
        return mTool.getNativeBitmap();
    }

    @Override
    public BaseFunctionModel getFeatureModel() {
        return new EraserFunctionModel();
    }

    @Override
    public PurchaseInfo.PurchaseFeature getPurchaseType() {
        return PurchaseInfo.PurchaseFeature.ERASER;
    }

    /**
     * Any exception from view binding or data setup is logged here and does not propagate.
     */
    @Override
    public void initWidgets() {
        super.initWidgets();
        try {
            initViews(mRootView);
            initData();
            showPremiumText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLock(boolean isClick) {
        return super.isLock(isClick);
    }

    /**
     * With nothing to undo, no erase was applied, so the screen is cancelled rather than
     * committed. When isSaveIntercepted returns true, nothing is saved here.
     */
    @Override
    public void ok() {
        if (!mTool.canUndo()) {
            cancel();
        } else if (!isSaveIntercepted()) {
            finalPhoto();
        }
    }

    @Override
    public boolean needShowBrushHint() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks that come too fast and clicks made while an erase is still running.
        if (ClickGuard.isRapidClick() || mIsProcessing) return;
        switch (v.getId()) {
            case R.id.hm:
                redo();
                break;
            case R.id.hz:
                undo();
                break;
            case R.id.a_f:
                selectRemoveWrinkleMode();
                break;
        }
    }

    /**
     * The tool is null if initWidgets failed before initData ran.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mTool == null) {
            return;
        }
        mTool.release();
    }

    @Override
    public void onFragmentAttachAnimEnd() {
        super.onFragmentAttachAnimEnd();
        checkFirstShowBrushHint("IS_FIRST_ERASER_BRUSH_HINT");
    }

    /**
     * Pen size is DEFAULT_PEN_SIZE × (0.3 + progress/100) × 2. With a base of 36 px, progress 0
     * gives 21 (21.6 truncated) and progress 100 gives 93 (93.6). The cursor is shown at the
     * centre so the user can see the new size.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mRemoveWrinkleView.showCursorAtCenter();
        mRemoveWrinkleView.setPenSize((int) (DEFAULT_PEN_SIZE * (0.3f + progress / 100f) * 2f));
        mRemoveWrinkleView.invalidate();
        // The thumb changes to R.drawable.adw when progress hits 0 while the flag is clear. On the
        // next change while the flag is set, it changes back to adv.
        if (progress == 0 && !isEmptyProgress) {
            isEmptyProgress = true;
            seekBar.setThumb(mActivity.getResources().getDrawable(R.drawable.adw));
        } else if (isEmptyProgress) {
            isEmptyProgress = false;
            seekBar.setThumb(mActivity.getResources().getDrawable(R.drawable.adv));
        }

        ViewUtils.setVisible(true, sbTextView);
        sbTextView.setText(String.valueOf(progress));
    }

    /**
     * Ignores a mask that arrives while an erase is already running. The dialog is shown on the
     * calling thread, and the erase runs on the cached executor.
     */
    @Override
    public void onRemoveWrinkle(Bitmap bitmap) {
        if (!mIsProcessing) {
            mIsProcessing = true;
            Dialog mDialog = new LoadingDialog(requireActivity()).make();
            mDialog.show();

            Executor executor = ThreadPoolManager.getCachedExecutor();
            executor.execute(() -> {
                try {
                    mTool.eraseWithMask(bitmap);
                    // Clears the painted mask once it has been applied, so the next stroke starts
                    // from an empty mask.
                    mRemoveWrinkleView.resetMaskCanvas();
                    // View and button updates are posted to the main handler because this code
                    // runs on an executor thread.
                    mHandler.post(() -> {
                        refreshImg();
                        updateButtonStatus();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mIsProcessing = false;
                    mDialog.dismiss();
                }
            });

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ViewUtils.setVisible(true, sbTextView);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Hides the value label half a second after the user lets go of the seek bar.
        mHandler.postDelayed(() -> ViewUtils.setVisible(false, sbTextView), 500);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.hj:
                onTouchOri(event);
                break;
        }

        // Returning false leaves the event unconsumed, so the button's normal touch handling still
        // runs.
        return false;
    }

    @Override
    public void onTouchDown() {
        dismissCompareBar();
    }

    @Override
    public void onTouchUp() {
        updateButtonStatus();
    }

    @Override
    public void statisticsOk() {
        super.statisticsOk();
    }

    @Override
    public void unlockFunction(boolean isReward) {
        super.unlockFunction(isReward);
    }

    @Override
    protected UnlockContract.Presenter getUnlockPresenterImpl() {
        return null;
    }

    /**
     * The compare button, premium hint and compare tip appear only while an undo step exists. Undo
     * and redo appear together when either one is possible, and each is enabled by its own state.
     */
    public void updateButtonStatus() {
        if (btnOri == null || btnUndo == null || btnRedo == null) {
            return;
        }

        if (mTool.canUndo()) {
            btnOri.setVisibility(View.VISIBLE);
        } else {
            btnOri.setVisibility(View.INVISIBLE);
        }

        if (mTool.canUndo() || mTool.canRedo()) {
            btnUndo.setVisibility(View.VISIBLE);
            btnRedo.setVisibility(View.VISIBLE);

            btnUndo.setEnabled(mTool.canUndo());
            btnRedo.setEnabled(mTool.canRedo());
        } else {
            btnUndo.setVisibility(View.INVISIBLE);
            btnRedo.setVisibility(View.INVISIBLE);
        }

        if (mTool.canUndo()) {
            showPremiumFeatureHintAnimator(false);
        } else {
            hidePremiumHint();
        }

        if (mTool.canUndo()) {
            showCompareTipPopupWindow(btnOri);
        } else {
            dismissCompareTipPopupWindow();
        }
    }

    @Override
    public String getEditFucName() {
        return "eraser";
    }

    @Override
    public boolean isSampleFuncFragment() {
        return true;
    }
}
