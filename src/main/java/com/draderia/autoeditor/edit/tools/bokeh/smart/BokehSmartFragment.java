/*
 * Runs the smart-selection screen of the bokeh tool. The user paints a selection on a GL surface,
 * switches between the severe scrawl pen and an eraser, sizes the pen with a seek bar, and then
 * confirms or cancels. A BokehScrawlGroup built over the bound views does the drawing and computes
 * the result. This fragment drives mode changes, first-use and done tips, and the flashing
 * pen-circle preview. setBokehBitmapProcessorListener must be called before the view is created,
 * because the body mask feeds the drawing group and the listener receives the outcome.
 */
package com.draderia.autoeditor.edit.tools.bokeh.smart;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.draderia.autoeditor.advert.Navigator;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.edit.view.fragment.base.BaseScrawlFragment;
import com.draderia.autoeditor.edit.view.widget.BokehSmartSurfaceView;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.ToastUtils;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import me.grantland.widget.AutofitTextView;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.widget.MagnifierFrameView;
import org.dallator.library.opengl.widget.UpShowView;
import org.dallator.library.locale.DensityUtils;

public class BokehSmartFragment extends BaseScrawlFragment<BokehScrawlGroup> implements SeekBar.OnSeekBarChangeListener {
    Unbinder unbinder;
    BokehSmartSurfaceView glsurfaceview;
    UpShowView upShowView;
    ImageButton btnUndo;
    ImageButton btnRedo;
    ImageButton btnOri;
    SeekBar sbScale;
    PercentRelativeLayout rlSb;
    ImageView icAuto;
    AutofitTextView tvAuto;
    RelativeLayout rlBtnAuto;
    ImageView mIvSmart;
    AutofitTextView mTvSmart;
    RelativeLayout rlBtnSmart;
    ImageView icEraser;
    AutofitTextView tvEraser;
    RelativeLayout rlBtnEraser;
    RelativeLayout rlItemEditMenu;
    RelativeLayout btnCancel;
    RelativeLayout btnOk;
    LinearLayout rlBottomBar;
    TextView tvProgressPercent;
    MagnifierFrameView magnifierFrameView;

