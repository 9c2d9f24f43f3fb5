/*
 * Runs the brush fine-tune screen for hair dye on top of a GL scrawl tool. initData(Bundle) first
 * reads whether hair is present, logs entry, and then builds the tool, hands it to the
 * HairDyeFineTuneView behaviour, and starts in mild-brush mode with a full mask forced when hair
 * is present. Touches on the brush button return the tool to mild mode. Saving is intercepted so
 * that the behaviour receives the result image. The fragment registers itself as the base class's
 * sub-function listener, forwards events to the outer listener, and adds a GL reset after dismiss
 * animations. A help dialog with a video is shown on first use and on request, and its playback
 * follows pause and resume.
 */
package com.draderia.autoeditor.edit.hairdye;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.edit.hairdye.renderer.HairDyeFineTuneTool;
import com.draderia.autoeditor.edit.hairdye.view2.HairDyeFineTuneView;
import com.draderia.autoeditor.edit.makeup.widget.CommonFineTuneHelpLayout;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.fragment.base.BaseScrawlFragment;
import com.draderia.library.validation.StringValidator;
import com.elrovan.core.R;

import org.dallator.core.types.NativeBitmap;

/**
 * 换发精修界面
 */
public class HairDyeFineTuneFragment extends BaseScrawlFragment<HairDyeFineTuneTool> implements BaseEditFragment.SubFunctionEventListener {

    /**
     * The outer listener that setOnSubFunctionEventListener receives. The base class gets this
     * fragment instead, and events are passed on to this one.
     */
    private BaseEditFragment.SubFunctionEventListener mFineTuneFunctionEventListener;

    private ImageView mIvFineTuneBrush;
    private TextView mTvFineTuneBrush;

    public static final String TAG_HAS_HAIR = "tag_has_hair";
    /**
     * Stays false when no argument bundle arrives. When a bundle exists without the key, it
     * defaults to true. Once a mild stroke starts, onScrawlStart sets it to true.
     */
    private boolean hasHair;

    private Dialog mFineTuneHelpDialog;
    private CommonFineTuneHelpLayout mFineTuneHelpLayout;

    private void initData() {
        // The tool has to exist before the behaviour is given it and before initGLTool runs.
        // hasHair must already be read for setForceFullMask at the end.
        mScrawlGLTool = new HairDyeFineTuneTool(mActivity, mGLSurfaceView, mUpShowView, mGLConfig);

        HairDyeFineTuneView findBehavior = findBehavior(HairDyeFineTuneView.class);
        if (findBehavior != null) {
            //查找并初始化自身处理的工具
            findBehavior.initHairDyeFineTuneGLTools(mScrawlGLTool);
        }

        initGLTool();
        //默认使用轻刷
        mScrawlGLTool.useMildScrawl();
        mCurrentMode = Mode.SCRAWL_MILD;
        mScrawlGLTool.initScrawlState();
        mScrawlGLTool.setForceFullMask(hasHair);
    }

    private void initViews(View contentView) {
        TextView mainTabTitle = contentView.findViewById(R.id.main_tab_title);
        mainTabTitle.setText(R.string.retouch);

        contentView.findViewById(R.id.navRight).setOnTouchListener(this);

        mIvFineTuneBrush = contentView.findViewById(R.id.iv_smooth_skin);
        mTvFineTuneBrush = contentView.findViewById(R.id.tv_smooth_skin);
        //默认选中笔刷
        mIvFineTuneBrush.setImageResource(R.drawable.fine_tune_brush_selected_view);
        mTvFineTuneBrush.setTextColor(getResources().getColor(R.color.hair_dye_select));
        addPenSizeAdjustFunction(contentView, (TextView) contentView.findViewById(R.id.ivPenSize));

        // On first entry, the help dialog is shown and the flag is cleared, and the brush hint
        // comes from the dialog's dismiss listener. On later entries, the hint check runs
        // directly.
        if (AppConfig.isFirstHairDyeFine(getContext())) {
            showHelpDialog();
            AppConfig.setFirstHairDyeFine(getContext(), false);
        } else {
            checkFirstShowBrushHint("IS_FIRST_HAIR_DYE_FINE_TUNE_BRUSH_HINT");
        }

        //防止误触下一层级的控件
        findViewById(R.id.func_scroll_view).setOnTouchListener((v, event) -> true);
    }

