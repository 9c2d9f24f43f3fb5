/*
 * Runs the enhance tool, where a row of items (brightness, contrast, saturation, sharpen,
 * highlights, shadows, temperature, fade, grain) shares one two-direction seek bar and a GL
 * enhance tool renders the result, which the user can paint on or erase with a brush or eraser
 * check box. initWidgets binds the views, wires the listeners, selects the contrast item and then
 * calls loadData, which builds the GL tool and computes a shadow/highlight mask texture on a CPU
 * pool thread. Selecting an item sets mCurrentType and the seek bar range and restores that item's
 * saved progress. Each seek bar change is scaled by 1/100 and sent to the tool. On release the
 * progress is saved per item view id, and those saved values decide whether the effect bar,
 * compare button and eraser are shown. One-time tooltips are gated by AppConfig flags.
 */
package com.draderia.autoeditor.edit.tools.enhance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.reddot.RedDot;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.common.ui.widget.CommonTips;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.EnhanceFunctionModel;
import com.draderia.autoeditor.edit.view.fragment.VideoHelpActivity;
import com.draderia.autoeditor.edit.view.fragment.base.BaseScrawlFragment;
import com.draderia.autoeditor.edit.view.widget.seekbar.TwoDirSeekBar;
import com.draderia.library.common.util.ThreadPoolManager;

import java.util.HashMap;

import org.dallator.core.processor.EnhanceProcessor;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.locale.DensityUtils;
import org.dallator.library.opengl.tune.AbsBaseScrawlGroup;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * The fragment is its own listener for item clicks, brush and eraser checks, GL tool scrawl
 * callbacks and seek bar changes.
 */
public class EnhanceFragment extends BaseScrawlFragment<GLEnhanceTool> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, GLEnhanceTool.GLEnhanceToolListener, TwoDirSeekBar.OnProgressChangedListener {

    //亮度
    public static final int BRIGHTNESS_TYPE = 0;
    //对比度
    public static final int CONTRAST_TYPE = 1;
    //饱和度
    public static final int SATURATION_TYPE = 2;
    //增强
    public static final int SHARPEN_TYPE = 3;
    //亮部
    public static final int HIGHLIGHT_TYPE = 4;
    //暗部
    public static final int SHADOW_TYPE = 5;
    //色温
    public static final int TEMP_TYPE = 6;

    /**
     * Type codes stored in mCurrentType and used as keys of effectMap; onProgressChanged maps each
     * code to one GL tool setter.
     */
    public static final int FADE_TYPE = 7;
    public static final int GRAIN_TYPE = 8;
    public static final int PRISM_TYPE = 9;
    /**
     * Used by adjustItemsWidth so that four and a half items span the screen width, leaving the
     * next item partly visible.
     */
    private static final int ENHANCE_ITEM_SHOW_COUNT = 4;
    RelativeLayout mBrightness;
    CheckBox mBrushCb;
    RelativeLayout mCompareBarRl;
    /**
     * Last effect progress per type code, written on every seek bar change in onProgressChanged.
     */
    private HashMap<Integer, Float> effectMap = new HashMap<>(16);
    RelativeLayout mContrast;
    LinearLayout mEffectLl;
    private float mEffectProgress;
    CheckBox mEraserCb;
    RelativeLayout mFade;
    RelativeLayout mGarin;
    RelativeLayout mHighlights;
    private boolean isReportBrushEvent;
    private boolean isReportEraserEvent;
    private boolean isUnused = true;
    private int mBitmapHeight;
    private int mBitmapWidth;
    /**
     * Starts at CONTRAST_TYPE, the item initWidgets selects with performClick.
     */
    private int mCurrentType = 1;
    /**
     * Time of the last ACTION_DOWN on the brush or eraser box, used by onTouch to measure how long
     * the press lasted.
     */
    private long btnDownTime;
    TextView mProgressTv;
    RelativeLayout mSaturation;
    TwoDirSeekBar mSeekBar;
    RelativeLayout mShadows;
    RelativeLayout mSharpen;
    RelativeLayout mTemperature;
    /**
     * The item view currently selected; its id is the key under which seek bar progress is saved,
     * and clicks on it again are ignored.
     */
    private View lastView;
    // Saved seek bar progress per effect item view id
    private HashMap<Integer, Integer> mSeekBarMap = new HashMap<>(16);

