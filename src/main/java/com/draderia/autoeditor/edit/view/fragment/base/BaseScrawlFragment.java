/*
 * Base for brush-style OpenGL edit fragments that draw through a ScrawlView held in mScrawlGLTool,
 * which a subclass must assign before initGLTool. The tool reports touches and strokes to
 * mSurfaceViewTouchListenerAdapter, which keeps the compare, undo and redo buttons and the mode
 * icons up to date. An eraser button, a pen-size panel and a hold-to-preview fade of the brush
 * area share mCurrentMode, mLastMode and isBtnTouchDown. Confirming captures the tool's bitmap on
 * a background thread, applies it, then posts the parent's ok through mHandler.
 */
package com.draderia.autoeditor.edit.view.fragment.base;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.penadjust.SeekBarPanel;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.anim.AnimationTiming;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.base.ScrawlView;
import org.dallator.library.opengl.listener.GLTouchListenerAdapter;
import org.dallator.library.opengl.tune.BaseTuneGroup;
import org.dallator.library.opengl.widget.UpShowView;
import org.dallator.library.locale.DensityUtils;

/**
 * 笔刷功能类的基础Fragment
 */
public abstract class BaseScrawlFragment<T extends ScrawlView> extends BaseOpenGlFragment {

    /**
     * Of these values, only ERASER, SCRAWL_SEVERE (the starting mode) and PEN_SIZE_ADJUST are
     * referenced in this class.
     */
    public enum Mode {
        NONE,//无阶段
        ERASER, // 擦除阶段
        SCRAWL_MILD, // 轻度涂抹阶段
        SCRAWL_SEVERE, // 重度抹阶段
        BLURRY, // 模糊处理阶段
        DEFOCUS, // 背景虚化阶段
        AUTO, // 自动模式
        PEN_SIZE_ADJUST // 笔触调节
    }

    protected T mScrawlGLTool;

    /**
     * Pen sizes are fractions of the screen width, taken when the fragment is constructed; at
     * 1080px the range is 43.2 to 187.2.
     */
    protected float mDefaultPenSize = DensityUtils.getScreenWidth() / 15f;
    protected float mMinPenSize = DensityUtils.getScreenWidth() * 3f / 75f;
    protected float mMaxPenSize = DensityUtils.getScreenWidth() * 13f / 75f;
    /**
     * This is the size added per progress step, so progress 0 gives mMinPenSize and progress 100
     * gives mMaxPenSize. At 1080px it is 1.44, and progress 50 gives 43.2 + 72 = 115.2. Only
     * setDefaultPenRange recomputes it; assigning the protected fields directly does not.
     */
    private float mUnit = (mMaxPenSize - mMinPenSize) / 100f;
    protected ImageView mIvEraser;
    protected TextView mTvEraser;
    protected UpShowView mUpShowView;
    protected Mode mCurrentMode = Mode.SCRAWL_SEVERE;//default severe mode
    /**
     * Holds the mode to return to when the pen-size panel is left; selectPenSizeAdjustMode sets
     * it.
     */
    protected Mode mLastMode = mCurrentMode;
    /**
     * True while the eraser button is held. It stops the surface's touch-up from refreshing the
     * buttons, and it is passed to the tool when a stroke starts.
     */
    private boolean isBtnTouchDown = false;
    protected SeekBarPanel mPenSizeAdjustController;
    protected BackgroundColor mGLConfig;

    protected GLTouchListenerAdapter mSurfaceViewTouchListenerAdapter = new GLTouchListenerAdapter() {

        @Override
        public void onTouchDown() {
            refreshUIWhenTouchDown();
        }

        @Override
        public void onTouchUp() {
            if (!isBtnTouchDown) {
                refreshUIWhenTouchUp();
            }
        }

        @Override
        public void onDrawStart() {
            // A new stroke stops a running brush-area fade, so the fade no longer drives the
            // tool's scale and show mode.
            if (mScrawlAreaDismissAnim != null) {
                mScrawlAreaDismissAnim.requestCancel();
            }
            mScrawlGLTool.setBtnTouchDown(isBtnTouchDown);
            // The fragment's hook: inside this adapter a bare onScrawlStart() is the listener's own,
            // which calls back here.
            BaseScrawlFragment.this.onScrawlStart();
        }

        @Override
        public void onDrawEnd() {
            onScrawlUp();
        }

        @Override
        public void onUpdateUpShowView() {
            mScrawlGLTool.resetUpShowView();
        }
    };

