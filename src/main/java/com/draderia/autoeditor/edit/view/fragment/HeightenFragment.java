/*
 * Runs an image stretch screen with two modes, vertical and horizontal. In each mode two draggable
 * guide lines, the band between them and a two-way seek bar from -100 to 100 pick a strip of the
 * image for HeightenTool to scale. Line and band drags keep the strip in pixel margins of the GL
 * view; setHeightenArea and setHorizontalHeightenArea turn those margins into fractions for the
 * tool. Seek bar moves call heightenProgressChanged, which scales the strip and moves the lines by
 * the same amount. Releasing a line or band after a nonzero stretch commits it and zeroes the bar.
 * No widget is placed until the renderer's onFilterChanged callback runs initHeightenWidget after
 * a delay and sets mIsInitialized.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderia.autoeditor.common.config.ImageConfig;
import com.draderia.autoeditor.common.reddot.RedDot;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.StretchFunctionModel;
import com.draderia.autoeditor.edit.tools.Heighten.HeightenTool;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.edit.view.fragment.base.BaseOpenGlFragment;
import com.draderia.autoeditor.edit.view.widget.seekbar.TwoDirSeekBar;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ToastUtils;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;
import org.dallator.library.locale.DensityUtils;
import org.dallator.library.opengl.MTGLRenderer;

/**
 * Gets touches from the line and band views and callbacks from both seek bars. The GL view,
 * activity, handler, edit controller and the original/undo/redo buttons it uses are inherited from
 * BaseOpenGlFragment.
 */
public class HeightenFragment	extends BaseOpenGlFragment implements View.OnTouchListener, TwoDirSeekBar.OnProgressChangedListener {

    /**
     * mHeightenMode starts at 0, which is neither constant, so the first enterVerticalHeightenMode
     * call from initData is not skipped by its early return.
     */
    private static final int HEIGHTEN_MODE_VERTICAL        = 1;
    private static final int HEIGHTEN_MODE_HORIZONTAL      = 2;

    /**
     * The step methods clamp the stored progress into this range, and both bars are set to the
     * same range, so a progress value means the same thing in either mode.
     */
    private static final int SEEK_BAR_MAX_VALUE            = 100;
    private static final int SEEK_BAR_MIN_VALUE            = -100;
    private static final int SEEK_BAR_MIDDLE_VALUE         = 0;
    /**
     * One dp in pixels. Code always halves it with integer division, so at 3 px per dp a half line
     * counts as 1 px.
     */
    private static final int LINE_HEIGHT                   = DensityUtils.dp2px(1.0f);
    /**
     * Change per tap on a short or tail icon. From 95 a tail tap gives 105, which is clamped to
     * 100.
     */
    private static final int CLICK_ICON_HEIGHTEN_VALUE               = 10;
    private HeightenTool mHeightenGLTool;
    private int mHeightenMode                   = 0;
    /**
     * Filled in onFilterChanged from getAspectRatio and getZoom. initHorizontalWidget and
     * initVerticalWidget use them to size the first line span.
     */
    private float mRatioWidth = 1;
    private float mRatioHeight = 1;
    //short
    private ImageView mShortIv;
    private ImageView mTailIv;
    private TwoDirSeekBar mMiddleSeekBar;
    private TwoDirSeekBar mHorizontalMiddleSeekBar;
    private TextView      mTv_progress_percent;
    //line
    private RelativeLayout rlLine1,rlLine2,rlArea, rlShort,rlHeighten;
    /**
     * Progress bounds for the vertical bar. They are recomputed before each seek bar drag and each
     * icon tap; the min height and width are one tenth of the starting line span fraction.
     */
    private int            mLimitMinProgress;
    private int            mLimitMaxProgress;
    private float          mLimitMinHeight;
    private float          mLimitMinWidth;
    private int            mGLViewWidth;           //engine生产图片的宽度
    private int            mGLViewHeight;          //engine生产图片的高度
    /**
     * Line margins sorted so the up value is never greater than the down value. They are the base
     * that heightenProgressChanged offsets from, so they change only when setUpDownMargin or
     * setUpDownMarginX runs or a band drag moves them.
     */
    private int            upLineMargin;
    private int            downLineMargin;
    private int            upLineMarginX;
    private int            downLineMarginX;

    /**
     * These LayoutParams objects are changed in place and reapplied. They stay null until
     * initVerticalWidget and initHorizontalWidget run, which is why checkWidgetPosition,
     * checkWidthWidgetPosition and updateLinesMargin test for null.
     */
    private RelativeLayout.LayoutParams  line1Params;
    private RelativeLayout.LayoutParams  line2Params;
    private RelativeLayout.LayoutParams  horizontalLine1Params;
    private RelativeLayout.LayoutParams  horizontalLine2Params;
    private RelativeLayout.LayoutParams  areaParams;
    private ImageView      ivLineBtn1;
    private ImageView      ivLineBtn2;
    /**
     * When true, the first progress change after setup pushes both strips to the tool once before
     * scaling, even if the user never moved a line.
     */
    private boolean isFirstHeighten = true;
    private boolean isFirstHorizontalHeighten = true;
    /**
     * Each is recorded on ACTION_DOWN in the touched view's own coordinates. Each ACTION_MOVE then
     * adds the difference from it to the view's margin.
     */
    private float    line1DownY;
    private float    line2DownY;
    private float    horizontalLine1DownX;
    private float    horizontalLine2DownX;
    private float    areaDownY;
    /**
     * Clamp bounds shared by the line and band handlers and recomputed on each ACTION_DOWN. For
     * lines they are shifted by half a widget; for a band they are shifted by half a line and the
     * band's size.
     */
    private int      minMargin;
    private int      maxMargin;
    private int      minMarginX;
    private int      maxMarginX;
    /**
     * Half the measured size of a line widget. A margin plus this half gives the pixel position of
     * the line's center.
     */
    private int      mWidgetHalfHeight;
    private int 			mWidgetHalfWidth;
    // progress
    private int            mLastProgress               = 0;
    private int            mHorizontalLastProgress     = 0;
    /**
     * The two flags let only one drag kind run at a time. A line handler returns false while a
     * band drag is active, and a band handler does the same while a line drag is active.
     */
    private boolean 		isLineTouching = false;
    private boolean        isAreaTouching = false;
    /**
     * Time the seek bar touch began. Zero means no touch is in progress; after 200 ms of dragging,
     * onProgressChanged hides the overlays.
     */
    private long           downTimes;


    private RelativeLayout horizontalRlShort;
    private RelativeLayout horizontalRlLine1,horizontalRlHeighten;
    private RelativeLayout horizontalRlLine2,horizontalRlArea;
    private ImageView horizontalIvLineBtn1;
    private ImageView horizontalIvLineBtn2;
    private ImageView mVerticalIv,mHorizontalIv;
    private ImageView mHorizontalShortIv, mHorizontalTailIv;
    private TextView mVerticalTv,mHorizontalTv;
    private TextView mVerticalAreaTv,mHorizontalAreaTv;
    private LinearLayout mVerticalLl,mHorizontalLl;

