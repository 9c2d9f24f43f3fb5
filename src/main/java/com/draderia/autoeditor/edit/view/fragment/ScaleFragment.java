/*
 * Runs an interactive resize step on the GL-rendered edit image, where a two-direction seek bar
 * (-100..100), zoom buttons stepping by 5 and surface gestures all drive one shared
 * UndoRedoEditor. mLastProgress holds the last committed slider value: drags zoom live by the
 * negated progress and commit a step on release only if the value moved, while button clicks zoom
 * and commit at once. The ScaleUpShowView circle follows the gesture centre and fades to half
 * alpha 1.2 s after activity, and new gestures or radius drags cancel that fade. Saving captures
 * the bitmap on a background thread, then runs the base ok on the handler.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.ResizeFunctionModel;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.edit.view.fragment.base.BaseOpenGlFragment;
import com.draderia.autoeditor.edit.view.widget.ScaleUpShowView;
import com.draderia.autoeditor.edit.view.widget.seekbar.TwoDirSeekBar;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ViewUtils;
import com.draderia.library.validation.StringValidator;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import org.dallator.library.opengl.base.UndoRedoEditor;
import org.dallator.library.opengl.listener.TouchInfo;

public class ScaleFragment extends BaseOpenGlFragment implements TwoDirSeekBar.OnProgressChangedListener {

    /**
     * Amount one button click moves the slider, so five clicks up from 0 reach 25.
     */
    private static final int CLICK_ICON_SCALE_VALUE = 5;
    /**
     * Slider centre; the zoom passed to the editor is this minus progress, so progress 30 gives
     * zoomBy(-30).
     */
    private static final int SEEK_BAR_MIDDLE_VALUE = 0;

    private UndoRedoEditor mReshapeGLTool;
    private TwoDirSeekBar mMiddleSeekBar;
    /**
     * Slider value at the last commit; a release compares against it to decide whether a new step
     * is needed.
     */
    private int mLastProgress = SEEK_BAR_MIDDLE_VALUE;
    private ScaleUpShowView mUpShowView;//放大提示图标
    private TextView mTv_progress_percent;
    private ObjectAnimator scaleCircleAlphaAnim = null;//缩放圆圈动画
    /**
     * Time the current slider drag started, used for the 200 ms tap-versus-drag threshold.
     */
    private long downTimes;
    /**
     * Set only when a slider drag starts and cleared by resets and clicks, so the circle is hidden
     * only during a real drag.
     */
    private boolean needHideUpShowView = false;

    /**
     * At the start of a radius drag the fade is cancelled; at the end the radius goes to rotateBy,
     * the slider returns to centre and the fade is scheduled again.
     */
    private class ScaleRadiusListener implements ScaleUpShowView.RadiusChangeListener {

        @Override
        public void onRadiusStart() {
            cancelScaleCircleHalfAlpha();
        }

        @Override
        public void onRadiusEnd(float radius) {
            mReshapeGLTool.rotateBy(radius);
            resetSeekBar();
            postDelayedScaleCircleAlpha();
        }
    }

    @Override
    protected boolean isSampleFuncFragment() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_scale;
    }

    @Override
    protected String getEditFucName() {
        return "resz";
    }

    @Override
    protected BaseFunctionModel getFeatureModel() {
        return new ResizeFunctionModel();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(mRootView);
        initData();
    }

    /**
     * Fades the circle from full to half alpha over 500 ms; the animator is built once, and
     * cancelling before start makes each run restart from full alpha.
     */
    private Runnable mScaleCircleAlphaAnim = new Runnable() {
        @Override
        public void run() {
            if (scaleCircleAlphaAnim == null) {
                scaleCircleAlphaAnim = ObjectAnimator.ofFloat(mUpShowView, "alpha", 1f, 0.5f);
            }
            scaleCircleAlphaAnim.setDuration(500);
            scaleCircleAlphaAnim.cancel();
            scaleCircleAlphaAnim.start();
        }
    };

    /**
     * A new surface gesture step recentres the slider, because the gesture replaces its value;
     * while the gesture moves, the circle follows the touch point at full alpha.
     */
    private UndoRedoEditor.StepCallback mSurfaceViewTouchCallback = new UndoRedoEditor.StepCallback() {

        @Override
        public void onStart() {
            resetSeekBar();
            postDelayedScaleCircleAlpha();
        }

        @Override
        public void onGestureChanged(TouchInfo touchInfo) {
            cancelScaleCircleHalfAlpha();
            if (mUpShowView != null) {
                mUpShowView.setVisibility(View.VISIBLE);
                mUpShowView.setCenter(touchInfo.getTouchX(), touchInfo.getTouchY());
                mUpShowView.setShowCircle(true);
                mUpShowView.postInvalidate();
            }
        }
    };

    /**
     * Needs initViews to have run first, since mUpShowView and mMiddleSeekBar are used here. The
     * first step is recorded at the controller's image size, and the circle is placed at the
     * editor's centre gesture before the first render.
     */
    private void initData() {
        mReshapeGLTool = new UndoRedoEditor(mActivity, mGLSurfaceView);
        mReshapeGLTool.setStepCallback(mSurfaceViewTouchCallback);
        mReshapeGLTool.syncMatrix();
        mReshapeGLTool.recordStep(mEditController.getWidth(), mEditController.getHeight());
        TouchInfo touchInfo = mReshapeGLTool.createCenterGestureEvent();
        if (mUpShowView != null) {
            mUpShowView.setCenter(touchInfo.getTouchX(), touchInfo.getTouchY());
            mUpShowView.setShowCircle(true);
            mUpShowView.postInvalidate();
        }
        mReshapeGLTool.requestRender();
        // The slider listener is attached last, so no progress callback reaches a half-built
        // editor.
        mMiddleSeekBar.setOnProgressChangedListener(this);
    }

    private void initViews(View parent) {
        ((TextView) parent.findViewById(IdRes.tv_title)).setText(StringRes.title_resize);
        parent.findViewById(IdRes.btn_scale_up).setOnClickListener(this);
        parent.findViewById(IdRes.btn_scale_down).setOnClickListener(this);
        mUpShowView = parent.findViewById(IdRes.scale_up_show_view);
        mUpShowView.setOnRadiusChangeListener(new ScaleRadiusListener());
        mMiddleSeekBar = parent.findViewById(IdRes.seek_bar_middle);
        mTv_progress_percent = parent.findViewById(IdRes.tv_progress_percent);
        mMiddleSeekBar.setRangeAndFraction(0.5f, -100, 100);
        resetSeekBar();
        postDelayedScaleCircleAlpha();
    }

    private void resetSeekBar() {
        needHideUpShowView = false;
        mLastProgress = SEEK_BAR_MIDDLE_VALUE;
        mMiddleSeekBar.setProgress(0.0f);
    }

    private void postDelayedScaleCircleAlpha() {
        // Removing first leaves at most one pending fade, so the 1200 ms delay always counts from
        // the latest call.
        mHandler.removeCallbacks(mScaleCircleAlphaAnim);
        mHandler.postDelayed(mScaleCircleAlphaAnim, 1200);
    }

    /**
     * Stops a running fade and forces full alpha, so the circle is fully visible while the user
     * interacts.
     */
    private void cancelScaleCircleHalfAlpha() {
        if (scaleCircleAlphaAnim != null) {
            scaleCircleAlphaAnim.cancel();
        }
        if (mUpShowView != null) {
            mUpShowView.setAlpha(1F);
        }
    }

    @Override
    protected boolean hasLibraryBtn() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        boolean isAdd = false;
        // Only the two zoom buttons reach clickScale; any other id returns after the base class
        // has handled it.
        switch (v.getId()) {
            case IdRes.btn_scale_up:
                isAdd = true;//放大缩小按钮。true为放大
                break;
            case IdRes.btn_scale_down:
                break;
            default:
                return;
        }
        clickScale(isAdd);
    }

    /**
     * 点击放大缩小
     *
     * @param isAdd true为放大
     */

    private void clickScale(boolean isAdd) {
        //isAdd===true:放大
        if (isAdd) {
            //如果数值已经到100
            if (mLastProgress == 100) {
                return;
            }
            // Clamped to the range: from 97, adding 5 gives 102, which is cut to 100. At exactly
            // 100 the return above skips the zoom and the commit.
            mLastProgress = mLastProgress + CLICK_ICON_SCALE_VALUE;
            if (mLastProgress > 100) {
                mLastProgress = 100;
            }
        } else {
            if (mLastProgress == -100) {//如果数值已经到-100
                return;
            }
            mLastProgress = mLastProgress - CLICK_ICON_SCALE_VALUE;
            if (mLastProgress < -100) {
                mLastProgress = -100;
            }
        }

        //点击设置时不需要隐藏放大提示图标
        needHideUpShowView = false;
        // Clicks have no release event, so the slider, the zoom and the commit are all applied
        // here at once.
        mMiddleSeekBar.setProgress(mLastProgress);
        mReshapeGLTool.zoomBy(SEEK_BAR_MIDDLE_VALUE - mLastProgress);
        mReshapeGLTool.commitStep(mLastProgress > 0);
        updateButtonStatus();
    }

    @Override
    public void getProgressOnFinally(int progress, float percent) {

    }

    @Override
    public void onProgressChanged(boolean fromUser, int progress, float percent) {
        // The circle and compare bar are hidden only once a drag has lasted over 200 ms, so a
        // quick tap on the bar leaves them visible.
        if (System.currentTimeMillis() - downTimes > 200 && needHideUpShowView) {//按下超过200ms才隐藏
            mUpShowView.setVisibility(View.GONE);
            dismissCompareBar();
        }
        // Zooms live on every change; the step is committed later, on release.
        mReshapeGLTool.zoomBy(SEEK_BAR_MIDDLE_VALUE - progress);
        //为了显示+或者-
        String extra = progress > 0 ? "+" : "";
        // Positive values get a "+" prefix, negatives already carry "-", and zero shows as "0".
        mTv_progress_percent.setText(extra + progress);
    }

    @Override
    public void getProgressOnActionUp(int progress, float percent) {
        // Releasing at the committed value adds no step, which avoids empty undo entries.
        if (progress != mLastProgress) {
            mReshapeGLTool.commitStep(progress > 0);
        }
        mLastProgress = progress;
        updateButtonStatus();
        // Shows the circle again after a drag may have hidden it, and hides the live percent
        // label.
        mUpShowView.setVisibility(View.VISIBLE);
        ViewUtils.setVisible(false ,mTv_progress_percent);
    }

    @Override
    public void onStartTrackingTouch() {
        //200ms 内走过去，都认为点击
        needHideUpShowView = true;
        downTimes = System.currentTimeMillis();

        // The percent label is shown only while a drag is in progress.
        ViewUtils.setVisible(true ,mTv_progress_percent);
    }

    @Override
    public void onProgressDisableTouch() {

    }

    @Override
    protected void onTouchOri(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Masking removes the pointer index bits. Pressing the original button shows the untouched
        // image, and lifting or cancelling redraws the edited one.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dismissCompareTipPopupWindow();
                mReshapeGLTool.showOriginal();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mReshapeGLTool.showRedraw();
                break;
        }
    }

    @Override
    protected void ok() {
        // With nothing processed, saving is handled as a cancel.
        if (!mReshapeGLTool.hasProcess()) {
            cancel();
            return;
        }
        // A save already running makes further ok calls log and return.
        if (isSaveing) {
            Logger.logError(TAG, "isAsyDrawIng...");
            return;
        }
        statisticsProcessed();
        // The capture runs off the main thread; the base ok is posted back through the handler,
        // and only when a listener is set.
        SingleThreadUtil.runInBackground(() -> {
            mEditController.setEditImage(mReshapeGLTool.captureBitmap());
            if (mOnSubFunctionEventListener != null) {
                mHandler.post(ScaleFragment.super::ok);
            }
        });
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        Intent intent = new Intent(mActivity, VideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 5);
        startActivity(intent);
        StringValidator.validate("retouch_resize_tutorial");
    }

    @Override
    public void redo() {
        // The slider is recentred after redo because the restored step no longer matches its
        // value.
        mReshapeGLTool.redo();
        updateButtonStatus();
        resetSeekBar();
    }

    @Override
    public void undo() {
        // Same as redo: the slider is recentred so later drags start from the restored state.
        mReshapeGLTool.undo();
        updateButtonStatus();
        resetSeekBar();
    }

    /**
     * The original button and the compare tip appear only while undo is possible. Undo and redo
     * are shown as a pair when either is possible, and each is enabled by its own state.
     */
    protected void updateButtonStatus() {
        btnOri.setVisibility(mReshapeGLTool.canUndo() ? View.VISIBLE : View.GONE);
        if (mReshapeGLTool.canUndo() || mReshapeGLTool.canRedo()) {
            btnUndo.setVisibility(View.VISIBLE);
            btnRedo.setVisibility(View.VISIBLE);
            btnUndo.setEnabled(mReshapeGLTool.canUndo());
            btnRedo.setEnabled(mReshapeGLTool.canRedo());
        }else {
            btnUndo.setVisibility(View.GONE);
            btnRedo.setVisibility(View.GONE);
        }

        if (mReshapeGLTool.canUndo()) {
            showCompareTipPopupWindow(btnOri);
        }else {
            dismissCompareTipPopupWindow();
        }
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        //analytics
        StringValidator.validate("retouch_resize_save");
        // The "use" event fires only if some edit exists in either direction of the history.
        if (mReshapeGLTool.canUndo() || mReshapeGLTool.canRedo()) {
            StringValidator.validate("retouch_resize_use");
        }
    }

    @Override
    protected void statisticsCancel() {
        //analytics
        StringValidator.validate("retouch_resize_discard");
        // Uses the same rule as statisticsOk, so saved and discarded sessions count use the same
        // way.
        if (mReshapeGLTool.canUndo() || mReshapeGLTool.canRedo()) {
            StringValidator.validate("retouch_resize_use");
        }
    }
}