    /**
     * Posted 200ms after the eraser button goes down, so a long press hides the compare bar as a
     * surface touch would. Releasing sooner removes it.
     */
    private Runnable LongTouchWidgetDismissRunnable = new Runnable() {
        @Override
        public void run() {
            refreshUIWhenTouchDown();
        }
    };
    private ScrawlAreaDismissAnim mScrawlAreaDismissAnim;
    private SeekBarPanel.ProgressListener mPenSizeAdjustListener = new SeekBarPanel.ProgressListener() {

        @Override
        public void onTouchDown() {
            // Tapping the panel toggles: the first tap enters pen-size mode, and the next returns
            // to the mode saved in mLastMode.
            if (mCurrentMode != Mode.PEN_SIZE_ADJUST) {//如果之前的模式为笔触调节，则恢复上一个模式
                selectPenSizeAdjustMode();
            } else {
                selectLastMode();
            }
        }

        @Override
        public void onValueChanged(int progress, boolean fromUser) {
            if (mScrawlGLTool != null) {
                mScrawlGLTool.setPenSize(mMinPenSize + progress * mUnit);
                mScrawlGLTool.resetUpShowView();
            }
        }
    };

    public float getDefaultPenSize() {
        return mDefaultPenSize;
    }

    /**
     * 设置初始笔刷大小
     */
    public void setDefaultPenSize(float DefaultPenSize) {
        this.mDefaultPenSize = DefaultPenSize;
    }

    public void setDefaultPenRange(float minSize, float maxSize) {
        this.mMinPenSize = minSize;
        this.mMaxPenSize = maxSize;
        mUnit = (mMaxPenSize - mMinPenSize) / 100f;
    }

    @Override
    public NativeBitmap getEffectImage() {
        return mScrawlGLTool.captureBitmap();
    }

    @Override
    protected void initData(Bundle savedInstanceState, Bundle arguments) {
        super.initData(savedInstanceState, arguments);
    }

    protected void initGLTool() {
        // Connecting the adapter here is what routes strokes and touches from the tool back to
        // this fragment.
        mScrawlGLTool.setDrawListener(mSurfaceViewTouchListenerAdapter);
        // The initial pen size is the configured default (width/15, 72 at 1080px, unless set).
        mScrawlGLTool.setPenSize(mDefaultPenSize);
        mScrawlGLTool.syncMatrix();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // The eraser button is optional in a layout; when present, its touches go through onTouch
        // to onTouchEraser.
        if (mRootView.findViewById(IdRes.gj) != null) {
            mRootView.findViewById(IdRes.gj).setOnTouchListener(this);
        }
        mIvEraser = (ImageView) mRootView.findViewById(IdRes.cv);
        mTvEraser = (TextView) mRootView.findViewById(IdRes.iT);
        mUpShowView = (UpShowView) mRootView.findViewById(IdRes.kB);
        initGLConfig();
    }