    private float 					horizontalAreaDownX;
    private RelativeLayout.LayoutParams		horizontalAreaParams;
    private int mHorizontalLimitMaxProgress;
    private int mHorizontalLimitMinProgress;
    /**
     * Set once both modes' widgets are placed. It gates heightenProgressChanged,
     * getProgressOnActionUp, back handling and the attach animation callback.
     */
    private boolean mIsInitialized = false;

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_heighten;
    }

    @Override
    protected void initWidgets() {
        // initViews must run before initData, because initData enters vertical mode and that
        // changes views found here.
        super.initWidgets();
        initViews(mRootView);
        initData();
        //小红点逻辑
        RedDotManager.instance.removeDot(RedDot.FilterDot.FilterToolDot.class.getName());
    }

    private void initViews(View root) {
        TextView titleTv = (TextView) root.findViewById(IdRes.tv_title);
        titleTv.setText(StringRes.heighten);
        mShortIv = (ImageView) root.findViewById(IdRes.iv_short);
        // The short and tail icons of both modes share one click handler. clickIcon chooses the
        // axis from mHeightenMode, not from which icon was tapped.
        mShortIv.setOnClickListener(this);
        mTailIv = (ImageView) root.findViewById(IdRes.iv_tail);
        mTailIv.setOnClickListener(this);
        mMiddleSeekBar = (TwoDirSeekBar) root.findViewById(IdRes.seek_bar_middle);
        rlShort = (RelativeLayout) root.findViewById(IdRes.rl_short);
        mMiddleSeekBar.setRangeAndFraction(0.5f, SEEK_BAR_MIN_VALUE, SEEK_BAR_MAX_VALUE);
        mMiddleSeekBar.setOnProgressChangedListener(this);
        rlLine1 = (RelativeLayout) root.findViewById(IdRes.rl_line1);
        rlLine1.setOnTouchListener(HeightenFragment.this);
        rlLine2 = (RelativeLayout) root.findViewById(IdRes.rl_line2);
        rlLine2.setOnTouchListener(HeightenFragment.this);
        rlArea = (RelativeLayout) root.findViewById(IdRes.rl_area);
        rlArea.setOnTouchListener(HeightenFragment.this);
        ivLineBtn1 = (ImageView) root.findViewById(IdRes.iv_line_btn1);
        ivLineBtn2 = (ImageView) root.findViewById(IdRes.iv_line_btn2);
        rlHeighten     = (RelativeLayout) root.findViewById(IdRes.rl_heighten);
        mTv_progress_percent = (TextView) root.findViewById(IdRes.tv_progress_percent);
        // The line container stays hidden until initVerticalWidget has put the lines at computed
        // positions.
        rlHeighten.setVisibility(View.INVISIBLE);
        mHorizontalMiddleSeekBar = (TwoDirSeekBar) root.findViewById(IdRes.horizontal_seek_bar_middle);
        horizontalRlShort = (RelativeLayout) root.findViewById(IdRes.horizontal_rl_short);
        mHorizontalMiddleSeekBar.setRangeAndFraction(0.5f, SEEK_BAR_MIN_VALUE, SEEK_BAR_MAX_VALUE);
        mHorizontalMiddleSeekBar.setOnProgressChangedListener(this);
        horizontalRlLine1 = (RelativeLayout) root.findViewById(IdRes.horizontal_rl_line1);
        horizontalRlLine1.setOnTouchListener(HeightenFragment.this);
        horizontalRlLine2 = (RelativeLayout) root.findViewById(IdRes.horizontal_rl_line2);
        horizontalRlLine2.setOnTouchListener(HeightenFragment.this);
        horizontalRlArea = (RelativeLayout) root.findViewById(IdRes.horizontal_rl_area);
        horizontalRlArea.setOnTouchListener(HeightenFragment.this);
        horizontalIvLineBtn1 = (ImageView) root.findViewById(IdRes.horizontal_iv_line_btn1);
        horizontalIvLineBtn2 = (ImageView) root.findViewById(IdRes.horizontal_iv_line_btn2);
        horizontalRlHeighten     = (RelativeLayout) root.findViewById(IdRes.horizontal_rl_heighten);
        mVerticalIv = (ImageView) root.findViewById(IdRes.iv_vertical);
        mHorizontalIv = (ImageView) root.findViewById(IdRes.iv_horizontal);
        mVerticalTv = (TextView) root.findViewById(IdRes.tv_vertical);
        mHorizontalTv = (TextView) root.findViewById(IdRes.tv_horizontal);
        mVerticalAreaTv = (TextView) root.findViewById(IdRes.tv_vertical_area);
        mHorizontalAreaTv = (TextView) root.findViewById(IdRes.tv_horizontal_area);
        mHorizontalShortIv = (ImageView) root.findViewById(IdRes.iv_horizontal_short);
        mHorizontalTailIv = (ImageView) root.findViewById(IdRes.iv_horizontal_tail);
        mVerticalLl = (LinearLayout) root.findViewById(IdRes.ll_vertical);
        mVerticalLl.setOnClickListener(this);
        mHorizontalLl = (LinearLayout) root.findViewById(IdRes.ll_horizontal);
        mHorizontalLl.setOnClickListener(this);
        mHorizontalShortIv.setOnClickListener(this);
        mHorizontalTailIv.setOnClickListener(this);

        // The vertical bar is placed on its own. The horizontal bar's returned bottom edge becomes
        // the top margin of the ll_switch row.
        adjustSeekBarLayout(rlShort);
        View topView = root.findViewById(IdRes.ll_switch);
        adjustSwitchLayout(topView,adjustSeekBarLayout(horizontalRlShort));

        horizontalRlHeighten.setVisibility(View.INVISIBLE);

        // UNSPECIFIED specs measure the line widgets at their natural size before any layout pass,
        // so the half sizes are known before the first margins are computed.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rlLine1.measure(widthMeasureSpec, heightMeasureSpec);
        mWidgetHalfHeight = rlLine1.getMeasuredHeight() /2;
        horizontalRlLine1.measure(widthMeasureSpec, heightMeasureSpec);
        mWidgetHalfWidth = horizontalRlLine1.getMeasuredWidth() /2;
    }

    private void initData() {
        // The tool draws on the inherited GL surface view, and its maximum size comes from the
        // picture quality setting.
        mHeightenGLTool = new HeightenTool(mActivity, mGLSurfaceView);
        mHeightenGLTool.setMaxSize(ImageConfig.getPictureQualityValue(mActivity));
        mHeightenGLTool.syncMatrix();
        // Of the callbacks, only onFilterChanged does work: it records sizes and then schedules
        // widget setup.
        mHeightenGLTool.setRenderCallback(new MTGLRenderer.RenderListener() {
            @Override
            public void onSurfaceReady() {

            }

            @Override
            public void onImageLoaded() {

            }

            @Override
            public void onFilterChanged() {
                // Ratio and view size must be stored before initHeightenWidget runs, because every
                // margin formula there scales by mGLViewWidth and mGLViewHeight.
                mRatioWidth = mHeightenGLTool.getAspectRatio();
                mRatioHeight=mHeightenGLTool.getZoom();

                mGLViewWidth = mHeightenGLTool.viewWidth();

                mGLViewHeight = mHeightenGLTool.viewHeight();

                // The runnable given to resetViewThenDelayed, with 300, forwards to runOnUiThread
                // because initHeightenWidget changes view layout params, and Android allows that
                // only on the UI thread.
                mHeightenGLTool.resetViewThenDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initHeightenWidget();
                            }
                        });
                    }
                },300);

            }
        });
        mHeightenGLTool.requestRender();

        // The tool is already non-null here, so entering vertical mode also calls commitStretch
        // and setFlag(true).
        enterVerticalHeightenMode();
        // enterVerticalHeightenMode just made rlHeighten visible. It is hidden again so it stays
        // unseen until initVerticalWidget positions it.
        rlHeighten.setVisibility(View.INVISIBLE);
    }
    //拉伸工具初始化
    private void initHeightenWidget() {

        // The vertical widget comes first. updateLinesMargin at the end of initHorizontalWidget
        // then finds both areaParams and horizontalAreaParams set.
        initVerticalWidget();
        initHorizontalWidget();

        // The flag is set before onFragmentAttachAnimEnd, because this class's override forwards
        // to the base only once the flag is true.
        mIsInitialized = true;

        onFragmentAttachAnimEnd();
    }

    private void initHorizontalWidget() {
        RelativeLayout.LayoutParams _ll = (RelativeLayout.LayoutParams) horizontalRlHeighten.getLayoutParams();
        // A negative right margin of half a widget extends the container past its right edge by
        // that amount, leaving room for a line centered on the image's right edge.
        _ll.rightMargin = -mWidgetHalfWidth;
        horizontalRlHeighten.setLayoutParams(_ll);

        // lineMax is five sixths of the width fraction, and each line sits percent/2 of the view
        // width from the center. With mRatioWidth 1 and width 1080, lineMax is about 0.833, the
        // gap is about 300 px, and the line centers are near 390 and 690.
        float lineMax = 1.0f/mRatioWidth * 5.0f/6.0f;
        mLimitMinWidth = lineMax / 10.0f;

        horizontalLine1Params = (RelativeLayout.LayoutParams) horizontalRlLine1.getLayoutParams();
        float percent = lineMax / 3;
        horizontalLine1Params.leftMargin = (int) ((1.0f - percent) * mGLViewWidth / 2) - mWidgetHalfWidth;
        horizontalRlLine1.setLayoutParams(horizontalLine1Params);

        horizontalLine2Params = (RelativeLayout.LayoutParams) horizontalRlLine2.getLayoutParams();
        horizontalLine2Params.leftMargin = (int) ((1.0f + percent) * mGLViewWidth / 2) - mWidgetHalfWidth;
        horizontalRlLine2.setLayoutParams(horizontalLine2Params);

        // Order matters: the sorted margins and band params must exist before the band is
        // positioned, and the band must exist before updateLinesMargin insets it.
        setUpDownMarginX();
        horizontalAreaParams = (RelativeLayout.LayoutParams) horizontalRlArea.getLayoutParams();
        setHeightenHorizontalAreaViewPosition();
        updateLinesMargin();
    }

    private void initVerticalWidget() {
        RelativeLayout.LayoutParams _ll = (RelativeLayout.LayoutParams) rlHeighten.getLayoutParams();
        _ll.bottomMargin = -mWidgetHalfHeight;
        rlHeighten.setLayoutParams(_ll);
        // Same layout as the horizontal case, using mRatioHeight and the view height. With ratio 1
        // and height 1200, line centers fall near 433 and 767.
        float lineMax = 1.0f/mRatioHeight * 5.0f/6.0f;
        mLimitMinHeight = lineMax / 10.0f;
        line1Params = (RelativeLayout.LayoutParams) rlLine1.getLayoutParams();
        float percent = lineMax / 3;
        line1Params.topMargin = (int) ((1.0f - percent) * mGLViewHeight / 2) - mWidgetHalfHeight;
        rlLine1.setLayoutParams(line1Params);
        line2Params = (RelativeLayout.LayoutParams) rlLine2.getLayoutParams();
        line2Params.topMargin = (int) ((1.0f + percent) * mGLViewHeight / 2) - mWidgetHalfHeight;
        rlLine2.setLayoutParams(line2Params);
        setUpDownMargin();
        areaParams = (RelativeLayout.LayoutParams) rlArea.getLayoutParams();
        setHeightenAreaViewPosition();
        rlHeighten.setVisibility(View.VISIBLE);
        updateLinesMargin();
    }

    /**
     * Drags one vertical guide line. Returning false while a band drag runs leaves the event
     * unconsumed.
     */
    private boolean onTouchVerticalLine(View view, MotionEvent event) {
        //聚焦时不操作
        if (isAreaTouching) {
            return false;
        }
        // The flag is set on every event and cleared only on ACTION_UP.
        isLineTouching = true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (view.getId() == IdRes.rl_line1){
                    line1DownY = event.getY();
                    ivLineBtn1.setImageResource(DrawableRes.ic_line_btn_pressed);
                }else{
                    line2DownY = event.getY();
                    ivLineBtn2.setImageResource(DrawableRes.ic_line_btn_pressed);
                }
                // The clamp range is the image's current vertical span, taken from getScaleX. With
                // scaleX 0.8 and height 1000, a line center can move between 100 and 900 px.
                minMargin = (int) (((1.0f - mHeightenGLTool.getScaleX()) * mGLViewHeight / 2)) - mWidgetHalfHeight;
                maxMargin = (int) (((1.0f + mHeightenGLTool.getScaleX()) * mGLViewHeight / 2)) - mWidgetHalfHeight;
                dismissCompareBar();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (view.getId() == IdRes.rl_line1){
                    // The proposed margin is the current margin plus the finger's movement since
                    // DOWN. The compound += casts the float sum back to int, so fractions are
                    // truncated.
                    if (line1Params.topMargin + (event.getY() - line1DownY) < minMargin) {
                        line1Params.topMargin = minMargin;
                    } else if (line1Params.topMargin + (event.getY() - line1DownY) > maxMargin) {
                        line1Params.topMargin = maxMargin;
                    } else {
                        line1Params.topMargin += (event.getY() - line1DownY);
                    }
                    view.setLayoutParams(line1Params);
                }else{
                    if (line2Params.topMargin + (event.getY() - line2DownY) < minMargin) {
                        line2Params.topMargin = minMargin;
                    } else if (line2Params.topMargin + (event.getY() - line2DownY) > maxMargin) {
                        line2Params.topMargin = maxMargin;
                    } else {
                        line2Params.topMargin += (event.getY() - line2DownY);
                    }
                    view.setLayoutParams(line2Params);
                }
                // The lines may have crossed, so the margins are sorted again before the band is
                // rebuilt between them. The band's label is hidden during the drag.
                setUpDownMargin();
                setHeightenAreaViewPosition();
                ViewUtils.setVisible(false, mVerticalAreaTv);
                break;
            }
            case MotionEvent.ACTION_UP: {
                isLineTouching = false;
                if (view.getId() == IdRes.rl_line1){
                    ivLineBtn1.setImageResource(DrawableRes.ic_line_btn_normal);
                }else{
                    ivLineBtn2.setImageResource(DrawableRes.ic_line_btn_normal);
                }
                // Moving a line after a nonzero stretch first commits that stretch and zeroes the
                // bar, so the new strip starts from progress 0 instead of being offset by the old
                // one.
                if (mMiddleSeekBar.getProgress() != 0) {
                    mHeightenGLTool.commitStretch();
                    updateButtonStatus();
                    resetSeekBar();
                }
                // The final sorted positions are sent to the tool as strip fractions. Buttons are
                // refreshed because the commit above may have added undo history.
                setUpDownMargin();
                setHeightenArea();
                updateButtonStatus();
                break;
            }
        }
        return true;
    }

    /**
     * Horizontal counterpart of onTouchVerticalLine. It uses X coordinates, leftMargin and the
     * image's horizontal span from getScaleY.
     */
    private boolean onTouchHorizontalLine(View view, MotionEvent event){
        if (isAreaTouching) {
            return false;
        }
        isLineTouching = true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (view.getId() == IdRes.horizontal_rl_line1){
                    horizontalLine1DownX = event.getX();
                    horizontalIvLineBtn1.setImageResource(DrawableRes.ic_horizontal_line_btn_pressed);
                }else{
                    horizontalLine2DownX = event.getX();
                    horizontalIvLineBtn2.setImageResource(DrawableRes.ic_horizontal_line_btn_pressed);
                }
                // With scaleY 0.9 and width 1080, a line center can move between 54 and 1026 px.
                minMarginX = (int) (((1.0f - mHeightenGLTool.getScaleY()) * mGLViewWidth / 2)) - mWidgetHalfWidth;
                maxMarginX = (int) (((1.0f + mHeightenGLTool.getScaleY()) * mGLViewWidth / 2)) - mWidgetHalfWidth;
                dismissCompareBar();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (view.getId() == IdRes.horizontal_rl_line1){
                    if (horizontalLine1Params.leftMargin + (event.getX() - horizontalLine1DownX) < minMarginX) {
                        horizontalLine1Params.leftMargin = minMarginX;
                    } else if (horizontalLine1Params.leftMargin + (event.getX() - horizontalLine1DownX) > maxMarginX) {
                        horizontalLine1Params.leftMargin = maxMarginX;
                    } else {
                        horizontalLine1Params.leftMargin += (event.getX() - horizontalLine1DownX);
                    }
                    view.setLayoutParams(horizontalLine1Params);
                }else{
                    if (horizontalLine2Params.leftMargin + (event.getX() - horizontalLine2DownX) < minMarginX) {
                        horizontalLine2Params.leftMargin = minMarginX;
                    } else if (horizontalLine2Params.leftMargin + (event.getX() - horizontalLine2DownX) > maxMarginX) {
                        horizontalLine2Params.leftMargin = maxMarginX;
                    } else {
                        horizontalLine2Params.leftMargin += (event.getX() - horizontalLine2DownX);
                    }
                    view.setLayoutParams(horizontalLine2Params);
                }
                setUpDownMarginX();
                setHeightenHorizontalAreaViewPosition();
                ViewUtils.setVisible(false, mHorizontalAreaTv);
                break;
            }
            case MotionEvent.ACTION_UP: {
                isLineTouching = false;
                if (view.getId() == IdRes.horizontal_rl_line1){
                    horizontalIvLineBtn1.setImageResource(DrawableRes.ic_horizontal_line_btn_normal);
                }else{
                    horizontalIvLineBtn2.setImageResource(DrawableRes.ic_horizontal_line_btn_normal);
                }
                // A nonzero horizontal stretch is committed and the horizontal bar is zeroed
                // before the new strip is sent.
                if (mHorizontalMiddleSeekBar.getProgress() != 0) {
                    mHeightenGLTool.commitStretch();
                    updateButtonStatus();
                    resetHorizontalSeekBar();
                }
                setUpDownMarginX();
                setHorizontalHeightenArea();

                updateButtonStatus();
                break;
            }
        }
        return true;
    }
    /**
     * Drags the horizontal band at its current width. Both lines follow it, so the strip moves
     * without changing size.
     */
    private boolean onTouchHorizontalHeightenArea(View view, MotionEvent event){
        if (isLineTouching) {
            return false;
        }
        isAreaTouching = true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                horizontalAreaDownX = event.getX();
                minMarginX = (int) (((1.0f - mHeightenGLTool.getScaleY()) * mGLViewWidth / 2)) + LINE_HEIGHT / 2;
                maxMarginX = (int) (((1.0f + mHeightenGLTool.getScaleY()) * mGLViewWidth / 2)) - LINE_HEIGHT / 2 - horizontalAreaParams.width;
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                if (horizontalAreaParams.leftMargin + (event.getX() - horizontalAreaDownX) < minMarginX) {
                    horizontalAreaParams.leftMargin = minMarginX;
                } else if (horizontalAreaParams.leftMargin + (event.getX() - horizontalAreaDownX) > maxMarginX) {
                    horizontalAreaParams.leftMargin = maxMarginX;
                } else {
                    horizontalAreaParams.leftMargin += (event.getX() - horizontalAreaDownX);
                }
                view.setLayoutParams(horizontalAreaParams);
                // This reverses setHeightenHorizontalAreaViewPosition: a line's margin is the band
                // edge minus half a widget and half a line, and the right line sits one band width
                // plus one line further.
                upLineMarginX = horizontalAreaParams.leftMargin - mWidgetHalfWidth - LINE_HEIGHT / 2;
                downLineMarginX = upLineMarginX + horizontalAreaParams.width + LINE_HEIGHT;
                horizontalLine1Params.leftMargin = upLineMarginX;
                horizontalLine2Params.leftMargin = downLineMarginX;

                horizontalRlLine1.setLayoutParams(horizontalLine1Params);
                horizontalRlLine2.setLayoutParams(horizontalLine2Params);
                ViewUtils.setVisible(false, mHorizontalAreaTv);
                break;
            }
            case MotionEvent.ACTION_UP: {
                isAreaTouching = false;
                // As with a line drag, a pending stretch is committed before the moved strip is
                // sent to the tool.
                if (mHorizontalMiddleSeekBar.getProgress() != 0) {
                    mHeightenGLTool.commitStretch();
                    updateButtonStatus();
                    resetHorizontalSeekBar();
                }
                setUpDownMarginX();
                setHorizontalHeightenArea();
                break;
            }
        }
        return true;
    }

    /**
     * 通过代码移动线段调节工具
     */
    private void clickIcon(boolean mode){
        // Tail (true) steps the stored progress up by 10, short (false) steps it down. The limits
        // are then refreshed, the value is clamped with a toast, applied and copied to the bar,
        // and the lines are clamped. Example: stored 0, tail tap gives 10; with mLimitMaxProgress
        // 6 it becomes 6 and the max-limit toast shows.
        if (mHeightenMode == HEIGHTEN_MODE_VERTICAL) {
            if (mode) {
                checkLastProgress(true);
            } else {
                checkLastProgress(false);
            }
            refreshLimitProgress();
            // The assignment inside the call stores the clamped value, so the next tap steps from
            // the value actually applied.
            heightenProgressChanged(mLastProgress = checkLimitProgress(mLastProgress));
            mMiddleSeekBar.setProgress(mLastProgress);
            checkWidgetPosition();
            // The second argument is true only for a positive, lengthening stretch.
            mHeightenGLTool.setMode(mLastProgress,(mLastProgress > 0) ? true : false);
        } else {
            if (mode) {
                checkHorizontalLastProgress(true);
            } else {
                checkHorizontalLastProgress(false);
            }
            refreshLimitWidthProgress();
            heightenProgressChanged(mHorizontalLastProgress = checkLimitProgress(mHorizontalLastProgress));
            mHorizontalMiddleSeekBar.setProgress(mHorizontalLastProgress);
            checkWidthWidgetPosition();
            mHeightenGLTool.setMode(mHorizontalLastProgress,(mHorizontalLastProgress > 0) ? true : false);
        }

        updateButtonStatus();
        updateLinesMargin();
    }

    /**
     * Vertical counterpart of onTouchHorizontalHeightenArea. It moves the band along Y at its
     * current height, and the lines follow.
     */
    private boolean onTouchHeightenArea(View view, MotionEvent event) {
        if (isLineTouching) {
            return false;
        }
        isAreaTouching = true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                areaDownY = event.getY();
                minMargin = (int) (((1.0f - mHeightenGLTool.getScaleX()) * mGLViewHeight / 2)) + LINE_HEIGHT / 2;
                // With scaleX 0.8, height 1000, a half line of 1 px and band height 300, the
                // band's topMargin is held between 101 and 599.
                maxMargin = (int) (((1.0f + mHeightenGLTool.getScaleX()) * mGLViewHeight / 2)) - LINE_HEIGHT / 2 - areaParams.height;
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                if (areaParams.topMargin + (event.getY() - areaDownY) < minMargin) {
                    areaParams.topMargin = minMargin;
                } else if (areaParams.topMargin + (event.getY() - areaDownY) > maxMargin) {
                    areaParams.topMargin = maxMargin;
                } else {
                    areaParams.topMargin += (event.getY() - areaDownY);
                }
                view.setLayoutParams(areaParams);
                // Line margins come from the band: upper equals band top minus half a widget and
                // half a line, and lower is one band height plus a line below it.
                upLineMargin = areaParams.topMargin - mWidgetHalfHeight - LINE_HEIGHT / 2;
                downLineMargin = upLineMargin + areaParams.height + LINE_HEIGHT;
                line1Params.topMargin = upLineMargin;
                line2Params.topMargin = downLineMargin;

                rlLine1.setLayoutParams(line1Params);
                rlLine2.setLayoutParams(line2Params);
                ViewUtils.setVisible(false, mVerticalAreaTv);
                break;
            }
            case MotionEvent.ACTION_UP: {
                isAreaTouching = false;
                if (mMiddleSeekBar.getProgress() != 0) {
                    mHeightenGLTool.commitStretch();
                    updateButtonStatus();
                    resetSeekBar();
                }
                setUpDownMargin();
                setHeightenArea();
                break;
            }
        }
        return true;
    }
    private void setHeightenAreaViewPosition(){
        int upMargin = 0;
        int downMargin = 0;
        if (line1Params.topMargin < line2Params.topMargin) {
            upMargin = line1Params.topMargin;
            downMargin = line2Params.topMargin;
        } else {
            upMargin = line2Params.topMargin;
            downMargin = line1Params.topMargin;
        }
        areaParams.topMargin = upMargin + mWidgetHalfHeight + LINE_HEIGHT / 2;
        areaParams.height = downMargin - upMargin - LINE_HEIGHT;
        // Lines within one line thickness of each other give a height of 0 or less. The band is
        // then hidden and its params are not applied.
        if(areaParams.height<=0){
            rlArea.setVisibility(View.GONE);
        }else{
            rlArea.setVisibility(View.VISIBLE);
            rlArea.setLayoutParams(areaParams);
        }
    }
    private void setHeightenHorizontalAreaViewPosition(){
        int leftMargin = 0;
        int rightMargin = 0;
        if (horizontalLine1Params.leftMargin < horizontalLine2Params.leftMargin) {
            leftMargin = horizontalLine1Params.leftMargin;
            rightMargin = horizontalLine2Params.leftMargin;
        } else {
            leftMargin = horizontalLine2Params.leftMargin;
            rightMargin = horizontalLine1Params.leftMargin;
        }
        horizontalAreaParams.leftMargin = leftMargin + mWidgetHalfWidth + LINE_HEIGHT / 2;
        horizontalAreaParams.width = rightMargin - leftMargin - LINE_HEIGHT;
        if(horizontalAreaParams.width<=0){
            horizontalRlArea.setVisibility(View.GONE);
        }else{
            horizontalRlArea.setVisibility(View.VISIBLE);
            horizontalRlArea.setLayoutParams(horizontalAreaParams);
        }
    }

    /**
     * 刷新progress上下限
     */
    private void refreshLimitProgress() {
        // Computes the vertical progress limits from the tool's offset and min scale, with the
        // result truncated toward zero. With getOffsetX 0.2 and getMinScale 0.01 the upper limit
        // is 80. With up 300, down 600 and height 1000 the pixel term is -0.3; against 0.0833 -
        // 0.2 = -0.117 the larger is -0.117, giving a lower limit of -11.
        float min = mHeightenGLTool.getOffsetX();
        float max = Math.max(mLimitMinHeight - mHeightenGLTool.getOffsetX(), (float) (upLineMargin-downLineMargin) / mGLViewHeight);

        mLimitMaxProgress = (int) ((1.0f - min) / mHeightenGLTool.getMinScale());
        mLimitMinProgress = (int) ((max) / mHeightenGLTool.getMinScale());
    }
    /**
     * Same calculation for horizontal mode, using getOffsetY, mLimitMinWidth and the sorted X
     * margins over the view width.
     */
    private void refreshLimitWidthProgress(){
        float min = mHeightenGLTool.getOffsetY();
        float max = Math.max(mLimitMinWidth - mHeightenGLTool.getOffsetY(),(float) (upLineMarginX-downLineMarginX) / mGLViewWidth);
        mHorizontalLimitMaxProgress = (int) ((1.0f - min) / mHeightenGLTool.getMinScale());
        mHorizontalLimitMinProgress = (int) ((max) / mHeightenGLTool.getMinScale());
    }
    /**
     * Clamps a progress value to the active mode's limits, shows the matching toast and snaps that
     * mode's bar to the clamped value. An in-range value cancels any earlier toast.
     * onStartTrackingTouch ignores the return value but relies on the snap.
     */
    private int checkLimitProgress(int progress){
        int minProgress,maxProgress;
        TwoDirSeekBar mSeekBar;
        if(mHeightenMode == HEIGHTEN_MODE_VERTICAL){
            minProgress = mLimitMinProgress;
            maxProgress = mLimitMaxProgress;
            mSeekBar = mMiddleSeekBar;
        }else{
            minProgress = mHorizontalLimitMinProgress;
            maxProgress = mHorizontalLimitMaxProgress;
            mSeekBar = mHorizontalMiddleSeekBar;
        }
        if (progress > maxProgress) {
            ToastUtils.showToast(getContext(),getString(StringRes.heighten_max_limit_tip));
            progress = maxProgress;
            mSeekBar.setProgress(progress);
        } else if (progress < minProgress) {
            ToastUtils.showToast(getContext(),getString(StringRes.heighten_min_limit_tip));
            progress = minProgress;
            mSeekBar.setProgress(progress);
        } else {
            ToastUtils.cancelLastToast();
        }
        return progress;
    }
    /**
     * Clamps both vertical lines into the image span after a scale change and rebuilds the band.
     * It does not re-sort upLineMargin or downLineMargin; undo and redo call setUpDownMargin
     * afterwards.
     */
    private void checkWidgetPosition() {
        if (line1Params == null) {
            return;
        }
        //计算上下限
        minMargin = (int) (((1.0f - mHeightenGLTool.getScaleX()) * mGLViewHeight / 2)) - mWidgetHalfHeight;
        maxMargin = (int) (((1.0f + mHeightenGLTool.getScaleX()) * mGLViewHeight / 2)) - mWidgetHalfHeight;

        if (line1Params.topMargin < minMargin) {
            line1Params.topMargin = minMargin;
        } else if (line1Params.topMargin > maxMargin) {
            line1Params.topMargin = maxMargin;
        }
        rlLine1.setLayoutParams(line1Params);

        if (line2Params.topMargin < minMargin) {
            line2Params.topMargin = minMargin;
        } else if (line2Params.topMargin > maxMargin) {
            line2Params.topMargin = maxMargin;
        }
        rlLine2.setLayoutParams(line2Params);
        //面板
        setHeightenAreaViewPosition();
    }

    private void checkWidthWidgetPosition() {
        if (horizontalLine1Params == null) {
            return;
        }
        //计算上下限
        minMarginX = (int) (((1.0f - mHeightenGLTool.getScaleY()) * mGLViewWidth / 2)) - mWidgetHalfWidth;
        maxMarginX = (int) (((1.0f + mHeightenGLTool.getScaleY()) * mGLViewWidth / 2)) - mWidgetHalfWidth;

        if (horizontalLine1Params.leftMargin < minMarginX) {
            horizontalLine1Params.leftMargin = minMarginX;
        } else if (horizontalLine1Params.leftMargin > maxMarginX) {
            horizontalLine1Params.leftMargin = maxMarginX;
        }
        horizontalRlLine1.setLayoutParams(horizontalLine1Params);

        if (horizontalLine2Params.leftMargin < minMarginX) {
            horizontalLine2Params.leftMargin = minMarginX;
        } else if (horizontalLine2Params.leftMargin > maxMarginX) {
            horizontalLine2Params.leftMargin = maxMarginX;
        }
        horizontalRlLine2.setLayoutParams(horizontalLine2Params);
        //面板
        setHeightenHorizontalAreaViewPosition();
    }

    /**
     * 进入竖直调节模式
     */
    private void enterVerticalHeightenMode() {
        // Switching saves this bar's progress and resets the other mode's bar. After a switch from
        // horizontal mode this bar reads 0, because that switch reset it.
        if (mHeightenMode == HEIGHTEN_MODE_VERTICAL) {
            return;
        }
        mVerticalIv.setImageResource(DrawableRes.ic_vertical_selected);
        mVerticalTv.setTextColor(getResources().getColor(ColorRes.text_selected));
        ViewUtils.setVisible(true, rlHeighten);
        ViewUtils.setVisible(true, rlShort);

        mHorizontalIv.setImageResource(DrawableRes.ic_horizontal_normal);
        mHorizontalTv.setTextColor(getResources().getColor(ColorRes.text_normal));
        ViewUtils.setVisible(false, horizontalRlHeighten);
        ViewUtils.setVisible(false, horizontalRlShort);

        mHeightenMode = HEIGHTEN_MODE_VERTICAL;
        mLastProgress = mMiddleSeekBar.getProgress();
        resetHorizontalSeekBar();
        //重置line
        if (mHeightenGLTool != null) {
            // Any stretch made in the mode being left is committed. setFlag gets true here and
            // false in enterHorizontalHeightenMode.
            mHeightenGLTool.commitStretch();
            mHeightenGLTool.setFlag(true);
        }
    }

    /**
     * 进入水平调节模式
     */
    private void enterHorizontalHeightenMode() {
        // Mirror of enterVerticalHeightenMode: it shows the horizontal widgets and bar, hides the
        // vertical ones and resets the vertical bar.
        if (mHeightenMode == HEIGHTEN_MODE_HORIZONTAL) {
            return;
        }
        mVerticalIv.setImageResource(DrawableRes.ic_vertical_normal);
        mVerticalTv.setTextColor(getResources().getColor(ColorRes.text_normal));
        ViewUtils.setVisible(false, rlHeighten);
        ViewUtils.setVisible(false, rlShort);

        mHorizontalIv.setImageResource(DrawableRes.ic_horizontal_selected);
        mHorizontalTv.setTextColor(getResources().getColor(ColorRes.text_selected));
        ViewUtils.setVisible(true, horizontalRlHeighten);
        ViewUtils.setVisible(true, horizontalRlShort);

        mHeightenMode = HEIGHTEN_MODE_HORIZONTAL;
        mHorizontalLastProgress = mHorizontalMiddleSeekBar.getProgress();
        resetSeekBar();

        //重置line
        if (mHeightenGLTool != null) {
            mHeightenGLTool.commitStretch();
            mHeightenGLTool.setFlag(false);
        }
    }


    private void checkLastProgress(boolean isUp) {
        //指定区间内变大
        if (isUp) {
            // At a bound the step returns early; otherwise it moves 10 and clamps. For example -95
            // stepped down gives -105, which is clamped to -100.
            if (mLastProgress == SEEK_BAR_MAX_VALUE) {
                return;
            }
            mLastProgress += CLICK_ICON_HEIGHTEN_VALUE;
            if (mLastProgress > SEEK_BAR_MAX_VALUE) {
                mLastProgress = SEEK_BAR_MAX_VALUE;
            }
        } else {
            if (mLastProgress == SEEK_BAR_MIN_VALUE) {
                return;
            }
            mLastProgress -= CLICK_ICON_HEIGHTEN_VALUE;
            if (mLastProgress < SEEK_BAR_MIN_VALUE) {
                mLastProgress = SEEK_BAR_MIN_VALUE;
            }
        }
    }
    /**
     * Same stepping as checkLastProgress, applied to the horizontal progress.
     */
    private void checkHorizontalLastProgress(boolean isUp){
        if (isUp) {
            if (mHorizontalLastProgress == SEEK_BAR_MAX_VALUE) {
                return;
            }
            mHorizontalLastProgress += CLICK_ICON_HEIGHTEN_VALUE;
            if (mHorizontalLastProgress > SEEK_BAR_MAX_VALUE) {
                mHorizontalLastProgress = SEEK_BAR_MAX_VALUE;
            }
        } else {
            if (mHorizontalLastProgress == SEEK_BAR_MIN_VALUE) {
                return;
            }
            mHorizontalLastProgress -= CLICK_ICON_HEIGHTEN_VALUE;
            if (mHorizontalLastProgress < SEEK_BAR_MIN_VALUE) {
                mHorizontalLastProgress = SEEK_BAR_MIN_VALUE;
            }
        }
    }

    private void setUpDownMarginX() {
        if (horizontalLine1Params.leftMargin < horizontalLine2Params.leftMargin) {
            upLineMarginX = horizontalLine1Params.leftMargin;
            downLineMarginX = horizontalLine2Params.leftMargin;
        } else {
            upLineMarginX = horizontalLine2Params.leftMargin;
            downLineMarginX = horizontalLine1Params.leftMargin;
        }
    }

    private void setUpDownMargin() {
        // The smaller topMargin, whichever line it belongs to, becomes upLineMargin.
        if (line1Params.topMargin < line2Params.topMargin) {
            upLineMargin = line1Params.topMargin;
            downLineMargin = line2Params.topMargin;
        } else {
            upLineMargin = line2Params.topMargin;
            downLineMargin = line1Params.topMargin;
        }
    }
    //设置操作滑杆
    private void heightenProgressChanged(int progress) {
        // Progress is the total since the last commit. Each call offsets the lines from the stored
        // up and down base margins, so repeated calls during one drag do not add up.
        if (!mIsInitialized) return;
        float mZoom;
        if(isFirstHeighten){
            isFirstHeighten = false;
            setHeightenArea();
        }
        if(isFirstHorizontalHeighten){
            isFirstHorizontalHeighten = false;
            setHorizontalHeightenArea();
        }
        // Example: progress 20 and min scale 0.01 give zoom 0.2. With height 1000 each vertical
        // line moves 100 px outward; a negative progress moves them inward.
        mZoom = progress * mHeightenGLTool.getMinScale();
        mHeightenGLTool.setScale(mZoom);

        if (mHeightenMode == HEIGHTEN_MODE_VERTICAL) {
            line1Params.topMargin = upLineMargin - (int) (mGLViewHeight * mZoom / 2);
            rlLine1.setLayoutParams(line1Params);
            line2Params.topMargin = downLineMargin + (int) (mGLViewHeight * mZoom / 2);
            rlLine2.setLayoutParams(line2Params);
            setHeightenAreaViewPosition();
        } else {
            horizontalLine1Params.leftMargin = upLineMarginX - (int) (mGLViewWidth * mZoom / 2);
            horizontalRlLine1.setLayoutParams(horizontalLine1Params);
            horizontalLine2Params.leftMargin = downLineMarginX + (int) (mGLViewWidth * mZoom / 2);
            horizontalRlLine2.setLayoutParams(horizontalLine2Params);
            setHeightenHorizontalAreaViewPosition();
        }
    }

    //设置聚焦区域
    private void setHeightenArea() {
        // Maps line centers onto the image span and passes them as fractions. With height 1000 and
        // scaleX 0.8 the span is 800 px starting at 100, so centers at 400 and 700 become 0.375
        // and 0.75.
        float diffPercent = mHeightenGLTool.getScaleX() * mGLViewHeight;
        int upMargin = upLineMargin + mWidgetHalfHeight;
        int downMargin = downLineMargin +  mWidgetHalfHeight;

        float yOffset = (mGLViewHeight - diffPercent) / 2;

        //传百分比
        mHeightenGLTool.setScaleXY((upMargin - yOffset) / diffPercent,
                (downMargin - yOffset) / diffPercent);
    }
    private void setHorizontalHeightenArea(){
        // Same mapping along X for horizontal mode. With width 1080 and scaleY 0.9, centers at 390
        // and 690 become about 0.346 and 0.654.
        float diffPercent = mHeightenGLTool.getScaleY() * mGLViewWidth;
        int leftMargin = upLineMarginX + mWidgetHalfWidth;
        int rightMargin = downLineMarginX + mWidgetHalfWidth;
        float xOffset = (mGLViewWidth - diffPercent) / 2;
        mHeightenGLTool.setPosition((leftMargin - xOffset) / diffPercent,
                (rightMargin - xOffset) / diffPercent);
    }

    /**
     * 重置seekbar
     */
    private void resetSeekBar() {
        // The stored progress is zeroed along with the bar, so the next icon tap steps from 0.
        mMiddleSeekBar.setProgress(0.0f);
        mLastProgress = SEEK_BAR_MIDDLE_VALUE;
    }
    private void resetHorizontalSeekBar() {
        mHorizontalMiddleSeekBar.setProgress(0.0f);
        mHorizontalLastProgress = SEEK_BAR_MIDDLE_VALUE;
    }


    protected void updateButtonStatus() {
        // The original button shows only with undo history. Undo and redo appear together when
        // either has history, each enabled by its own check, and the compare tip follows undo
        // history.
        btnOri.setVisibility(mHeightenGLTool.canUndo() ? View.VISIBLE : View.GONE);
        if (mHeightenGLTool.canUndo() || mHeightenGLTool.canRedo()) {
            btnUndo.setVisibility(View.VISIBLE);
            btnRedo.setVisibility(View.VISIBLE);
            btnUndo.setEnabled(mHeightenGLTool.canUndo());
            btnRedo.setEnabled(mHeightenGLTool.canRedo());
        } else {
            btnUndo.setVisibility(View.GONE);
            btnRedo.setVisibility(View.GONE);
        }
        if (mHeightenGLTool.canUndo()) {
            showCompareTipPopupWindow(btnOri);
        } else {
            dismissCompareTipPopupWindow();
        }
    }


    @Override
    protected String getEditFucName() {
        return "strh";
    }

    @Override
    protected BaseFunctionModel getFeatureModel() {
        return new StretchFunctionModel();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first. The short icons of either mode step down
        // and the tail icons step up.
        super.onClick(v);
        if(v.getId()==IdRes.ll_horizontal){
            enterHorizontalHeightenMode();
        }else if (v.getId() == IdRes.ll_vertical) {
            enterVerticalHeightenMode();
        } else if (v.getId() == IdRes.iv_horizontal_short || v.getId() == IdRes.iv_short) {
            clickIcon(false);
        } else if (v.getId() == IdRes.iv_horizontal_tail || v.getId() == IdRes.iv_tail) {
            clickIcon(true);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Routes touches by view id to the band or line handlers of the matching mode. Any other
        // view goes to the base class.
        if (v.getId() == IdRes.rl_area) {
            return onTouchHeightenArea(v, event);
        }else if(v.getId() == IdRes.horizontal_rl_area){
            return onTouchHorizontalHeightenArea(v, event);
        }else if(v.getId() == IdRes.horizontal_rl_line1 || v.getId() == IdRes.horizontal_rl_line2){
            return onTouchHorizontalLine(v, event);
        }else if(v.getId() == IdRes.rl_line1 || v.getId() == IdRes.rl_line2){
            return  onTouchVerticalLine(v, event);
        }else {
            return super.onTouch(v, event);
        }
    }

    @Override
    protected void onTouchOri(MotionEvent event) {
        // While the compare button is held, both overlays are hidden and the original is shown. On
        // release or cancel only the active mode's overlay returns, and the tool redraws.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                dismissCompareTipPopupWindow();
                ViewUtils.setVisible(false, rlHeighten);
                ViewUtils.setVisible(false, horizontalRlHeighten);
                mHeightenGLTool.showOriginal();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mHeightenMode == HEIGHTEN_MODE_VERTICAL) {
                    ViewUtils.setVisible(true, rlHeighten);
                } else {
                    ViewUtils.setVisible(true, horizontalRlHeighten);
                }
                mHeightenGLTool.showRedraw();
                break;
            }
        }
    }

    @Override
    protected void cancel() {
        // The overlays and mode tabs are hidden before the exit animation. The base cancel is
        // posted through mHandler so it runs on the handler's thread, not inside the animation
        // callback.
        ViewUtils.setVisible(false, rlHeighten);
        ViewUtils.setVisible(false, horizontalRlHeighten);
        ViewUtils.setVisible(false, mVerticalLl);
        ViewUtils.setVisible(false, mHorizontalLl);
        mHeightenGLTool.animateThen(false, new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HeightenFragment.super.cancel();
                    }
                });
            }
        });
    }

    @Override
    protected void statisticsCancel() {
        // Always passes the discard key; the use key is added when any undo or redo history
        // exists.
        StringValidator.validate("retouch_stretch_discard");

        if (mHeightenGLTool.canUndo() || mHeightenGLTool.canRedo()) {
            StringValidator.validate("retouch_stretch_use");
        }
    }

    @Override
    protected boolean hasLibraryBtn() {
        return true;
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        // The help screen is opened with EXTRA_FROM set to 3.
        Intent intent = new Intent(mActivity, VideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 3);
        startActivity(intent);
        StringValidator.validate("retouch_stretch_tutorial");
    }

    @Override
    protected void ok() {
        // Without undo history nothing was applied, so confirming acts like cancel.
        if (!mHeightenGLTool.canUndo()) {
            cancel();
            return;
        }

        // isSaveing is set before the background job starts, so a second tap during capture is
        // logged and ignored.
        if (isSaveing) {
            Logger.logError(TAG, "isAsyDrawIng...");
            return;
        }

        statisticsProcessed();
        ViewUtils.setVisible(false, rlHeighten);
        ViewUtils.setVisible(false, horizontalRlHeighten);
        ViewUtils.setVisible(false, mVerticalLl);
        ViewUtils.setVisible(false, mHorizontalLl);

        isSaveing = true;
        // The bitmap is captured and passed to the edit controller off the UI thread. The tool is
        // then paused and animated, and the base ok is posted through mHandler.
        SingleThreadUtil.runInBackground(() -> {
            mEditController.updateBitmap(mHeightenGLTool.captureBitmap());
            mHeightenGLTool.pause();
            mHeightenGLTool.animateThen(true, () -> mHandler.post(() -> HeightenFragment.super.ok()));
        });

    }

    @Override
    public void onStartTrackingTouch() {
        // Records the touch start for the 200 ms check and refreshes the active mode's limits, so
        // a bar already out of range snaps in before the drag begins.
        downTimes = System.currentTimeMillis();
        if (mHeightenMode == HEIGHTEN_MODE_VERTICAL) {
            refreshLimitProgress();
        } else {
            refreshLimitWidthProgress();
        }

        checkLimitProgress(mHeightenMode == HEIGHTEN_MODE_VERTICAL ? mMiddleSeekBar.getProgress() : mHorizontalMiddleSeekBar.getProgress());

        ViewUtils.setVisible(true, mTv_progress_percent);

    }

    @Override
    public void onProgressChanged(boolean fromUser, int progress, float offsetPercent) {
        // Only user drags are handled. Programmatic setProgress calls from clamping or resets do
        // not re-enter here.
        if(!fromUser) return;

        if (mHeightenMode == HEIGHTEN_MODE_VERTICAL) {
            ViewUtils.setVisible(false,mVerticalAreaTv);
        }else{
            ViewUtils.setVisible(false,mHorizontalAreaTv);
        }
        // After more than 200 ms of dragging, the compare bar and both overlays are hidden.
        // downTimes of 0 after a release skips this.
        if (downTimes > 0 && System.currentTimeMillis() - downTimes > 200L) {
            dismissCompareBar();

            ViewUtils.setVisible(false, rlHeighten);
            ViewUtils.setVisible(false, horizontalRlHeighten);
        }

        progress = checkLimitProgress(progress);

        heightenProgressChanged(progress);
        // The label shows a sign only for positive values, for example +20, -15 or 0.
        mTv_progress_percent.setText((progress > 0 ? "+" : "") + progress);
        updateLinesMargin();
    }

    @Override
    public void onProgressDisableTouch() {

    }

    @Override
    public void getProgressOnActionUp(int progress, float offsetPercent) {
        // Before setup the line params are null, so the release is ignored.
        if (!mIsInitialized) return;

        // The released value becomes the mode's stored progress. The lines are clamped into the
        // new image span before the overlay is shown again.
        mHeightenGLTool.setMode(progress, progress>0);

        if (mHeightenMode == HEIGHTEN_MODE_VERTICAL) {
            mLastProgress = progress;
        } else {
            mHorizontalLastProgress = progress;
        }
        // line lable
        if (mHeightenMode == HEIGHTEN_MODE_VERTICAL) {
            checkWidgetPosition();
            ViewUtils.setVisible(true, rlHeighten);
        } else {
            checkWidthWidgetPosition();
            ViewUtils.setVisible(true, horizontalRlHeighten);
        }
        updateButtonStatus();


        ViewUtils.setVisible(false, mTv_progress_percent);

        // Resetting to 0 stops onProgressChanged from hiding overlays until the next touch starts.
        downTimes = 0;
    }

    @Override
    public void getProgressOnFinally(int progress, float offsetPercent) {

    }

    @Override
    protected void redo() {
        // After the tool's history moves, the lines of both modes are clamped to the new span and
        // the margins re-sorted. The strips are sent again and both bars zeroed, since progress
        // counts only from the last commit.
        mHeightenGLTool.redo();
        updateButtonStatus();
        checkWidgetPosition();
        checkWidthWidgetPosition();
        setUpDownMargin();
        setUpDownMarginX();
        setHeightenArea();
        setHorizontalHeightenArea();
        resetSeekBar();
        resetHorizontalSeekBar();
        updateLinesMargin();

    }

    @Override
    protected void undo() {
        // Same resync as redo, run after the tool steps back.
        mHeightenGLTool.undo();
        updateButtonStatus();
        checkWidgetPosition();
        checkWidthWidgetPosition();
        setUpDownMargin();
        setUpDownMarginX();
        setHeightenArea();
        setHorizontalHeightenArea();
        resetSeekBar();
        resetHorizontalSeekBar();
        updateLinesMargin();
    }

    @Override
    public boolean onBackPressed() {
        // Before setup it returns false without calling the base handler.
        if (mIsInitialized) {
            return super.onBackPressed();
        } else {
            return false;
        }
    }

    @Override
    protected boolean isSampleFuncFragment() {
        return true;
    }
    @Override
    protected void onFragmentAttachAnimEnd() {
        // An attach animation end that arrives before setup is dropped; initHeightenWidget calls
        // this again once the flag is true.
        if (mIsInitialized) {
            super.onFragmentAttachAnimEnd();
        }
    }
    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StringValidator.validate("retouch_stretch_save");
        if (mHeightenGLTool.canUndo() || mHeightenGLTool.canRedo()) {
            StringValidator.validate("retouch_stretch_use");
        }
    }

    private void updateLinesMargin(){
        // Vertical-mode widgets are inset left and right to the image's current width from
        // getScaleY. With width 1080 and scaleY 0.9 each side gets 54 px.
        if(areaParams!=null){
            float currentWidth = mHeightenGLTool.getScaleY();
            areaParams.leftMargin = Math.round(mGLViewWidth*(1.0f - currentWidth) / 2.0f);
            areaParams.rightMargin = Math.round(mGLViewWidth*(1.0f - currentWidth) / 2.0f);
            rlArea.setLayoutParams(areaParams);
            line1Params.leftMargin = Math.round(mGLViewWidth*(1.0f - currentWidth) / 2.0f);
            line1Params.rightMargin = Math.round(mGLViewWidth*(1.0f - currentWidth) / 2.0f);
            rlLine1.setLayoutParams(line1Params);
            line2Params.leftMargin = Math.round(mGLViewWidth*(1.0f - currentWidth) / 2.0f);
            line2Params.rightMargin = Math.round(mGLViewWidth*(1.0f - currentWidth) / 2.0f);
            rlLine2.setLayoutParams(line2Params);
        }

        // Horizontal-mode widgets are inset top and bottom to the image's current height from
        // getScaleX. With height 1000 and scaleX 0.8 each side gets 100 px.
        if(horizontalAreaParams!=null){
            float currentHeight = mHeightenGLTool.getScaleX();
            horizontalAreaParams.topMargin = Math.round(mGLViewHeight*(1.0f - currentHeight) / 2.0f);
            horizontalAreaParams.bottomMargin = Math.round(mGLViewHeight*(1.0f - currentHeight) / 2.0f);
            horizontalRlArea.setLayoutParams(horizontalAreaParams);
            horizontalLine1Params.topMargin = Math.round(mGLViewHeight*(1.0f - currentHeight) / 2.0f);
            horizontalLine1Params.bottomMargin = Math.round(mGLViewHeight*(1.0f - currentHeight) / 2.0f);
            horizontalRlLine1.setLayoutParams(horizontalLine1Params);
            horizontalLine2Params.topMargin = Math.round(mGLViewHeight*(1.0f - currentHeight) / 2.0f);
            horizontalLine2Params.bottomMargin = Math.round(mGLViewHeight*(1.0f - currentHeight) / 2.0f);
            horizontalRlLine2.setLayoutParams(horizontalLine2Params);
        }
    }
    /**
     * Puts a bar's center near a quarter of toolBarHeight and returns its bottom edge. With
     * toolBarHeight 200 and a 60 px bar the top is |50 - 30| = 20 and it returns 80. Math.abs
     * keeps the margin non-negative when the bar is taller, as a 140 px bar also gives 20.
     */
    private int adjustSeekBarLayout(View seekBar){
        int top = toolBarHeight/4;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        seekBar.measure(widthMeasureSpec, heightMeasureSpec);
        top = Math.abs(top - seekBar.getMeasuredHeight()/2);
        RelativeLayout.LayoutParams _sll = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
        _sll.topMargin = top;
        seekBar.setLayoutParams(_sll);
        return top+seekBar.getMeasuredHeight();
    }

    private void adjustSwitchLayout(View seekBar,int top){
        // Only sets the top margin of the view passed in, here the mode switch row.
        RelativeLayout.LayoutParams _sll = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
        _sll.topMargin = top;
        seekBar.setLayoutParams(_sll);
    }
}