    private boolean onTouchBrush(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //不在轻刷模式时切换回笔刷
            if (mCurrentMode != Mode.SCRAWL_MILD) {
                smoothSevereBtnSelected();
            }
        }

        // Every event, not only ACTION_DOWN, is passed to the base class's scrawl-area animation
        // handling, and its result decides whether the touch is consumed.
        return super.onTouchShowScrawlAreaAnim(event);
    }

    private void smoothSevereBtnSelected() {
        // Runs while mCurrentMode still holds the previous mode, so the icons of that mode are
        // reset before mild mode is selected again.
        clearIconStatus();
        mCurrentMode = Mode.SCRAWL_MILD;
        mScrawlGLTool.useMildScrawl();
        mIvFineTuneBrush.setImageResource(R.drawable.fine_tune_brush_selected_view);
        mTvFineTuneBrush.setTextColor(getResources().getColor(R.color.hair_dye_select));
    }

    @Override
    protected void clearIconStatus() {
        super.clearIconStatus();
        ColorStateList colorStateList = getResources().getColorStateList(R.color.color_control_item_btn);
        // Only the brush icon belongs to this screen, and it is reset only while mild mode is
        // current.
        if (mCurrentMode == Mode.SCRAWL_MILD) {
            mIvFineTuneBrush.setImageResource(R.drawable.fine_tune_brush_view);
            mTvFineTuneBrush.setTextColor(colorStateList);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_hair_dye_fine_tune;
    }

    @Override
    protected void initData(Bundle param, Bundle savedInstanceState) {
        super.initData(param, savedInstanceState);
        if (param != null) {
            hasHair = param.getBoolean(TAG_HAS_HAIR, true);
        }
        PageNavigator.getInstance().pushParams(EventBuilder.create("hairdye_finetune_enter"));
        initData();
        updateButtonStatus();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(mRootView);
    }

    @Override
    protected boolean needShowBrushHint() {
        return true;
    }

    @Override
    protected String getEditFucName() {
        return null;
    }

    @Override
    public void onFragmentDismissAnimEnd(Class<? extends BaseEditFragment> aClass) {
        // Forwarded first, then the behaviour's GL state is reset, whether or not an outer
        // listener is set.
        if (mFineTuneFunctionEventListener != null) {
            mFineTuneFunctionEventListener.onFragmentDismissAnimEnd(aClass);
        }
        HairDyeFineTuneView findBehavior = findBehavior(HairDyeFineTuneView.class);
        if (findBehavior != null) {
            findBehavior.resetOpenGLStatus();
        }
    }

    @Override
    public void setOnSubFunctionEventListener(SubFunctionEventListener subFunctionEventListener) {
        this.mFineTuneFunctionEventListener = subFunctionEventListener;
        super.setOnSubFunctionEventListener(this);
    }

    @Override
    protected boolean onInterceptSaveImg(NativeBitmap originBitmap) {
        HairDyeFineTuneView findBehavior = findBehavior(HairDyeFineTuneView.class);
        // The image goes to the behaviour and the native bitmap is recycled only when it is usable
        // and the behaviour exists. Otherwise nothing is handed over, yet the save is still
        // reported as handled.
        if (originBitmap != null && !originBitmap.isRecycled() && findBehavior != null) {
            findBehavior.updateResultBitmap(originBitmap.getImage());
            originBitmap.recycle();
        }
        //拦截保存，由当前view接管完成
        return true;
    }

    @Override
    public void onCancel() {
        StringValidator.validate("retouch_hairdye_finetune_discard");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Before the tool exists, touches are not consumed.
        if (mScrawlGLTool == null) {
            return false;
        }
        if (v.getId() != R.id.navRight) {
            return super.onTouch(v, event);
        }
        return onTouchBrush(event);
    }

    @Override
    protected void showOrDismissCompareTip() {
        // The compare tip is shown once there is an undoable stroke or hair was reported present
        // from the start.
        if (mScrawlGLTool.canUndo() || hasHair) {
            showCompareTipPopupWindow(btnOri);
        } else {
            dismissCompareTipPopupWindow();
        }
    }

    @Override
    protected void updateButtonStatus() {
        super.updateButtonStatus();
        // The compare button depends only on hasHair, whatever the base class set before.
        btnOri.setVisibility(hasHair ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onScrawlStart() {
        super.onScrawlStart();
        // The first mild stroke marks hair as present, so later updateButtonStatus calls keep the
        // compare button visible and the full mask stays forced.
        if (mCurrentMode == Mode.SCRAWL_MILD) {
            btnOri.setVisibility(View.VISIBLE);
            hasHair = true;
            mScrawlGLTool.setForceFullMask(true);
        }
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        PageNavigator.getInstance().pushParams(EventBuilder.create("hairdye_finetune_use"));
    }

    @Override
    protected boolean hasLibraryBtn() {
        return true;
    }

    @Override
    public void onApply() {
        StringValidator.validate("retouch_hairdye_finetune_save");
    }

    @Override
    public void onMakeUpNoFaceCancel(Class<? extends BaseEditFragment> aClass) {
        if (mFineTuneFunctionEventListener != null) {
            mFineTuneFunctionEventListener.onMakeUpNoFaceCancel(aClass);
        }
    }

    @Override
    protected void go2VideoHelp() {
        showHelpDialog();
    }

    public void showHelpDialog() {
        // The dialog is built once and reused. The layout's cancel action dismisses it and drops
        // the reference, so the next call builds a fresh one. Closing it by back press or an
        // outside touch keeps the reference.
        if (mFineTuneHelpDialog == null) {
            mFineTuneHelpDialog = new Dialog(getContext(), R.style.CutoutHelpDialog);
            mFineTuneHelpLayout = new CommonFineTuneHelpLayout.Builder(getContext())
                    .setTitleRes(R.string.how_to_use_article)
                    .setImageResId(R.drawable.hair_dye_noselfie)
                    .setVideoResId(R.raw.hair_dye_fine_tune_help_video)
                    .setCancelListener(() -> {
                        if (mFineTuneHelpDialog != null) {
                            mFineTuneHelpDialog.dismiss();
                            mFineTuneHelpDialog = null;
                        }
                    })
                    .build();
            mFineTuneHelpDialog.setContentView(mFineTuneHelpLayout);
            mFineTuneHelpDialog.setCancelable(true);
            mFineTuneHelpDialog.setCanceledOnTouchOutside(true);
        }
        mFineTuneHelpDialog.show();
        // Set again on every show, so each dismissal runs the brush-hint check.
        mFineTuneHelpDialog.setOnDismissListener(dialog -> checkFirstShowBrushHint("IS_FIRST_HAIR_DYE_FINE_TUNE_BRUSH_HINT"));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFineTuneHelpLayout != null) {
            mFineTuneHelpLayout.pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only when the dialog is actually showing, while onPause always pauses
        // an existing layout.
        if (mFineTuneHelpDialog != null && mFineTuneHelpDialog.isShowing()) {
            if (mFineTuneHelpLayout != null) {
                mFineTuneHelpLayout.resumePlayback();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog's window does not outlive the fragment.
        if (mFineTuneHelpDialog != null) {
            mFineTuneHelpDialog.dismiss();
        }
    }

    @Override
    protected void selectLastMode() {
        super.selectLastMode();
        // After the base class restores the previous mode, mild mode also needs its tool and brush
        // button state applied again, which smoothSevereBtnSelected does.
        switch (mLastMode) {
            case SCRAWL_MILD:
                smoothSevereBtnSelected();
                break;
            default:
                break;
        }
    }

}