    /**
     * Runs delayed through mHandler, so it checks isAdded and the view reference in case the
     * fragment was detached meanwhile.
     */
    private Runnable mHideProgressTextRunnable = () -> {
        if (isAdded() && null != mProgressTv) {
            mProgressTv.setVisibility(View.GONE);
        }
    };

    /**
     * Must run before any listener wiring in initWidgets, since every view field is null until it
     * does.
     */
    private void initFindView() {
        mBrightness = (RelativeLayout) mRootView.findViewById(R.id.a88);
        mBrushCb = (CheckBox) mRootView.findViewById(R.id.gt);
        mCompareBarRl = (RelativeLayout) mRootView.findViewById(R.id.aco);
        mContrast = (RelativeLayout) mRootView.findViewById(R.id.a9m);
        mEffectLl = (LinearLayout) mRootView.findViewById(R.id.n5);
        mEraserCb = (CheckBox) mRootView.findViewById(R.id.gx);
        mFade = (RelativeLayout) mRootView.findViewById(R.id.a9p);
        mGarin = (RelativeLayout) mRootView.findViewById(R.id.a9u);
        mHighlights = (RelativeLayout) mRootView.findViewById(R.id.a9x);
        mProgressTv = (TextView) mRootView.findViewById(R.id.aql);
        mSaturation = (RelativeLayout) mRootView.findViewById(R.id.a_q);
        mSeekBar = (TwoDirSeekBar) mRootView.findViewById(R.id.ab2);
        mShadows = (RelativeLayout) mRootView.findViewById(R.id.a_k);
        mSharpen = (RelativeLayout) mRootView.findViewById(R.id.a_m);
        mTemperature = (RelativeLayout) mRootView.findViewById(R.id.a_s);
    }

