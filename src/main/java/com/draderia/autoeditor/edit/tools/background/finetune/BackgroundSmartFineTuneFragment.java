/*
 * Hosts the background fine-tune brush screen. It wires the buttons and a pen-size SeekBar to a
 * BackgroundSmartFineTuneGLTool, which is built on the GL surface view with the source bitmap and
 * the body mask. setBitmapProcessorListener has to be called before onCreateView, because initData
 * reads the bitmaps there and cancel and ok report through the stored listener. Each finished
 * stroke exports the mask. ok installs a render callback that confirms with the result, or cancels
 * when the result is null. A help dialog is shown while a session status is missing, and the brush
 * hint follows its dismissal.
 */
package com.draderia.autoeditor.edit.tools.background.finetune;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.edit.makeup.widget.CommonFineTuneHelpLayout;
import com.draderia.autoeditor.edit.tools.background.callback.BackgroundResultListener;
import com.draderia.autoeditor.edit.view.fragment.base.BaseScrawlFragment;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.CoreDimenRes;
import com.elrovan.core.CoreStyleRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import me.grantland.widget.AutofitTextView;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.locale.DensityUtils;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.widget.MagnifierFrameView;
import org.dallator.library.opengl.widget.UpShowView;

/**
 * Acts as its own SeekBar listener; sbScale is registered in initViews.
 */
public class BackgroundSmartFineTuneFragment extends BaseScrawlFragment<BackgroundSmartFineTuneGLTool> implements SeekBar.OnSeekBarChangeListener {
    butterknife.Unbinder unbinder;
    /**
     * Holds the result of the session-status check in initHelpTip.
     */
    private boolean mFirstEdit;

    private BackgroundResultListener mListener;
    private NativeBitmap mSrcBitmap;
    private NativeBitmap mBodyMask;

    private Dialog mFineTuneHelpDialog;
    private CommonFineTuneHelpLayout mFineTuneHelpLayout;
    /**
     * Tracks whether the empty-thumb drawable is currently set on sbScale.
     */
    private boolean isEmptyProgress;
    RelativeLayout rlItemEditMenu;
    TextView tvProgressPercent;

    LinearLayout rlBottomBar;
    RelativeLayout btnCancel;
    RelativeLayout btnOk;
    SeekBar sbScale;

    ImageView icEraser;
    AutofitTextView tvEraser;
    RelativeLayout rlBtnEraser;

    ImageView icAuto;
    AutofitTextView tvAuto;
    RelativeLayout rlBtnAuto;
    ImageButton btnOri;
    ImageButton btnUndo;
    ImageButton btnRedo;
    MagnifierFrameView magnifierFrameView;
    MTGLSurfaceView glsurfaceview;
    PercentRelativeLayout rlSb;
    UpShowView upShowView;

    ImageView mIvSmart;
    AutofitTextView mTvSmart;
    RelativeLayout rlBtnSmart;

    @Override
    protected String getEditFucName() {
        return null;
    }

