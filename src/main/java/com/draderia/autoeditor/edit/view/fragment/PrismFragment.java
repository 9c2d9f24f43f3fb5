/*
 * Runs the prism editing screen. A seek bar and two step buttons set an alpha value on a
 * PrismFocusController, while an on-screen focus view and that controller keep each other's focus
 * in step. initWidgets binds the views first and then loadData builds the controller, whose sizing
 * waits until the focus view has been laid out. The controller's callback sends scale and angle
 * back to the focus view on the main thread. Undo and redo buttons follow the controller's
 * history.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draderia.autoeditor.common.reddot.RedDot;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.PrismFunctionModel;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.edit.view.fragment.base.BaseScrawlFragment;
import com.draderia.autoeditor.edit.view.widget.PrismFocusView;
import com.draderia.autoeditor.prism.effect.PrismFocusController;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.listener.TouchEvent;
import org.dallator.library.opengl.tune.BaseTuneGroup;

public class PrismFragment extends BaseScrawlFragment<PrismFocusController> implements View.OnClickListener {

    /**
     * Starting seek bar position; through the mapping in onProgressChanged, 50 gives alpha 0.0275,
     * the same value loadData sets at start.
     */
    private static final int DEFAULT_PROGRESS = 50;
    private PrismFocusView mPrismFocusView;
    private SeekBar mSeekBar;
    /**
     * Bitmap pixels per view pixel on each axis, computed once the focus view has a size; they
     * stay 1 until then.
     */
    private float widthRatio = 1.0f;
    private float heightRatio = 1.0f;
    private int mBitmapWidth, mBitmapHeight;
    /**
     * Records whether the hollow thumb drawable is showing, so the thumb is only swapped when this
     * state changes.
     */
    private boolean isEmptyProgress;
    private TextView mSb_text_view;

    @Override
    protected void onTouchOri(MotionEvent event) {
        // Masking the action lets a down event match even when pointer bits are set; the focus
        // overlay is hidden before the base class handles the touch.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == (MotionEvent.ACTION_DOWN)) {
            mPrismFocusView.hideFocus();
        }
        super.onTouchOri(event);
    }

    private void initViews(View root) {
        RedDotManager.instance.removeDot(RedDot.MakeupCategoryDot.MakeupBlushDot.class.getName());
        TextView tunePanelTitle = root.findViewById(IdRes.tv_title);
        mSb_text_view = root.findViewById(IdRes.sb_text_view);
        tunePanelTitle.setText(StringRes.prism_title);

        root.findViewById(IdRes.btn_step_down).setOnClickListener(this);
        root.findViewById(IdRes.btn_step_up).setOnClickListener(this);
        mPrismFocusView = root.findViewById(IdRes.prism_focus_view);
        mSeekBar = root.findViewById(IdRes.seek_bar);
        mSeekBar.setProgress(DEFAULT_PROGRESS);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0 && !isEmptyProgress) {
                    isEmptyProgress = true;
                    seekBar.setThumb(mActivity.getResources().getDrawable(DrawableRes.shape_thumb_hollow));
                } else if (isEmptyProgress) {
                    isEmptyProgress = false;
                    seekBar.setThumb(mActivity.getResources().getDrawable(DrawableRes.shape_thumb));
                }
                // Maps progress 0..100 linearly onto 0.005..0.05, so alpha never reaches zero: 0
                // gives 0.005, 50 gives 0.0275 and 100 gives 0.05.
                float value = progress / 100f * 0.045f + 0.005f;
                mScrawlGLTool.setAlphaValue(value);
                mScrawlGLTool.requestRender();
                mSb_text_view.setText(String.valueOf(progress));
                // The compare button is hidden at progress 0.
                btnOri.setVisibility(progress == 0 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                btnOri.setVisibility(View.VISIBLE);
                mPrismFocusView.hideFocus();
                // While dragging, rendering switches to the scrawl output so the effect of the
                // change is visible.
                mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_SCRAWL);
                StringValidator.validate("tools_prism_use");
                ViewUtils.setVisible(true, mSb_text_view);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPrismFocusView.showFocus();
                // The value label stays on screen for 500 ms after release before it is hidden
                // through mHandler.
                mHandler.postDelayed(() -> ViewUtils.setVisible(false, mSb_text_view), 500);
            }
        });
        btnOri.setVisibility(View.VISIBLE);
    }

    private void loadData() {
        BackgroundColor bgColor = new BackgroundColor();
        bgColor.animated = false;
        bgColor.count = 5;
        bgColor.visible = true;
        // The controller must exist before the posted task, the listeners and initGLTool below use
        // mScrawlGLTool.
        mScrawlGLTool = new PrismFocusController(getContext(), mGLSurfaceView, bgColor, mPrismFocusView);
        // Posted so that it runs after the focus view is measured; before layout its width and
        // height are 0 and the ratios below would divide by zero.
        mPrismFocusView.post(() -> {
            mScrawlGLTool.setRadius(mPrismFocusView.getCurrentRadius());
            mScrawlGLTool.syncMatrix();
            mBitmapWidth = mEditController.getBitmap().getWidth();
            mBitmapHeight = mEditController.getBitmap().getHeight();
            // Example: a 2000x1000 bitmap shown in a 1000x500 view gives widthRatio 2 and
            // heightRatio 2.
            widthRatio = (mBitmapWidth * 1.0f / mPrismFocusView.getWidth()) * 1.0f;
            heightRatio = (mBitmapHeight * 1.0f / mPrismFocusView.getHeight()) * 1.0f;
            // half of the longer bitmap side, mapped to view coordinates through the ratio of that side
            float scaleRatio = ((mBitmapHeight > mBitmapWidth ? mBitmapHeight : mBitmapWidth) / 2f / (mBitmapHeight > mBitmapWidth ? heightRatio : widthRatio)) / 2;
            // With the example above, the longer side is the width: 2000 / 2 / 2 / 2 gives a
            // default radius of 250 view pixels.
            mPrismFocusView.setDefaultRadius(scaleRatio);
            mPrismFocusView.invalidate();
            // Passes the ratio of the longer side and a radius in bitmap pixels equal to a quarter
            // of that side, using integer division: 2000 gives 500, and 2001 also gives 500.
            mScrawlGLTool.setScaleParams(mBitmapHeight > mBitmapWidth ? heightRatio : widthRatio, (mBitmapHeight > mBitmapWidth ? mBitmapHeight : mBitmapWidth) / 2 / 2);
            mScrawlGLTool.updateFocus();
            // Matches the alpha of the default progress 50, so the first render agrees with the
            // seek bar.
            mScrawlGLTool.setAlphaValue(0.055f / 2);
            mScrawlGLTool.requestRender();
        });
        // Each focus change in the view is copied into the controller and then redrawn.
        mPrismFocusView.setOnFocusChangeListener(pos -> {
            StringValidator.validate("tools_prism_use");
            mScrawlGLTool.updateFocus();
            mScrawlGLTool.requestRender();
        });

        mScrawlGLTool.setRenderCallback(new PrismFocusController.FocusCallback() {
            @Override
            public void onFocusUpdate(float scaleL1, float scaleL2, float angle, boolean isFullMode) {
                // 重置聚焦和缩放倍率
                SingleThreadUtil.runOnMainThread(() -> {
                    if (isFullMode) {
                        mPrismFocusView.restoreFocus();
                    }
                    mPrismFocusView.applyScale(scaleL1, scaleL2, angle);
                    mScrawlGLTool.updateFocus();
                    mScrawlGLTool.requestRender();
                });
            }

            @Override
            public void onFocusTouchEvent(MotionEvent event) {
                // Sends raw touches from the GL side to the focus view, so it can move its focus
                // handle.
                mPrismFocusView.onFocusTouch(event);
            }

            @Override
            public void onFocusDragStart(TouchEvent event) {
                mScrawlGLTool.updateFocus();
            }

            @Override
            public void onFocusTouchUp() {
                StringValidator.validate("tools_prism_use");
                mScrawlGLTool.updateFocus();
                mScrawlGLTool.requestRender();
            }

            @Override
            public void onFocusTouchEnd() {
                // Like onFocusUpdate, the view change is posted to the main thread.
                SingleThreadUtil.runOnMainThread(() -> mPrismFocusView.suppressFocus());
            }
        });
        initGLTool();
    }

    @Override
    protected void updateButtonStatus() {
        // Each field is checked because any of them may still be null when this is called.
        if (mScrawlGLTool != null && btnOri != null && btnUndo != null && btnRedo != null) {
            btnOri.setVisibility(View.VISIBLE);
            btnUndo.setEnabled(mScrawlGLTool.canUndo());
            btnRedo.setEnabled(mScrawlGLTool.canRedo());
        }
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_prism;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(mRootView);
        loadData();
    }

    @Override
    protected void statisticsCancel() {
        StringValidator.validate("tools_prism_discard");
    }

    @Override
    protected void statisticsOk() {
        StringValidator.validate("tools_prism_save");
    }

    @Override
    protected boolean hasLibraryBtn() {
        return true;
    }

    /**
     * Amount the step buttons move the seek bar.
     */
    private final static int LEFT_RIGHT_STEP = 10;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case IdRes.btn_cancel:
            case IdRes.btn_ok:
                super.onClick(v);
                break;
            case IdRes.btn_step_up:
                mPrismFocusView.hideFocus();
                // Clamps at 100, so 95 gives 100 and not 105. setProgress triggers
                // onProgressChanged, which updates the alpha, the label and the render.
                mSeekBar.setProgress((mSeekBar.getProgress() + LEFT_RIGHT_STEP) < 100 ? mSeekBar.getProgress() + LEFT_RIGHT_STEP : 100);
                mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_SCRAWL);
                break;
            case IdRes.btn_step_down:
                mPrismFocusView.hideFocus();
                // Clamps at 0, so 5 gives 0, which makes the thumb hollow and hides the compare
                // button.
                mSeekBar.setProgress((mSeekBar.getProgress() - LEFT_RIGHT_STEP) > 0 ? mSeekBar.getProgress() - LEFT_RIGHT_STEP : 0);
                mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_SCRAWL);
                break;
        }
    }

    @Override
    protected void dismissHelpLayout() {
        super.dismissHelpLayout();
        // The compare tip is shown only when the compare button is visible, that is when progress
        // is not 0.
        if (btnOri.getVisibility() == View.VISIBLE) {
            showCompareTipPopupWindow(btnOri);
        }
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        Intent intent = new Intent(mActivity, VideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 24);
        startActivity(intent);
        StringValidator.validate("tools_prism_tutorial");
    }

    @Override
    protected boolean isSampleFuncFragment() {
        return true;
    }

    @Override
    protected BaseFunctionModel getFeatureModel() {
        return new PrismFunctionModel();
    }

    @Override
    protected String getEditFucName() {
        return "prism";
    }

    @Override
    public void onResume() {
        super.onResume();
        // mScrawlGLTool is only created in loadData, so it can still be null here.
        if (mScrawlGLTool != null) {
            mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_SCRAWL);
        }
    }
}