    /**
     * Example: on a 1080 px wide screen each item gets 1080 / 4.5 = 240 px.
     */
    private void adjustItemsWidth(View item) {
        ViewGroup.LayoutParams lp = item.getLayoutParams();
        lp.width = (int) (DensityUtils.getScreenWidth() / (ENHANCE_ITEM_SHOW_COUNT + 0.5f));
        item.setLayoutParams(lp);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Shows the effect views when at least one saved progress is nonzero. For example, {contrast:
     * 0, brightness: 20} shows them; an empty map or all zeros hides them.
     */
    private void checkEffectView() {
        if (mSeekBarMap.isEmpty()) {
            hideEffectView();
        } else {
            boolean hasEffect = false;
            for (Integer ID : mSeekBarMap.keySet()) {
                if (mSeekBarMap.get(ID) != 0) {
                    hasEffect = true;
                    break;
                }
            }
            if (hasEffect) {
                showEffectView();
            } else {
                hideEffectView();
            }
        }
    }

    /**
     * Also hides the effect layout, which the base class does not know about.
     */
    @Override
    public void dismissCompareBar() {
        super.dismissCompareBar();
        if (null != mEffectLl) {
            mEffectLl.setVisibility(View.GONE);
        }
    }

    @Override
    public BaseFunctionModel getFeatureModel() {
        return new EnhanceFunctionModel();
    }

    /**
     * The progress is saved before updateButtonStatus because checkEffectView reads mSeekBarMap to
     * decide visibility. The label is then scheduled to hide after 500 ms.
     */
    @Override
    public void getProgressOnActionUp(int leftProgress, float leftOffset) {
        if (!isDestroyView && null != mEffectLl) {
            if (null != lastView && null != mSeekBar) {
                mSeekBarMap.put(lastView.getId(), mSeekBar.getProgress());
            }
            updateButtonStatus();
            checkEffectView();
            hideProgressTv();
        }
    }

    /**
     * Shows the final left progress as plain text, with no sign added.
     */
    @Override
    public void getProgressOnFinally(int leftProgress, float leftOffset) {
        showProgressTv(leftProgress + "");
    }

    @Override
    public void go2VideoHelp() {
        super.go2VideoHelp();
        Intent startActivity = new Intent(mActivity, VideoHelpActivity.class);
        startActivity.putExtra("EXTRA_FROM", 23);
        startActivity(startActivity);
    }

    /**
     * Only progress saved on action-up counts, so a drag still in progress on a new item does not
     * yet make this true.
     */
    @Override
    public boolean hasEffect() {
        for (Integer ID : mSeekBarMap.keySet()) {
            if (mSeekBarMap.get(ID) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides the effect layout, the compare button from the base class and the compare bar
     * together.
     */
    private void hideEffectView() {
        mEffectLl.setVisibility(View.GONE);
        btnOri.setVisibility(View.GONE);
        mCompareBarRl.setVisibility(View.GONE);
    }

    /**
     * Removing the pending callback first keeps only one hide queued, so each call restarts the
     * 500 ms countdown.
     */
    private void hideProgressTv() {
        mHandler.removeCallbacks(mHideProgressTextRunnable);
        mHandler.postDelayed(mHideProgressTextRunnable, 500);
    }

    /**
     * The tool is created with this fragment as its listener, so scrawl callbacks arrive in
     * onScrawlStart and onScrawlUp.
     */
    private void loadData() {
        mScrawlGLTool = new GLEnhanceTool(getContext(), mUpShowView, mGLSurfaceView, mGLConfig, this);
        initGLTool();
        mScrawlGLTool.setPenSize(mDefaultPenSize);

        // On a CPU pool thread the current image is copied into a NativeBitmap, and
        // EnhanceProcessor builds a shadow/highlight mask from it with the argument 30. Both
        // native bitmaps are recycled after use, and the mask Bitmap is uploaded as the tool's
        // texture and rendered.
        ThreadPoolManager.getCpuExecutor().execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                NativeBitmap dst = NativeBitmap.createBitmap();
                dst.setImage(mEditController.getCurrentImage().getImage());
                NativeBitmap src = EnhanceProcessor.getShadowHighLightMask(dst, 30);
                dst.recycle();
                Bitmap b = src.getImage();
                src.recycle();
                mScrawlGLTool.applyBitmapTexture(b);
                mScrawlGLTool.requestRender();
            }
        });
        // Runs right after queueing the task, without waiting for it; grain starts at strength 0
        // with the image's size.
        mBitmapWidth = mEditController.getCurrentImage().getWidth();
        mBitmapHeight = mEditController.getCurrentImage().getHeight();
        mScrawlGLTool.setParticleParams(0.0f, mBitmapWidth, mBitmapHeight);
    }

    @Override
    public boolean needBottomBarClickable() {
        return true;
    }

    @Override
    public boolean hasLibraryBtn() {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.e8;
    }

    /**
     * Order matters: views are bound first, listeners are attached, then the contrast item is
     * clicked so lastView and the seek bar range are set before loadData creates the GL tool.
     */
    @Override
    public void initWidgets() {
        super.initWidgets();
        initFindView();
        // Clears the red dot keyed by that class name.
        RedDotManager.instance.removeDot(RedDot.MakeupCategoryDot.MakeupBrowDot.class.getName());
        ((TextView) mRootView.findViewById(R.id.as5)).setText(getString(R.string.hn));
        ((TextView) mRootView.findViewById(R.id.as5)).requestLayout();
        mContrast.setOnClickListener(this);
        mSharpen.setOnClickListener(this);
        mSaturation.setOnClickListener(this);
        mHighlights.setOnClickListener(this);
        mShadows.setOnClickListener(this);
        mBrightness.setOnClickListener(this);
        mTemperature.setOnClickListener(this);
        mFade.setOnClickListener(this);
        mGarin.setOnClickListener(this);
        mSeekBar.setOnProgressChangedListener(this);
        mContrast.performClick();
        mBrushCb.setOnCheckedChangeListener(this);
        mEraserCb.setOnCheckedChangeListener(this);
        mEraserCb.setOnTouchListener(this);
        mBrushCb.setOnTouchListener(this);
        LinearLayout mEnhance_layout = (LinearLayout) mRootView.findViewById(R.id.ri);
        // Resizes every child of the item row to the same width.
        for (int i = 0; i < mEnhance_layout.getChildCount(); i++) {
            adjustItemsWidth(mEnhance_layout.getChildAt(i));
        }
        loadData();
        PageNavigator.getInstance().logEvent(EventBuilder.create("func_enter_enhance"));
    }

    @Override
    public void ok() {
        super.ok();
    }

    /**
     * Brush and eraser exclude each other. Unchecking the other box re-enters this method with
     * isChecked false, which only reaches the enabled-flag step below. Checking either box also
     * clears its first-time tip flag.
     */
    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.gt) {
            if (isChecked && mEraserCb.isChecked()) {
                mEraserCb.setChecked(false);
            }
            if (isChecked) {
                mScrawlGLTool.useSevereScrawl();
                AppConfig.setFirstEnhanceBrushTips(getContext(), false);
            }
        } else if (id == R.id.gx) {
            if (isChecked && mBrushCb.isChecked()) {
                mBrushCb.setChecked(false);
            }
            if (isChecked) {
                mScrawlGLTool.useEraser();
                AppConfig.setFirstEnhanceEraserTips(getContext(), false);
            }
        }
        // The tool is enabled only while a box is checked. During the nested call the box that
        // triggered it is already checked, so switching from brush to eraser leaves the flag true.
        if (!mEraserCb.isChecked() && !mBrushCb.isChecked()) {
            mScrawlGLTool.setEnabledFlag(false);
        } else {
            mScrawlGLTool.setEnabledFlag(true);
        }
    }

    /**
     * The ids hz and hm go to the base class. Any other click on an item that differs from
     * lastView selects it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hz || v.getId() == R.id.hm) {
            super.onClick(v);
        } else if (this.lastView == null || v.getId() != this.lastView.getId()) {
            // Signed effects get a -100..100 range with fraction 0.5, and one-sided effects (fade,
            // grain, sharpen) get 0..100 with fraction 0. The fraction is 0.5 or 0 to match those
            // ranges.
            switch (v.getId()) {
                case R.id.a88:
                    mCurrentType = BRIGHTNESS_TYPE;
                    mSeekBar.setRangeAndFraction(0.5f, -100, 100);
                    setSelected(v);
                    break;
                case R.id.a9m:
                    mCurrentType = CONTRAST_TYPE;
                    mSeekBar.setRangeAndFraction(0.5f, -100, 100);
                    setSelected(v);
                    break;
                case R.id.a9p:
                    mCurrentType = FADE_TYPE;
                    mSeekBar.setRangeAndFraction(0, 0, 100);
                    setSelected(v);
                    break;
                case R.id.a9u:
                    mCurrentType = GRAIN_TYPE;
                    mSeekBar.setRangeAndFraction(0, 0, 100);
                    setSelected(v);
                    break;
                case R.id.a9x:
                    mCurrentType = HIGHLIGHT_TYPE;
                    mSeekBar.setRangeAndFraction(0.5f, -100, 100);
                    setSelected(v);
                    break;
                case R.id.a_k:
                    mCurrentType = SHADOW_TYPE;
                    mSeekBar.setRangeAndFraction(0.5f, -100, 100);
                    setSelected(v);
                    break;
                case R.id.a_m:
                    mCurrentType = SHARPEN_TYPE;
                    mSeekBar.setRangeAndFraction(0, 0, 100);
                    setSelected(v);
                    break;
                case R.id.a_q:
                    mCurrentType = SATURATION_TYPE;
                    mSeekBar.setRangeAndFraction(0.5f, -100, 100);
                    setSelected(v);
                    break;
                case R.id.a_s:
                    mCurrentType = TEMP_TYPE;
                    mSeekBar.setRangeAndFraction(0.5f, -100, 100);
                    setSelected(v);
                    break;
            }
            // Progress is restored by view id, not by type code, so each item keeps its own value;
            // an unseen item starts at 0.
            if (mSeekBarMap.containsKey(v.getId())) {
                mSeekBar.setProgress(mSeekBarMap.get(v.getId()).intValue());
            } else {
                mSeekBar.setProgress(0.0f);
            }
            // Only positive values are shown on selection, so a restored -30 shows no label here.
            if (mSeekBar.getProgress() > 0) {
                showProgressTv(String.valueOf(mSeekBar.getProgress()));
            }
            lastView = v;
        }
    }

    /**
     * The left progress is divided by 100, so 40 gives 0.4. Contrast is negated, so 40 gives -0.4.
     * Grain also passes the image size. Prism maps 0..100 linearly onto 0.005..0.05, so 100 gives
     * 0.045 + 0.005 = 0.05.
     */
    @Override // com.draderia.autoeditor.edit.view.widget.seekbar.TwoDirSeekBar.OnProgressChangedListener
    public void onProgressChanged(boolean right, int progressLeft, float progressRight) {
        if (!this.isDestroyView && this.mSeekBar != null) {
            float effectProgress = this.mEffectProgress = progressLeft;
            int currentType = this.mCurrentType;
            if (currentType == BRIGHTNESS_TYPE) {
                this.mScrawlGLTool.setBrightness(effectProgress / 100.0f);
            } else if (currentType == CONTRAST_TYPE) {
                this.mScrawlGLTool.setContrast((effectProgress * -1.0f) / 100.0f);
            } else if (currentType == SATURATION_TYPE) {
                this.mScrawlGLTool.setSaturation(effectProgress / 100.0f);
            } else if (currentType == SHARPEN_TYPE) {
                this.mScrawlGLTool.setSharpen(effectProgress / 100.0f);
            } else if (currentType == HIGHLIGHT_TYPE) {
                this.mScrawlGLTool.setHighlight(effectProgress / 100.0f);
            } else if (currentType == SHADOW_TYPE) {
                this.mScrawlGLTool.setShadowRecovery(effectProgress / 100.0f);
            } else if (currentType == TEMP_TYPE) {
                this.mScrawlGLTool.setTemperature(effectProgress / 100.0f);
            } else if (currentType == FADE_TYPE) {
                this.mScrawlGLTool.setFade(effectProgress / 100.0f);
            } else if (currentType == GRAIN_TYPE) {
                this.mScrawlGLTool.setParticleParams(effectProgress / 100.0f, this.mBitmapWidth, this.mBitmapHeight);
            } else if (currentType == PRISM_TYPE) {
                this.mScrawlGLTool.setDiffusion((0.045f * (effectProgress / 100.0f)) + 0.005f);
            }
            this.mScrawlGLTool.requestRender();
            // For the -100..100 range, positives get a plus sign: 25 shows "+25", -25 shows "-25"
            // and 0 shows "0". One-sided ranges never show a sign.
            showProgressTv(this.mSeekBar.getMin() == -100.0f ? (effectProgress > 0.0f ? "+" : "") + String.valueOf((int) effectProgress) : String.valueOf((int) effectProgress));
            this.effectMap.put(Integer.valueOf(this.mCurrentType), Float.valueOf(effectProgress));
        }
    }

    @Override
    public void onProgressDisableTouch() {
    }

    /**
     * In severe scrawl mode it sets isReportEraserEvent, otherwise isReportBrushEvent. Each flag
     * only ever goes from false to true.
     */
    @Override
    public void onScrawlStart() {
        if (this.mScrawlGLTool.getScrawlMode() == AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE) {
            if (!this.isReportEraserEvent) {
                this.isReportEraserEvent = true;
            }
        } else if (!this.isReportBrushEvent) {
            this.isReportBrushEvent = true;
        }
    }

    /**
     * After a stroke in any mode other than severe scrawl, the brush box is revealed, with its
     * one-time tip.
     */
    @Override
    public void onScrawlUp() {
        if (isAdded() && !isDestroyView && this.mScrawlGLTool.getScrawlMode() != AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE) {
            showBrushBtn();
        }
    }

    /**
     * When a drag starts, the compare button appears and the current progress is shown, but only
     * if that button exists.
     */
    @Override
    public void onStartTrackingTouch() {
        if (this.isUnused) {
            this.isUnused = false;
        }
        ImageButton imageButton = this.btnOri;
        if (imageButton != null) {
            imageButton.setVisibility(View.VISIBLE);
            showProgressTv(String.valueOf(this.mSeekBar.getProgress()));
        }
    }

    /**
     * After the press-length check, a touch on an already checked brush or eraser box is consumed.
     * Tapping the active box therefore never unchecks it, and it only changes when the other box
     * is checked.
     */
    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.gt || id == R.id.gx) {
            super.onTouchShowScrawlAreaAnim(event);
            // A press of 200 ms or more only plays the
            // scrawl area animation. Its up event is consumed so the box does not toggle.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.btnDownTime = System.currentTimeMillis();
            } else if (event.getAction() == MotionEvent.ACTION_UP && System.currentTimeMillis() - this.btnDownTime >= 200) {
                this.mBrushCb.setPressed(false);
                this.mEraserCb.setPressed(false);
                return true;
            }
        }
        CheckBox brushCheckBox = this.mBrushCb;
        if (brushCheckBox != null && v.getId() == R.id.gt && this.mBrushCb.isChecked()) {
            return true;
        }
        CheckBox checkBox = this.mEraserCb;
        if (checkBox != null && v.getId() == R.id.gx && this.mEraserCb.isChecked()) {
            return true;
        }
        return super.onTouch(v, event);
    }

    @Override
    public String getEditFucName() {
        return "enhnc";
    }

    /**
     * Must run before onClick updates lastView, because lastView still holds the previous
     * selection that gets deselected here.
     */
    private void setSelected(View v2) {
        View view = this.lastView;
        if (view != null) {
            view.setSelected(false);
        }
        v2.setSelected(true);
    }

    /**
     * The tooltip is posted so it runs after the visibility change has been processed, and the
     * flag is cleared so it shows at most once.
     */
    private void showBrushBtn() {
        this.mBrushCb.setVisibility(View.VISIBLE);
        if (AppConfig.isFirstEnhanceBrushTips(getContext())) {
            this.mBrushCb.post(() -> showTooltips(EnhanceFragment.this.mBrushCb, LayoutInflater.from(requireActivity()).inflate(R.layout.j3, null)));
            AppConfig.setFirstEnhanceBrushTips(getContext(), false);
        }
    }

    /**
     * The reverse of hideEffectView, and it also reveals the eraser box.
     */
    private void showEffectView() {
        this.mEffectLl.setVisibility(View.VISIBLE);
        this.btnOri.setVisibility(View.VISIBLE);
        this.mCompareBarRl.setVisibility(View.VISIBLE);
        showEraserBtn();
    }

    /**
     * The eraser tip is shown only while some effect is saved. The compare tip is gated separately
     * by the NEED_SHOW_COMPARE_TIP flag and is cleared after showing.
     */
    private void showEraserBtn() {
        this.mEraserCb.setVisibility(View.VISIBLE);
        if (AppConfig.isFirstEnhanceEraserTips(getContext()) && hasEffect()) {
            this.mEraserCb.post(() -> showTooltips(EnhanceFragment.this.mEraserCb, LayoutInflater.from(requireActivity()).inflate(R.layout.j3, null)));
            AppConfig.setFirstEnhanceEraserTips(getContext(), false);
        }
        if (AppConfig.isBooleanEnabled(this.mActivity, "NEED_SHOW_COMPARE_TIP")) {
            showTooltips(this.btnOri, LayoutInflater.from(this.mActivity).inflate(R.layout.j4, (ViewGroup) null));
            AppConfig.saveBoolean(this.mActivity, "NEED_SHOW_COMPARE_TIP", false);
        }

    }

    /**
     * Every call restarts the hide timer, so the label stays while progress keeps changing and
     * hides 500 ms after the last update.
     */
    private void showProgressTv(String text) {
        this.mProgressTv.setText(text);
        this.mProgressTv.setVisibility(View.VISIBLE);
        hideProgressTv();
    }

    /**
     * The tip sits left of the anchor, centered on it vertically. For example, with an anchor 100
     * px high and a tip 60 px high, the y offset is -(50 + 30) = -80, which lifts the tip from
     * below the anchor so its center meets the anchor's center.
     */
    private void showTooltips(View anchor, View contentView) {
        PopupWindow popupWindow = new PopupWindow(this.mActivity);
        // The window takes its size from the tip layout.
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Measuring with zero (unspecified) specs gives the tip's natural size, which is needed
        // for the offsets before it is shown.
        contentView.measure(0, 0);
        ((CommonTips) contentView.findViewById(R.id.js)).setOnDismissListener(()-> popupWindow.dismiss());
        popupWindow.showAsDropDown(anchor, -(contentView.getMeasuredWidth()), -((anchor.getHeight() / 2) + (contentView.getMeasuredHeight() / 2)));
    }

    /**
     * The effect views are re-evaluated only while the view still exists, since checkEffectView
     * touches its layouts.
     */
    @Override
    public void updateButtonStatus() {
        super.updateButtonStatus();
        if (!isDestroyView) {
            checkEffectView();
        }
    }
}