    public void showHelpDialog() {
        // The dialog is built lazily, and its cancel listener nulls it, so the next call builds a
        // fresh one.
        if (mFineTuneHelpDialog == null) {
            mFineTuneHelpDialog = new Dialog(getContext(), CoreStyleRes.fine_tune_help_dialog);

            mFineTuneHelpLayout = new CommonFineTuneHelpLayout.Builder(getContext())
                    .setTitleRes(StringRes.fine_tune_help_title)
                    .setImageResId(DrawableRes.fine_tune_help_image)
                    .setVideoResId(CoreDimenRes.fine_tune_help_video)
                    .setCancelListener(() -> {
                        if (mFineTuneHelpDialog != null) {
                            mFineTuneHelpDialog.dismiss();
                            mFineTuneHelpDialog = null;
                        }
                    }).build();
            mFineTuneHelpDialog.setContentView(mFineTuneHelpLayout);
            mFineTuneHelpDialog.setCancelable(true);
            mFineTuneHelpDialog.setCanceledOnTouchOutside(true);
        }
        mFineTuneHelpDialog.show();
        // Set on every show, so each dismissal checks the brush hint under the same key that
        // initHelpTip uses.
        mFineTuneHelpDialog.setOnDismissListener(dialog -> {
            checkFirstShowBrushHint("IS_FIRST_BG_FINE_TUNE_BRUSH_HINT");
        });
    }


    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(this.mRootView);
    }

    private void initViews(View view) {
        // Smart starts selected, matching the SCRAWL_SEVERE mode set in initData.
        rlBtnSmart.setSelected(true);
        rlBtnSmart.setOnClickListener(this);
        rlBtnAuto.setOnClickListener(this);
        sbScale.setOnSeekBarChangeListener(this);
        ViewUtils.setVisible(false, tvProgressPercent);
        initHelpTip();

        TextView tvCancel = (TextView) view.findViewById(IdRes.tv_fine_tune_title);
        tvCancel.setText(StringRes.fine_tune_title);

    }

    private void initHelpTip() {
        this.mFirstEdit = AppConfig.isSessionStatusMissing(128);// 2的7次方
        // On the first run the help dialog shows, the status is recorded, and the brush hint waits
        // for the dialog's dismissal; otherwise the hint is checked at once.
        if (this.mFirstEdit) {
            showHelpDialog();
            AppConfig.increaseSessionStatus(128);
        } else {
            checkFirstShowBrushHint("IS_FIRST_BG_FINE_TUNE_BRUSH_HINT");
        }
    }

    private void initData() {
        // Places the GL surface above other media surfaces in the window.
        glsurfaceview.setZOrderMediaOverlay(true);
        mScrawlGLTool = new BackgroundSmartFineTuneGLTool(mActivity, glsurfaceview, upShowView, mGLConfig, mSrcBitmap, mBodyMask);
        init(glsurfaceview, mEditController);

        initGLTool();
        mCurrentMode = Mode.SCRAWL_SEVERE;
        mScrawlGLTool.useSevereScrawl();
        mScrawlGLTool.setMagnifier(magnifierFrameView);
        // Pen sizes scale with screen width: the default is 3/75 (4%) and the range runs from
        // 3/150 (2%) to 9/75 (12%), so a 1080 px wide screen gives 43.2, 21.6 and 129.6.
        magnifierFrameView.setPenSize(DensityUtils.getScreenWidth() * 3.0F / 75.0F);
        float min = DensityUtils.getScreenWidth() * 3 / 150.0F;
        float max = DensityUtils.getScreenWidth() * 9.0F / 75.0F;
        setDefaultPenRange(min, max);
        mScrawlGLTool.loadBitmap(mSrcBitmap);
        mScrawlGLTool.requestRender();
        // setProgress reaches onProgressChanged through the listener when the value differs from
        // the current progress.
        sbScale.setProgress(10);
        updateButtonStatus();
    }


    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_background_smart_fine_tune;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound right after inflation and before initData, which uses glsurfaceview,
        // magnifierFrameView and sbScale.
        unbinder = butterknife.ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // The GL surface's visibility follows the fragment's hidden state.
        ViewUtils.setVisible(!hidden, glsurfaceview);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFineTuneHelpLayout != null) {
            // Playback pauses with the fragment, and onResume resumes it only while the dialog is
            // still showing.
            mFineTuneHelpLayout.pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFineTuneHelpDialog != null && mFineTuneHelpDialog.isShowing() && mFineTuneHelpLayout != null) {
            mFineTuneHelpLayout.resumePlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFineTuneHelpDialog != null) {
            mFineTuneHelpDialog.dismiss();
        }
    }

    @Override
    protected boolean needShowBrushHint() {
        return true;
    }

    @Override
    protected void go2VideoHelp() {
        showHelpDialog();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The progress value becomes the pen size directly, for example the initial 10 set in
        // initData.
        setPenSize(progress);
        tvProgressPercent.setText(String.valueOf(progress));
        // The first change to 0 switches to the empty thumb and sets the flag; any later call
        // while the flag is set switches back to the normal thumb and clears it.
        if (progress == 0 && !this.isEmptyProgress) {
            this.isEmptyProgress = true;
            seekBar.setThumb(this.getResources().getDrawable(DrawableRes.seekbar_thumb_empty));
        } else if (this.isEmptyProgress) {
            this.isEmptyProgress = false;
            seekBar.setThumb(this.getResources().getDrawable(DrawableRes.seekbar_thumb_normal));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ViewUtils.setVisible(true, tvProgressPercent);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mScrawlGLTool.hideUpShowView();
        // The percentage label hides 500 ms after the finger lifts.
        mHandler.postDelayed(() -> ViewUtils.setVisible(false, tvProgressPercent), 500);
    }

    public void setBitmapProcessorListener(NativeBitmap srcBitmap, NativeBitmap bodyMask, BackgroundResultListener listener) {
        // These are read later by initData, cancel and ok.
        this.mBodyMask = bodyMask;
        this.mSrcBitmap = srcBitmap;
        this.mListener = listener;

    }

    @Override
    protected void eraserBtnSelected() {
        clearIconStatus();
        // The eraser always switches the tool, unlike smartBtnSelected, which switches only from
        // another mode.
        mCurrentMode = Mode.ERASER;
        mScrawlGLTool.useEraser();
        rlBtnSmart.setSelected(false);
        rlBtnEraser.setSelected(true);
    }

    private void smartBtnSelected() {
        clearIconStatus();
        // Skips the tool call when the mode is already SCRAWL_SEVERE.
        if (mCurrentMode != Mode.SCRAWL_SEVERE) {
            mCurrentMode = Mode.SCRAWL_SEVERE;
            mScrawlGLTool.useSevereScrawl();
        }
        rlBtnEraser.setSelected(false);
        rlBtnSmart.setSelected(true);
    }

    private void showCircle() {
        // Restores the up-show view that onStopTrackingTouch hides.
        mScrawlGLTool.resetUpShowView();
    }

    @Override
    protected void initMembers() {
        super.initMembers();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == IdRes.rl_btn_auto) {
            // commitEdit runs first, and applyEdits is posted 200 ms later on mHandler, while the
            // buttons switch to smart mode at once.
            mScrawlGLTool.commitEdit(mActivity);
            mHandler.postDelayed(() -> mScrawlGLTool.applyEdits(), 200);
            smartBtnSelected();
        } else if (viewId == IdRes.rl_btn_smart) {
            // Tapping smart while already in SCRAWL_SEVERE does nothing.
            if (mCurrentMode == Mode.SCRAWL_SEVERE) {
                return;
            }
            smartBtnSelected();
        }
    }

    @Override
    protected void onScrawlUp() {
        // Runs after each stroke ends and exports the current mask through the GL tool.
        mScrawlGLTool.exportMask();
    }

    @Override
    protected void cancel() {
        dismissCompareTipPopupWindow();
        // Reports cancellation through the listener set by setBitmapProcessorListener.
        mListener.onCancelled(BackgroundSmartFineTuneFragment.this);
    }

    public void doCancel() {
        cancel();
    }

    @Override
    protected void ok() {
        StringValidator.validate("tools_bokeh_select_done");
        // The result arrives later, when the GL tool invokes this callback, and a null bitmap is
        // reported as a cancellation.
        mScrawlGLTool.setRenderCallback(resultBitmap -> {
            if (resultBitmap != null) {
                mListener.onConfirmed(this, resultBitmap);
            } else {
                mListener.onCancelled(this);
            }
        });
    }
}
