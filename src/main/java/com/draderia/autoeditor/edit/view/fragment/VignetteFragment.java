/*
 * Previews a vignette on the GL surface and applies it to the edited image. initWidgets runs
 * initViews and then initData, which builds a BitmapEditor and, on a worker thread, renders a
 * darkened copy of the edit bitmap into it. The seek bar sets the effect strength through setZoom,
 * the two step buttons move it by 10, and holding the compare button shows the original. ok
 * captures the rendered bitmap on a worker, hands it to the edit controller, and then runs the
 * base ok on the main thread.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.VighetteFunctionModel;
import com.draderia.autoeditor.edit.view.fragment.base.BaseOpenGlFragment;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import org.dallator.core.processor.DarkCornerProcessor;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.base.BitmapEditor;
import org.dallator.library.opengl.tune.BaseTuneGroup;

import snapix.photoeditor.photoretouch.editingapps.R;

public class VignetteFragment extends BaseOpenGlFragment {

    /**
     * Starting seek bar value. 50 / 100 equals the 0.5 zoom that initData sets, so the bar and the
     * preview agree at the start.
     */
    private static final int DEFAULT_PROGRESS = 50;
    private SeekBar mSeekBar;
    private TextView mSb_text_view;

    /**
     * Null until initData runs, which is why the listeners, the status update and the statistics
     * check it first.
     */
    private BitmapEditor mVignetteGLTool;


    private void initData() {
        mVignetteGLTool = new BitmapEditor(mActivity, mGLSurfaceView);
        mVignetteGLTool.detachGesture();

        // Bitmap work runs off the main thread. Only the button update is posted back through
        // mHandler, because it touches views.
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                NativeBitmap cacheBitmap = mEditController.getEditBitmap();
                // With no bitmap, or a recycled one, nothing is rendered and the compare button is
                // not updated.
                if (cacheBitmap == null || cacheBitmap.isRecycled()) {
                    return;
                }
                // The effect is drawn on the result of copy(), not on cacheBitmap itself.
                NativeBitmap copy = cacheBitmap.copy();
                DarkCornerProcessor.darkCorner(copy, 13);
                mVignetteGLTool.applyBitmapKeep(copy);
                mVignetteGLTool.setZoom(0.5f);
                mVignetteGLTool.requestRender();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateButtonStatus();
                    }
                });
            }
        });
    }

    private void initViews(View view) {
        TextView mTextTitile = view.findViewById(IdRes.jG);
        mSb_text_view = view.findViewById(IdRes.hu);
        mTextTitile.setText(StringRes.Z);

        view.findViewById(IdRes.r).setVisibility(View.GONE);

        view.findViewById(IdRes.cH).setOnClickListener(this);
        view.findViewById(IdRes.cG).setOnClickListener(this);

        // Touch input on the GL view stays off while this screen is shown, and onDestroy turns it
        // back on.
        mGLSurfaceView.setEnabled(false);

        mSeekBar = view.findViewById(IdRes.hv);
        mSeekBar.setProgress(DEFAULT_PROGRESS);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mVignetteGLTool != null) {
                    // Maps progress 0..100 to strength 0.0..1.0; for example, 30 gives 0.3.
                    mVignetteGLTool.setZoom(progress / 100.0f);
                    updateButtonStatus();
                }
                // SeekBar reports only actual changes. This branch switches to the dN thumb when
                // progress reaches 0 and back to dM when it leaves 0, and isEmptyProgress records
                // which thumb is set.
                if (progress == 0 && !isEmptyProgress) {
                    isEmptyProgress = true;
                    seekBar.setThumb(mActivity.getResources().getDrawable(DrawableRes.dN));
                } else if(isEmptyProgress) {
                    isEmptyProgress = false;
                    seekBar.setThumb(mActivity.getResources().getDrawable(DrawableRes.dM));
                }

                mSb_text_view.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ViewUtils.setVisible(true, mSb_text_view);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value label, shown while dragging, is hidden 500 ms after the thumb is
                // released.
                mHandler.postDelayed(() -> ViewUtils.setVisible(false, mSb_text_view), 500);
            }
        });
    }

    private boolean isEmptyProgress;

    private void updateButtonStatus() {
        // The compare button and its tip appear only while the tool reports itself enabled.
        boolean enable = mVignetteGLTool != null && mVignetteGLTool.isEnabled();
        btnOri.setVisibility(enable ? View.VISIBLE : View.GONE);
        if(enable) {
            showCompareTipPopupWindow(btnOri);
        } else {
            dismissCompareTipPopupWindow();
        }
    }


    @Override
    protected BaseFunctionModel getFeatureModel() {
        return new VighetteFunctionModel();
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.az;
    }

    @Override
    protected String getEditFucName() {
        return "vign";
    }

    @Override
    protected boolean hasLibraryBtn() {
        return true;
    }

    @Override
    protected void onTouchOri(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing hides the compare tip and shows the unprocessed image. Release or
                // cancel redraws the vignette.
                dismissCompareTipPopupWindow();
                mVignetteGLTool.showOriginal();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVignetteGLTool.showRedraw();
                break;
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        initViews(mRootView);
        initData();
        // A clickable root consumes touches, so they do not fall through to views beneath the
        // fragment.
        mRootView.setClickable(true);
    }


    @Override
    protected boolean isSampleFuncFragment() {
        return true;
    }

    @Override
    protected void statisticsCancel() {
        StringValidator.validate("tools_vignette_discard");
        // The use event is recorded alongside discard, or alongside save in statisticsOk, only
        // when the tool is enabled.
        if (mVignetteGLTool != null && mVignetteGLTool.isEnabled()) {
            StringValidator.validate("tools_vignette_use");
        }
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StringValidator.validate("tools_vignette_save");

        if (mVignetteGLTool != null && mVignetteGLTool.isEnabled()) {
            StringValidator.validate("tools_vignette_use");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.cG:
                // Steps down by 10 and clamps at 0, so 4 becomes 0. setProgress then fires
                // onProgressChanged, which updates the preview.
                mSeekBar.setProgress(mSeekBar.getProgress() - 10 > 0 ? (mSeekBar.getProgress() - 10) : 0);
                break;
            case R.id.cH:
                // Steps up by 10 and clamps at 100, so 95 becomes 100.
                mSeekBar.setProgress(mSeekBar.getProgress() + 10 < 100 ? (mSeekBar.getProgress() + 10) : 100);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Restores the touch input disabled in initViews before the base teardown.
        mGLSurfaceView.setEnabled(true);
        super.onDestroy();
    }

    @Override
    protected void onFragmentAttachAnimEnd() {
        // Runs initData again after the attach animation. This replaces mVignetteGLTool with a new
        // editor and reloads the preview.
        initData();
        super.onFragmentAttachAnimEnd();
    }

    @Override
    protected void ok() {
        // Zero strength means no vignette, so it is handled as a cancel.
        if (mSeekBar.getProgress() == 0) {
            cancel();
            return;
        }

        // isSaveing is set before the worker starts, so a second ok during a save is rejected
        // here.
        if (isSaveing) {
            Logger.logError(TAG, "isAsyDrawIng...");
            return;
        }
        statisticsProcessed();

        isSaveing = true;
        ThreadPoolManager.execute(() -> {
            // Capture and apply run on the worker. The base ok is posted to the main thread, and
            // only when a sub-function listener is set.
            mEditController.applyBitmap(mVignetteGLTool.captureBitmap());
            if(mOnSubFunctionEventListener != null) {
                mHandler.post(VignetteFragment.super::ok);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the processed view on return, so the screen does not resume showing the
        // original.
        if(mVignetteGLTool != null) mVignetteGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW);
    }
}
