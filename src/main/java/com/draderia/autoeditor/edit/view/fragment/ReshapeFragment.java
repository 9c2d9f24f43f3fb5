/*
 * Runs a local warp tool: each drag reported by ReshapeView is rendered into a working
 * NativeBitmap by FaceSlimProcessor on a background thread, then shown again on the main thread.
 * Every result is pushed onto a FunctionImgStack. Undo and redo restore stack entries into that
 * same working bitmap, and refreshImg turns it into the Bitmap on screen. mIsProcessing is shared
 * by the stroke callback and the click handler, so only one stroke is rendered at a time and no
 * undo, redo or strength change runs during it. ok hands the working bitmap to the edit controller
 * only when the stack has something to undo.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.ReshapeFunctionModel;
import com.draderia.autoeditor.edit.presenter.stack.FunctionImgStack;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.widget.LoadingDialog;
import com.draderia.autoeditor.edit.view.widget.ReshapeView;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.BitmapUtils;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.ThreadPoolManager;
import com.draderia.library.common.util.ToastUtils;

import org.dallator.core.processor.FaceSlimProcessor;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.locale.DensityUtils;

import snapix.photoeditor.photoretouch.editingapps.R;

public class ReshapeFragment extends BaseEditFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Stack tags for the two strengths; onReshape picks the tag from mModulus.
     */
    private static final int MODE_RESHAPE_MILD = 1;
    private static final int MODE_RESHAPE_HIGH = 2;

    /**
     * Strength values passed to FaceSlimProcessor.renderProc; mModulus starts at the mild value,
     * matching the low icon that initViews selects.
     */
    private static final float MODULUS_MILD = 5f;
    private static final float MODULUS_HIGH = 15f;

    private ReshapeView mReshapeView;
    private ImageButton btnRedo;
    private FunctionImgStack mImgStack;
    private ImageButton btnUndo;
    private ImageButton btnOri;

    private ImageView ivReshapeHigh;
    private ImageView ivReshapeLow;
    private TextView tvReshapeHigh;
    private TextView tvReshapeLow;

    /**
     * Set on the main thread when a stroke starts and cleared in the main-thread post after the
     * result is shown, so new strokes and button clicks are dropped until then.
     */
    private boolean mIsProcessing = false;

    /**
     * Working image that strokes, undo and redo all write into in place; it comes from copy() in
     * initData and goes to the controller only in ok.
     */
    private NativeBitmap mNativeBitmap;
    private Bitmap mBitmap;//当前显示的bitmap
    private float mModulus = MODULUS_MILD;

    private ReshapeView.ReshapeCallback mOnReshapeCallback = new ReshapeView.ReshapeCallback() {
        @Override
        public void onReshape(final float fromX, final float fromY, final float toX, final float toY,final float scale) {
            // A stroke that arrives while another is still rendering is dropped, not queued.
            if (mIsProcessing) {
                return;
            }
            mIsProcessing = true;
            final Dialog mDialog = new LoadingDialog(mActivity).make();
            mDialog.show();
            ThreadPoolManager.getCachedExecutor().execute(() -> {

                // The fourth argument is the 50 dp converted by DensityUtils.dpToPx and divided by
                // the view scale, so a conversion of 150 at a scale of 2 passes 75.
                FaceSlimProcessor.renderProc(mNativeBitmap, new PointF(fromX, fromY),
                        new PointF(toX, toY), DensityUtils.dpToPx(mActivity, 50f) / scale, mModulus);
                // Strength 5 is stored with tag 1, and any other strength with tag 2.
                mImgStack.pushCacheImg(mNativeBitmap, mModulus == MODULUS_MILD
                        ? MODE_RESHAPE_MILD : MODE_RESHAPE_HIGH);
                // View updates must run on the main thread, so they are posted. The flag is
                // cleared last so that no new stroke starts before the new image is shown.
                mHandler.post(() -> {
                    mReshapeView.setShowTouchPoint(false);
                    mReshapeView.setShowLine(false);
                    refreshImg();

                    updateButtonStatus();
                    mIsProcessing = false;
                });

                mDialog.dismiss();
            });
        }

        @Override
        public void onTouchDown() {
            // Hides the compare and undo/redo buttons while the finger is down; onTouchUp brings
            // them back through updateButtonStatus.
            dismissCompareBar();
        }

        @Override
        public void onTouchUp() {
            updateButtonStatus();
        }
    };

    @Override
    public String getEditFucName() {
        return "resp";
    }

    @Override
    public void initWidgets() {
        super.initWidgets();
        initViews(mRootView);
        initData();
    }

    @Override
    public void cancel() {
        if (mReshapeView != null){
            mReshapeView.release();
        }
        super.cancel();
    }

    @Override
    public void ok() {
        // If nothing can be undone, no stroke is applied, so leaving works like cancel and the
        // controller's bitmap is not touched.
        if (!mImgStack.canUndo()) {
            cancel();
            return;
        }
        statisticsProcessed();
        // Release and applyBitmap run on a pool thread. super.ok is posted back to the main thread
        // so it runs only after the bitmap has been applied.
        ThreadPoolManager.execute(() -> {
            mReshapeView.release();
            mEditController.applyBitmap(mNativeBitmap);
            mHandler.post(ReshapeFragment.super::ok);
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored during a stroke, so undo or redo cannot overwrite mNativeBitmap while
        // renderProc is still writing to it.
        if (ClickGuard.isRapidClick() || mIsProcessing) {
            return;
        }
        switch (v.getId()) {
            case R.id.hm: {
                redo();
            }
            break;
            case R.id.hz: {
                undo();
            }
            break;

            case R.id.a8m: {
                // Selecting the strength that is already active does nothing. clearIconStatus has
                // to run before mModulus changes, because it reads the old value to decide which
                // icon to reset.
                if (mModulus != MODULUS_MILD) {
                    clearIconStatus();
                    mModulus = MODULUS_MILD;
                    ivReshapeLow.setImageResource(R.drawable.a70);
                    tvReshapeLow.setTextColor(getResources().getColor(R.color.eg));
                }
            }
            break;

            case R.id.a8l: {
                if (mModulus != MODULUS_HIGH) {
                    clearIconStatus();
                    mModulus = MODULUS_HIGH;
                    ivReshapeHigh.setImageResource(R.drawable.a6y);
                    tvReshapeHigh.setTextColor(getResources().getColor(R.color.eg));
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // mImgStack is null if initData stopped early, hence the check.
        if (mImgStack != null) {
            mImgStack.clear();
        }
    }

    private void initViews(View view) {
        TextView mTitleTv = view.findViewById(R.id.as5);
        mTitleTv.setText(R.string.i2);
        mReshapeView = view.findViewById(R.id.a7b);
        // Gives the view the GL surface's projection matrix, so touch points on it can be matched
        // to the image shown.
        mReshapeView.setImgProjection(mGLSurfaceView.getProjectionMatrix());
        btnRedo = view.findViewById(R.id.hm);
        btnRedo.setOnClickListener(this);
        btnUndo = view.findViewById(R.id.hz);
        btnUndo.setOnClickListener(this);
        btnOri = view.findViewById(R.id.hj);

        //设置对比原图的监听
        AppTools.expandTouchArea(btnOri, DensityUtils.dpToPx(mActivity, 10f));
        btnOri.setOnTouchListener(this);
        view.findViewById(R.id.a8m).setOnClickListener(this);
        view.findViewById(R.id.a8l).setOnClickListener(this);
        ivReshapeHigh = view.findViewById(R.id.su);
        tvReshapeHigh = view.findViewById(R.id.arh);
        ivReshapeLow = view.findViewById(R.id.sv);
        tvReshapeLow = view.findViewById(R.id.ari);

        //默认选择低档
        ivReshapeLow.setImageResource(R.drawable.a70);
        tvReshapeLow.setTextColor(getResources().getColor(R.color.eg));
    }

    private void initData() {
        // Without an edit bitmap there is nothing to warp, so the tool closes at once and none of
        // the fields below are set.
        if (mEditController == null || mEditController.getEditBitmap() == null) {
            cancel();
            return;
        }
        mImgStack = new FunctionImgStack();
        mNativeBitmap = mEditController.getEditBitmap().copy();

        mReshapeView.setOnReshapeCallback(mOnReshapeCallback);
        refreshImg();
        updateButtonStatus();
        loadData();
    }

    private void loadData() {
        // The unedited state becomes the stack's base entry that undo returns to. It is pushed
        // after the first display and before any stroke can warp mNativeBitmap, as the other
        // retouch tools' controllers push theirs.
        mImgStack.pushCacheImg(mNativeBitmap);
    }

    private void clearIconStatus() {
        ColorStateList unSelectColor = getResources().getColorStateList(R.color.fu);
        // Resets only the option that matches the current mModulus; a value that is neither
        // constant changes no icon.
        if (mModulus == MODULUS_MILD) {
            ivReshapeLow.setImageResource(R.drawable.aho);
            tvReshapeLow.setTextColor(unSelectColor);
        } else if (mModulus == MODULUS_HIGH) {
            ivReshapeHigh.setImageResource(R.drawable.ahn);
            tvReshapeHigh.setTextColor(unSelectColor);
        }
    }

    private void undo() {
        // undo and redo write the chosen entry into mNativeBitmap and report whether they did. The
        // view and buttons change only when true is returned.
        if (mImgStack.undo(mNativeBitmap)) {
            refreshImg();
            updateButtonStatus();
        }
    }

    private void redo() {
        if (mImgStack.redo(mNativeBitmap)) {
            refreshImg();
            updateButtonStatus();
        }
    }

    private void refreshImg() {
        try {
            // The previously shown bitmap is recycled after a new one is taken from
            // mNativeBitmap and shown.
            Bitmap oldBitmap = mBitmap;
            mBitmap = mNativeBitmap.getImage();
            mReshapeView.setImage(mBitmap);
            BitmapUtils.recycleBitmap(oldBitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            ToastUtils.showMessageRes(mActivity, R.string.sz);
            System.gc();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.hj: {
                onTouchOri(event);
            }
            break;
            default:
                break;
        }
        // Returns false so that the button's own touch handling still runs after the compare
        // preview.
        return false;
    }

    private void onTouchOri(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dismissCompareTipPopupWindow();
                // Shows the controller's original image while the button is held; ACTION_UP or
                // ACTION_CANCEL switches back to the current working result.
                mReshapeView.setImage(mEditController.getOriginalBitmap().getImage());
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mReshapeView.setImage(mBitmap);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.f2;
    }

    @Override
    public boolean hasLibraryBtn() {
        return true;
    }

    @Override
    public boolean isSampleFuncFragment() {
        return true;
    }

    @Override
    public BaseFunctionModel getFeatureModel() {
        return new ReshapeFunctionModel();
    }

    private void updateButtonStatus() {
        // Compare is shown only when a stroke can be undone. Undo and redo appear together when
        // either is possible, and each is enabled on its own. For example, if only redo is
        // possible, compare is hidden and both buttons show, with undo disabled.
        btnOri.setVisibility(mImgStack.canUndo() ? View.VISIBLE : View.GONE);
        if (mImgStack.canUndo() || mImgStack.canRedo()) {
            btnUndo.setVisibility(View.VISIBLE);
            btnRedo.setVisibility(View.VISIBLE);
            btnUndo.setEnabled(mImgStack.canUndo());
            btnRedo.setEnabled(mImgStack.canRedo());
        } else {
            btnUndo.setVisibility(View.GONE);
            btnRedo.setVisibility(View.GONE);
        }

        if (mImgStack.canUndo()){
            showCompareTipPopupWindow(btnOri);
        }else{
            dismissCompareTipPopupWindow();
        }
    }

    private void dismissCompareBar() {
        // Touch callbacks can arrive before initViews has bound these buttons, so the method does
        // nothing in that case. INVISIBLE is used instead of GONE so the layout does not shift
        // during a drag.
        if (btnOri == null || btnUndo == null || btnRedo == null) {
            return;
        }
        btnOri.setVisibility(View.INVISIBLE);
        btnUndo.setVisibility(View.INVISIBLE);
        btnRedo.setVisibility(View.INVISIBLE);
        dismissCompareTipPopupWindow();
    }

    @Override
    public void statisticsCancel() {
        StringValidator.validate("retouch_reshape_discard");
        // The use key is sent next to the discard or save key only when the stack holds an
        // undoable or redoable step.
        if (mImgStack.canUndo() || mImgStack.canRedo()) {
            StringValidator.validate("retouch_reshape_use");
        }
    }

    @Override
    public void statisticsOk() {
        super.statisticsOk();
        StringValidator.validate("retouch_reshape_save");
        if (mImgStack.canUndo() || mImgStack.canRedo()) {
            StringValidator.validate("retouch_reshape_use");
        }
    }

    @Override
    public void go2VideoHelp() {
        super.go2VideoHelp();
        Intent intent = new Intent(mActivity, VideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 4);
        startActivity(intent);
        StringValidator.validate("retouch_reshape_tutorial");
    }
}