    /**
     * 初始化GLConfig
     */
    private void initGLConfig() {
        mGLConfig = new BackgroundColor();
        mGLConfig.init();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mScrawlGLTool != null) {
            mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW);
        }
    }


    @Override
    protected void ok() {
        // isSaveing is set by saveOperate, so a second confirm while the background save runs is
        // ignored.
        if (isSaveing) {
            Logger.logError(TAG, "isAsyDrawIng...");
            return;
        }

        // With no recorded steps there is nothing to apply, so confirming behaves like cancel.
        if (mScrawlGLTool != null && mScrawlGLTool.hasSteps()) {
            statisticsProcessed();
            saveOperate();
        } else {
            cancel();
        }
    }

    protected void saveOperate() {
        isSaveing = true;
        // onPreApply and the capture run on SingleThreadUtil's background thread. The show mode is
        // set to redraw before capture, so the bitmap holds the edited image rather than the
        // original or the brush-area preview.
        SingleThreadUtil.runInBackground(() -> {
            onPreApply();
            mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW);
            NativeBitmap result = mScrawlGLTool.captureBitmap();
            // If a subclass returns true here, the bitmap is not applied, but the parent ok still
            // runs.
            boolean isInterceptSaveImg = onInterceptSaveImg(result);
            Logger.logWarning(TAG, "onInterceptSaveImg :" + isInterceptSaveImg);
            if (!isInterceptSaveImg) {
                mEditController.applyEffect(result);
            }
            // super.ok() here is the parent's ok, not this class's, so the isSaveing and step
            // checks are skipped. It is posted through mHandler rather than run on the background
            // thread.
            mHandler.post(() -> super.ok());
        });
    }

    protected void baseOk() {
        super.ok();
    }

    protected boolean onInterceptSaveImg(NativeBitmap result) {
        return false;
    }

    protected void onPreApply() {

    }

    protected void eraserBtnSelected() {
        // clearIconStatus must run before mCurrentMode changes, because it resets the icon of the
        // mode being left.
        clearIconStatus();
        mCurrentMode = Mode.ERASER;
        mScrawlGLTool.useEraser();
        mIvEraser.setImageResource(DrawableRes.bl);
        mTvEraser.setTextColor(getResources().getColor(ColorRes.q));
    }

    /**
     * 初始化笔触调节
     */
    protected void addPenSizeAdjustFunction(View panel, TextView tvValue) {
        // Must be called before the pen-size panel is used, since selectPenSizeAdjustMode and
        // clearIconStatus use mPenSizeAdjustController without a null check.
        mPenSizeAdjustController = new SeekBarPanel(mActivity, panel, tvValue);
        mPenSizeAdjustController.setProgressListener(mPenSizeAdjustListener);
    }

    protected void selectLastMode() {
        // Only the eraser is restored; for any other saved mode, nothing changes.
        if (mLastMode == Mode.ERASER) {
            eraserBtnSelected();
        }
    }

    /**
     * 笔触调节选中
     */
    protected void selectPenSizeAdjustMode() {
        clearIconStatus();
        // The outgoing mode is saved before it is replaced, so selectLastMode can return to it;
        // the panel listener's toggle keeps PEN_SIZE_ADJUST itself from being saved.
        mLastMode = mCurrentMode;
        mCurrentMode = Mode.PEN_SIZE_ADJUST;
        mPenSizeAdjustController.activate();
        if (mScrawlGLTool != null) {
            mScrawlGLTool.resetUpShowView();
        }
    }


    protected void clearIconStatus() {
        ColorStateList unSelectedColor = getResources().getColorStateList(ColorRes.z);
        if (mCurrentMode == Mode.PEN_SIZE_ADJUST) {
            mPenSizeAdjustController.deactivate();
            mScrawlGLTool.hideUpShowView();
        } else if (mCurrentMode == Mode.ERASER) {
            mIvEraser.setImageResource(DrawableRes.dX);
            mTvEraser.setTextColor(unSelectedColor);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mScrawlGLTool != null) {
            mScrawlGLTool.pause();
            mScrawlGLTool.requestRender();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        int id = v.getId();
        if (id == IdRes.gj) {
            return onTouchEraser(motionEvent);
        }
        return super.onTouch(v, motionEvent);
    }

    /**
     * 控制OriginBtn及撤销、重做按钮的显示状态
     */
    protected void updateButtonStatus() {
        if (mScrawlGLTool != null && btnOri != null && btnUndo != null && btnRedo != null) {
            // Example: after one stroke, canUndo is true and canRedo is false, so compare, undo
            // and redo show with redo disabled. After undoing that stroke, compare hides, and undo
            // shows disabled beside an enabled redo.
            btnOri.setVisibility(mScrawlGLTool.canUndo() ? View.VISIBLE : View.GONE);

            if (mScrawlGLTool.canUndo() || mScrawlGLTool.canRedo()) {
                btnUndo.setVisibility(View.VISIBLE);
                btnRedo.setVisibility(View.VISIBLE);
                btnUndo.setEnabled(mScrawlGLTool.canUndo());
                btnRedo.setEnabled(mScrawlGLTool.canRedo());
                if (getFeatureModel() != null && !getFeatureModel().isFreeFunction()) {
                    showPremiumFeatureHintAnimator();
                }
            } else {
                btnUndo.setVisibility(View.GONE);
                btnRedo.setVisibility(View.GONE);
            }
            showOrDismissCompareTip();
        }
    }

    protected void showOrDismissCompareTip() {
        if (mScrawlGLTool.canUndo()) {
            showCompareTipPopupWindow(btnOri);
        } else {
            dismissCompareTipPopupWindow();
        }
    }

    @Override
    protected void onTouchOri(MotionEvent motionEvent) {
        // The original image shows only while the compare button is held; release or cancel
        // returns to the edited result.
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dismissCompareTipPopupWindow();
                mScrawlGLTool.showOriginal();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mScrawlGLTool.showRedraw();
                break;
        }
    }

    private boolean onTouchEraser(MotionEvent event) {
        // Only a press selects the eraser, and only when it is not already selected; every event
        // then drives the brush-area preview.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mCurrentMode != Mode.ERASER) {
            eraserBtnSelected();
        }
        return onTouchShowScrawlAreaAnim(event);
    }

    protected boolean onTouchShowScrawlAreaAnim(MotionEvent event) {
        // Created on first use and then reused, so start and requestCancel act on the same
        // instance.
        if (mScrawlAreaDismissAnim == null) {
            mScrawlAreaDismissAnim = new ScrawlAreaDismissAnim();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isBtnTouchDown = true;
                mHandler.removeCallbacks(LongTouchWidgetDismissRunnable);
                mHandler.postDelayed(LongTouchWidgetDismissRunnable, 200);
                mScrawlAreaDismissAnim.requestCancel();
                mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_BLUR_AREA);
                mScrawlGLTool.setScale(1);
                break;
            }
            case MotionEvent.ACTION_UP: {
                isBtnTouchDown = false;
                mHandler.removeCallbacks(LongTouchWidgetDismissRunnable);
                refreshUIWhenTouchUp();
                // Release starts the fade, which renders its own frames, so this branch returns
                // before the requestRender below.
                mScrawlAreaDismissAnim.start();
                return true;
            }

            case MotionEvent.ACTION_CANCEL: {
                isBtnTouchDown = false;
                mHandler.removeCallbacks(LongTouchWidgetDismissRunnable);
                refreshUIWhenTouchUp();
                mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW);
                break;
            }
            default:
                // Move and other actions are consumed without a render; returning true keeps the
                // rest of the gesture coming to this listener.
                return true;
        }
        mGLSurfaceView.requestRender();
        return true;
    }

    protected void setPenSize(int progress) {
        if (mScrawlGLTool != null) {
            mScrawlGLTool.setPenSize(mMinPenSize + progress * mUnit);
            mScrawlGLTool.resetUpShowView();
        }
    }

    @Override
    protected void undo() {
        mScrawlGLTool.undo();
        mScrawlGLTool.requestRender();
        updateButtonStatus();
    }

    @Override
    protected void redo() {
        mScrawlGLTool.redo();
        mScrawlGLTool.requestRender();
        updateButtonStatus();
    }

    protected void refreshUIWhenTouchDown() {
        dismissCompareBar();
        dismissCompareTipPopupWindow();
        if (mCurrentMode == Mode.PEN_SIZE_ADJUST) {//如果当前处于笔触调节模式，则回到之前的模式
            selectLastMode();
        }
    }

    protected void refreshUIWhenTouchUp() {
        updateButtonStatus();
    }

    /**
     * Fades the brush-area preview from scale 1 to 0 on a pooled thread, one frame per loop with
     * an 8ms sleep, then switches the tool back to redraw. Its fields are guarded by this object's
     * lock, because start and requestCancel come from touch handling while run reads them.
     */
    private class ScrawlAreaDismissAnim implements Runnable {
        private int step = 0;
        private float alpha = 1f;
        private boolean running = false;
        private boolean cancelRequested = false;

        /**
         * A cancel is recorded only while running. run checks it after each frame's sleep and
         * stops without switching back to redraw.
         */
        public synchronized void requestCancel() {
            if (running) {
                cancelRequested = true;
            }
        }

        public synchronized void start() {
            // Restarting while running rewinds the same loop instead of starting a second thread:
            // frame count and alpha are reset, and any pending cancel is dropped.
            if (running) {
                step = 0;
                alpha = 1f;
                cancelRequested = false;
            } else {
                cancelRequested = false;
                running = true;
                ThreadPoolManager.getCachedExecutor().execute(this);
            }
        }

        @Override
        public void run() {
            synchronized (this) {
                running = true;
                alpha = 1f;
            }
            int totalDuration = 800;
            int totalCount = AnimationTiming.getFrameCount(totalDuration);

            // This local step is the alpha drop per frame, 1/totalCount, unlike the field
            // this.step, which counts frames; with 50 frames, alpha falls by 0.02 each frame.
            float step = 1f / totalCount;
            synchronized (this) {
                this.step = 0;
            }
            while (true) {
                float frameAlpha;
                synchronized (this) {
                    if (this.step >= totalCount) {
                        running = false;
                        break;
                    }
                    alpha -= step;
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    frameAlpha = alpha;
                }
                // The tool calls run outside the lock, so start and requestCancel are not blocked
                // during a frame.
                mScrawlGLTool.setScale(frameAlpha);
                mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_BLUR_AREA);
                mGLSurfaceView.requestRender();
                try {
                    Thread.sleep(8);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (this) {
                    if (cancelRequested) {
                        running = false;
                        return;
                    }
                    this.step++;
                }
            }
            // Reached only when every frame ran without a cancel; a cancelled run leaves the show
            // mode to whoever cancelled it.
            mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW);
            mGLSurfaceView.requestRender();
        }
    }

    /**
     * Hooks for stroke start and end, called from the adapter's onDrawStart and onDrawEnd; they
     * are empty here.
     */
    protected void onScrawlStart() {

    }

    protected void onScrawlUp() {

    }
}
