/*
 * Fragment for fine-tuning a background selection by brushing on a GL surface. A smart brush, an
 * eraser and an auto-restore button edit the mask held by BackgroundFineTuneGLTool, and a seek bar
 * sets the pen size. The caller must pass in the source bitmap, the body mask and the result
 * listener through setBitmapProcessorListener before the view is created, because initData builds
 * the GL tool from them inside onCreateView. Confirming reads the edited bitmap back from the tool
 * and passes it to the listener. If nothing was edited, it reports a cancel instead.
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

import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.edit.makeup.widget.CommonFineTuneHelpLayout;
import com.draderia.autoeditor.edit.tools.background.callback.BackgroundResultListener;
import com.draderia.autoeditor.edit.view.fragment.base.BaseScrawlFragment;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import me.grantland.widget.AutofitTextView;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.locale.DensityUtils;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.widget.MagnifierFrameView;
import org.dallator.library.opengl.widget.UpShowView;

public class BackgroundFineTuneFragment extends BaseScrawlFragment<BackgroundFineTuneGLTool> implements SeekBar.OnSeekBarChangeListener {

    /**
     * Both bitmaps are read once, when initData builds the GL tool; setting them again later does
     * not reach a tool that already exists.
     */
    private NativeBitmap mBodyMask;
    private NativeBitmap mSrcBitmap;

    ImageButton btnOri;
    ImageButton btnRedo;
    ImageButton btnUndo;

    ImageView icAuto;
    ImageView icEraser;
    ImageView mIvSmart;



    LinearLayout rlBottomBar;

    AutofitTextView mTvSmart;
    AutofitTextView tvAuto;
    AutofitTextView tvEraser;

    MagnifierFrameView magnifierFrameView;
    RelativeLayout btnCancel;
    RelativeLayout btnOk;

    RelativeLayout rlBtnAuto;
    RelativeLayout rlBtnEraser;
    RelativeLayout rlBtnSmart;
    RelativeLayout rlItemEditMenu;

    PercentRelativeLayout rlSb;
    MTGLSurfaceView glsurfaceview;
    SeekBar sbScale;

    /**
     * True while progress is 0 and the zero-state thumb is shown, so the drawable is swapped only
     * when the value crosses to or from 0.
     */
    private boolean isEmptyProgress;

    TextView tvProgressPercent;


    Unbinder unbinder;
    UpShowView upShowView;

    /**
     * ok and cancel call this without a null check, so setBitmapProcessorListener must have set it
     * first.
     */
    private BackgroundResultListener mListener;
    private Dialog mFineTuneHelpDialog;
    private CommonFineTuneHelpLayout mFineTuneHelpLayout;
    private boolean mFirstEdit;

    /**
     * Pen sizes scale with screen width. On a 1080 px wide screen the magnifier pen is 1080*3/75 =
     * 43.2 px, and the default range runs from 1080*3/150 = 21.6 px to 1080*9/75 = 129.6 px.
     */
    private void initData() {
        this.glsurfaceview.setZOrderMediaOverlay(true);
        mScrawlGLTool = new BackgroundFineTuneGLTool(mActivity, glsurfaceview, upShowView, mGLConfig, mSrcBitmap, mBodyMask);
        init(glsurfaceview, mEditController);
        initGLTool();
        mCurrentMode = Mode.SCRAWL_SEVERE;
        mScrawlGLTool.useSevereScrawl();
        mScrawlGLTool.setMagnifier(this.magnifierFrameView);
        this.magnifierFrameView.setPenSize((((float) DensityUtils.getScreenWidth()) * 3.0f) / 75.0f);
        setDefaultPenRange((((float) DensityUtils.getScreenWidth()) * 3.0f) / 150.0f, (((float) DensityUtils.getScreenWidth()) * 9.0f) / 75.0f);
        mScrawlGLTool.setOverlayBitmap(mSrcBitmap);
        mScrawlGLTool.requestRender();
        this.sbScale.setProgress(10);
        updateButtonStatus();
        PageNavigator.getInstance().pushParams(EventBuilder.create("background_select_enter"));
    }

    /**
     * On the first session this shows help and records the status with increaseSessionStatus. The
     * brush-hint check is then left to the dialog's dismiss listener; otherwise it runs right
     * away.
     */
    private void initHelpTip() {
        mFirstEdit = AppConfig.isSessionStatusMissing(128);
        if (this.mFirstEdit) {
            showHelpDialog();
            AppConfig.increaseSessionStatus(128);
            return;
        }
        checkFirstShowBrushHint("IS_FIRST_BG_FINE_TUNE_BRUSH_HINT");
    }



    /**
     * Starts with the smart button selected, to match the severe-scrawl mode set in initData, and
     * hides the percentage label until a drag starts.
     */
    private void initViews(View view) {

        this.rlBtnSmart.setSelected(true);
        this.rlBtnSmart.setOnClickListener(this);
        this.rlBtnAuto.setOnClickListener(this);
        this.sbScale.setOnSeekBarChangeListener(this);
        ViewUtils.setVisible(false, new View[]{this.tvProgressPercent});
        initHelpTip();
        ((TextView) view.findViewById(R.id.tv_tool_bar_title)).setText(R.string.btn_comn_background);
    }

    private void showCircle() {
        mScrawlGLTool.resetUpShowView();
    }

    /**
     * Calls useSevereScrawl only when the mode actually changes, but always moves the highlight
     * from the eraser to the smart button.
     */
    private void smartBtnSelected() {
        clearIconStatus();
        if (mCurrentMode != Mode.SCRAWL_SEVERE) {
            mCurrentMode = Mode.SCRAWL_SEVERE;
            this.mScrawlGLTool.useSevereScrawl();
        }
        this.rlBtnEraser.setSelected(false);
        this.rlBtnSmart.setSelected(true);
    }

    @Override
    protected void cancel() {
        dismissCompareTipPopupWindow();
        mListener.onCancelled(this);
    }

    public void doCancel() {
        cancel();
    }

    @Override
    protected void eraserBtnSelected() {
        clearIconStatus();
        mCurrentMode = Mode.ERASER;
        mScrawlGLTool.useEraser();
        rlBtnSmart.setSelected(false);
        rlBtnEraser.setSelected(true);
    }

    @Override
    protected String getEditFucName() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.sm_fragment_background_fine_tune;
    }

    @Override
    protected void go2VideoHelp() {
        showHelpDialog();
    }

    @Override
    protected void initMembers() {
        super.initMembers();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(this.mRootView);
    }

    @Override
    protected boolean needShowBrushHint() {
        return true;
    }

    /**
     * A non-null bitmap confirms and null cancels. When nothing was edited, the tool answers
     * synchronously with null, so confirming an untouched mask reports a cancel.
     */
    @Override
    protected void ok() {
        StringValidator.validate("tools_bokeh_select_done");
        PageNavigator.getInstance().pushParams(EventBuilder.create("background_select_use"));
        mScrawlGLTool.setDrawListener(drawListener -> {
            if (drawListener != null) {
                mListener.onConfirmed(this, drawListener);
            } else {
                mListener.onCancelled(this);
            }
        });
    }

    /**
     * Auto restores the tool's state, refreshes the canvas 200 ms later through mHandler, then
     * returns to smart mode. Smart switches only when the mode is not already severe scrawl.
     * super.onClick runs first for every id.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id != R.id.rl_btn_auto) {
            if (id == R.id.rl_btn_smart) {
                if (mCurrentMode != Mode.SCRAWL_SEVERE) {
                    smartBtnSelected();
                }
            }
        } else {
            mScrawlGLTool.restoreState(mActivity);
            mHandler.postDelayed(() -> mScrawlGLTool.refreshEditCanvas(), 200);
            smartBtnSelected();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Binding has to happen before initData, which reads the bound views; the unbinder is
        // released in onDestroyView.
        this.unbinder = ButterKnife.bind(this, onCreateView);
        initData();
        return onCreateView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mFineTuneHelpDialog != null) {
            this.mFineTuneHelpDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ViewUtils.setVisible(!hidden, new View[]{glsurfaceview});
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.mFineTuneHelpLayout != null) {
            this.mFineTuneHelpLayout.pausePlayback();
        }
    }

    /**
     * Pen size follows progress directly. Moving to 0 sets the dot-right thumb and the flag, and
     * the next change away from 0 restores the normal thumb. For example, 3→0 swaps the thumb, 0→4
     * swaps it back, and 4→7 changes nothing.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setPenSize(progress);
        this.tvProgressPercent.setText(String.valueOf(progress));
        if (progress == 0 && !this.isEmptyProgress) {
            this.isEmptyProgress = true;
            seekBar.setThumb(getResources().getDrawable(R.drawable.ic_seekbar_point_dot_right));
        } else if (this.isEmptyProgress) {
            this.isEmptyProgress = false;
            seekBar.setThumb(getResources().getDrawable(R.drawable.selector_seekbar_point_dot));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mFineTuneHelpDialog != null && this.mFineTuneHelpDialog.isShowing() && this.mFineTuneHelpLayout != null) {
            this.mFineTuneHelpLayout.resumePlayback();
        }
    }

    @Override
    protected void onScrawlUp() {
        mScrawlGLTool.onScrawlUpdate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ViewUtils.setVisible(true, new View[]{this.tvProgressPercent});
    }

    /**
     * Hides the magnifier circle at once and the percentage label 500 ms later, so the final value
     * stays visible for a moment.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mScrawlGLTool.hideUpShowView();
        this.mHandler.postDelayed(() -> ViewUtils.setVisible(false, new View[]{BackgroundFineTuneFragment.this.tvProgressPercent}), 500);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    /**
     * Must run before onCreateView, since initData passes both bitmaps to the GL tool. A null body
     * mask is passed through to the tool unchanged.
     */
    public void setBitmapProcessorListener(NativeBitmap srcBmp, NativeBitmap bodyMask, BackgroundResultListener listener) {
        this.mBodyMask = bodyMask;
        this.mSrcBitmap = srcBmp;
        this.mListener = listener;
    }

    /**
     * The dialog is built once and reused until the layout's cancel action dismisses it and sets
     * it to null. A dismiss listener is set on every call and runs the brush-hint check that
     * initHelpTip skipped.
     */
    public void showHelpDialog() {
        if (this.mFineTuneHelpDialog == null) {
            this.mFineTuneHelpDialog = new Dialog(getContext(), R.style.FineTuneHelpDialog);
            this.mFineTuneHelpLayout = new CommonFineTuneHelpLayout.Builder(getContext()).setTitleRes(R.string.background_fine_tune_help_title).setImageResId(R.drawable.background_fine_tune_help_image).setVideoResId(R.raw.background_fine_tune_help_video).setCancelListener(() -> {
                if (BackgroundFineTuneFragment.this.mFineTuneHelpDialog != null) {
                    BackgroundFineTuneFragment.this.mFineTuneHelpDialog.dismiss();
                    BackgroundFineTuneFragment.this.mFineTuneHelpDialog = null;
                }
            }).build();
            this.mFineTuneHelpDialog.setContentView(this.mFineTuneHelpLayout);
            this.mFineTuneHelpDialog.setCancelable(true);
            this.mFineTuneHelpDialog.setCanceledOnTouchOutside(true);
        }
        this.mFineTuneHelpDialog.show();
        this.mFineTuneHelpDialog.setOnDismissListener(dialogInterface -> checkFirstShowBrushHint("IS_FIRST_BG_FINE_TUNE_BRUSH_HINT"));
    }


}