    /**
     * True only when the first-use guide was shown during this creation; while it is true, the
     * compare tip is kept hidden.
     */
    private boolean mFirstEdit;
    /**
     * Set while the seek bar thumb shows the empty drawable for a zero pen size.
     */
    private boolean isEmptyProgress;
    private PopupWindow mPopupWindow;
    /**
     * Handed in by the host before view creation and passed to the drawing group in initData; it
     * stays null if the setter was not called first.
     */
    private NativeBitmap mBodyMask;
    private BokehSmartListener mListener;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must happen before initData, which dereferences glsurfaceview, upShowView,
        // magnifierFrameView and the other bound views.
        unbinder = ButterKnife.bind(this, root);
        initData();
        return root;
    }

    @Override
    public void onViewCreated(View view , Bundle savedInstanceState) {
        super.onViewCreated(view , savedInstanceState);
    }

    private void initData() {
        // Places this surface's layer above any other media surface in the same window.
        glsurfaceview.setZOrderMediaOverlay(true);
        mScrawlGLTool = new BokehScrawlGroup(mActivity, glsurfaceview, upShowView, mGLConfig, mEditController.getMatrix(), mBodyMask);
        init(glsurfaceview, mEditController);
        initGLTool();
        // Opens in severe scrawl mode, the same state that the smart button selects.
        mCurrentMode = Mode.SCRAWL_SEVERE;
        mScrawlGLTool.useSevereScrawl();
        mScrawlGLTool.setMagnifier(magnifierFrameView);
        // Sizes scale with screen width. On a 1080 px wide screen the magnifier pen is 1080*3/75 =
        // 43.2 px, and the pen range runs from 21.6 px to 129.6 px.
        magnifierFrameView.setPenSize(DensityUtils.screenWidth() * 3.0f / 75.0f);
        setDefaultPenRange(DensityUtils.screenWidth() * 3 / 150.0f, DensityUtils.screenWidth() * 9.0f / 75.0f);
        mScrawlGLTool.setOverlayBitmap(mEditController.getMatrix());
        mScrawlGLTool.requestRender();
        updateButtonStatus();
        sbScale.setProgress(10);
        flashCircle();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bokeh_smart;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(mRootView);
    }

    private void initViews(View root) {
        rlBtnSmart.setSelected(true);
        rlBtnSmart.setOnClickListener(this);
        rlBtnAuto.setOnClickListener(this);
        sbScale.setOnSeekBarChangeListener(this);
        ViewUtils.setVisible(false, tvProgressPercent);
        initHelpTip(root);
    }

    private void initHelpTip(View view) {
        // The preference reads true until the guide has been shown once. It is then written false,
        // so later visits only get a short toast.
        mFirstEdit = AppConfig.isBooleanEnabled(mActivity, "IS_FIRST_SMART_SELECT");
        if (mFirstEdit) {
            showNewGuide(view, R.string.tip_smart_selection_new,  R.string.tip_smart_selection_content, R.drawable.iv_help_tip_smart_select_bokeh, R.drawable.iv_local_bokeh_help_tip_smart, Uri.parse(HEAD_STR + R.raw.permission_storage_help));
            AppConfig.saveBoolean(mActivity, "IS_FIRST_SMART_SELECT", false);
        } else {
            ToastUtils.showMessageRes(mActivity, R.string.tip_smart_selection_content);
        }
    }

    @Override
    protected void go2VideoHelp() {
        Navigator.openVideoHelp(mActivity, 20);
    }

    @Override
    protected void initMembers() {
        super.initMembers();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.rl_btn_smart) {
            // Tapping smart while already in severe scrawl mode does nothing, so the current pen
            // state is not reset.
            if (mCurrentMode == Mode.SCRAWL_SEVERE) {
                return;
            }
            smartBtnSelected();
        } else if (id == R.id.rl_btn_auto) {
            // Auto runs the tool's refresh first and then always ends in smart mode, even when
            // that mode is already active.
            mScrawlGLTool.refresh();
            smartBtnSelected();
        }
    }

    private void smartBtnSelected() {
        clearIconStatus();
        // The guard avoids re-selecting the severe scrawl when that mode is already set.
        if (mCurrentMode != Mode.SCRAWL_SEVERE) {
            mCurrentMode = Mode.SCRAWL_SEVERE;
            mScrawlGLTool.useSevereScrawl();
        }
        rlBtnEraser.setSelected(false);
        rlBtnSmart.setSelected(true);
    }

    @Override
    protected String getEditFucName() {
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The GL surface view's visibility follows the fragment's, and the pen circle flashes
        // again each time the fragment is shown.
        ViewUtils.setVisible(!hidden, glsurfaceview);
        if (!hidden) {
            flashCircle();
        }
        super.onHiddenChanged(hidden);
    }

    // Blinks the pen circle twice so the user sees the current brush size.
    private void flashCircle() {
        // Timeline: the circle is shown at 500 ms, hidden at 800 ms, shown at 1000 ms and hidden
        // at 1500 ms.
        mHandler.postDelayed(this::showCircle, 500);
        mHandler.postDelayed(() -> mScrawlGLTool.hideUpShowView(), 800);
        mHandler.postDelayed(this::showCircle, 1000);
        mHandler.postDelayed(() -> mScrawlGLTool.hideUpShowView(), 1500);
    }

    private void showCircle() {
        mScrawlGLTool.resetUpShowView();
    }

    /**
     * Must be called before onCreateView, because initData hands mBodyMask to the drawing group,
     * and ok and cancel call mListener.
     */
    public void setBokehBitmapProcessorListener(NativeBitmap mBodyMask, BokehSmartListener mListener) {
        this.mBodyMask = mBodyMask;
        this.mListener = mListener;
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
    protected void ok() {
        StringValidator.validate("tools_bokeh_select_done");
        // computeResult reports through a callback. A null bitmap is passed on as a cancel, so the
        // host gets either a save with the bitmap or a cancel.
        mScrawlGLTool.computeResult(bitmap -> {
            if (bitmap != null) {
                mListener.onSaveBokehSmartL(BokehSmartFragment.this, bitmap);
            } else {
                mListener.onCancelBokehSmart(BokehSmartFragment.this);
            }
        });
    }

    @Override
    protected void cancel() {
        // The done tip is dismissed before the listener takes over, so it is not left showing
        // after the fragment hands off.
        dismissCompareTipPopupWindow();
        mListener.onCancelBokehSmart(BokehSmartFragment.this);
    }

    @Override
    public void onProgressChanged (SeekBar seekBar , int progress , boolean fromUser) {
        setPenSize(progress);
        tvProgressPercent.setText(String.valueOf(progress));
        // The thumb switches to the empty drawable on entering 0 and sets the flag. While the flag
        // is set, the next call restores the normal thumb and clears the flag.
        if (progress == 0 && !isEmptyProgress) {
            isEmptyProgress = true;
            seekBar.setThumb(getResources().getDrawable(R.drawable.shape_seek_bar_thumb_empty));
        } else if (isEmptyProgress) {
            isEmptyProgress = false;
            seekBar.setThumb(getResources().getDrawable(R.drawable.shape_seek_bar_thumb));
        }
    }

    @Override
    protected void onScrawlUp() {
        // The done tip is offered after each finished stroke, before the drawing group applies
        // that stroke's points.
        showDonePopUp();
        mScrawlGLTool.applyPoints();
    }

    @Override
    public void onStartTrackingTouch (SeekBar seekBar) {
        ViewUtils.setVisible(true, tvProgressPercent);
    }

    @Override
    public void onStopTrackingTouch (SeekBar seekBar) {
        mScrawlGLTool.hideUpShowView();
        // The percent label stays visible for 500 ms after release and then hides.
        mHandler.postDelayed(() -> ViewUtils.setVisible(false, tvProgressPercent), 500);
    }

    private void showDonePopUp() {
        // The tip is shown at most once: the preference gates it and is written false after the
        // first display.
        if (!AppConfig.isBooleanEnabled(mActivity, "NEED_SHOW_SMART_SELECT_TIP")) {
            return;
        }
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mActivity);
        }
        // A tip that is already visible is left as it is.
        if (mPopupWindow.isShowing()) {
            return;
        }
        mPopupWindow = new PopupWindow(mActivity);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_popup_done_tip, null);
        mPopupWindow.setContentView(contentView);
        int[] loc = new int[2];
        btnOk.getLocationInWindow(loc);
        int rightMargin = DensityUtils.dp2px(mActivity, 10.0f);
        int bottomMargin = DensityUtils.dp2px(mActivity, 30.0f);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Anchored at the window's top-end corner: x sits 10 dp in from the end edge, and y sits
        // 30 dp above the OK button's top. For example, with OK at y = 1800 px and 30 dp = 90 px
        // on a density-3 screen, the tip lands at y = 1710 px.
        mPopupWindow.showAtLocation(rlBottomBar, Gravity.TOP | Gravity.END, rightMargin, loc[1] - bottomMargin);
        AppConfig.saveBoolean(mActivity, "NEED_SHOW_SMART_SELECT_TIP", false);
    }

    @Override
    protected void dismissCompareTipPopupWindow() {
        // Only the done tip is handled here; the compare tip is left to the base class.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.dismissCompareTipPopupWindow();
    }

    @Override
    protected void showOrDismissCompareTip() {
        // The compare tip on the original button appears only when there is something to undo, and
        // never in the session that showed the first-use guide.
        if (mScrawlGLTool.canUndo() && !mFirstEdit) {
            showCompareTipPopupWindow(btnOri);
        } else {
            dismissCompareTipPopupWindow();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super nulls every bound view field; a second unbind throws.
        unbinder.unbind();
    }
}
