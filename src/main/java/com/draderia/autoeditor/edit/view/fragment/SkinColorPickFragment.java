/*
 * Runs a skin-colour picking panel inside the edit screen. It holds a swatches image with a
 * draggable circular picker, a vertical seekbar for the sample size, a preview oval and an
 * eyedropper button. User actions go to a TuneActionListener set through
 * setSkinPColorPickListener, and the host pushes results back through updateSwatches,
 * setPreviewColor and the onShow/onDrag/onStopDragColorPicker methods. The three-slot
 * currentSwathesPosition array (size, x, y) is shared state: the drag and seekbar handlers write
 * to it, the restore methods fill it, and ok() hands it to the listener.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.ButterKnife;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.ui.widget.CircleImageView;
import com.draderia.autoeditor.common.ui.widget.DragableCircleImageView;
import com.draderia.autoeditor.edit.makeup.widget.CommonFineTuneHelpLayout;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.EnhanceFunctionModel;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.gesture.TuneActionListener;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.ui.dialog.VerticalSeekBar;
import com.elrovan.core.CoreDimenRes;
import com.elrovan.core.CoreStyleRes;
import com.elrovan.core.DimenRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;
import org.dallator.library.locale.DensityUtils;

/**
 * Builds on BaseEditFragment, whose initWidgets, cancel and ok hooks frame the panel's life; taps
 * are handled by listeners attached to single views.
 */
public class SkinColorPickFragment extends BaseEditFragment implements View.OnClickListener {

    private static final String TAG = "SkinColorPickFragment";
    private TuneActionListener skinColorPickListener;
    private ImageView mIvColorPicker;
    private CircleImageView mIvPreviewColorOval;
    private ImageView mIvColorSwatches;
    private CommonFineTuneHelpLayout mAdjustHelpLayout;
    Unbinder unbinder;

    private DragableCircleImageView mIvFloatingSwatches;
    private VerticalSeekBar mSwatchesBoderSeekbar;
    private CardView mSwatchesContainer;
    private RelativeLayout mSwatchesInnerContainer;
    private View mCloloPickerOnboarding;
    private Dialog mAdjustHelpDialog;
    private boolean isUnused = true;
    private boolean isSwatchesShow = false;
    int swatchesWidth = 0;
    int swatchesHeight = 0;
    /**
     * Stays false until the user first touches the seekbar, so setProgress calls made while
     * restoring a position are not forwarded as brush-size changes; once set it stays true.
     */
    private boolean isStartSeekbar = false;

    //floating picker position
    private int currentFloatingPickerX = 0;
    private int currentFloatingPickerY = 0;
    /**
     * Container height as a fraction of its width; e.g. a 1080 px screen minus a 40 px margin
     * gives width 1040 and height (int)(1040 * 0.55) = 572.
     */
    private float swatchesContainerRatio = 0.55F;
    /**
     * Inner swatches width as a fraction of the container width: with width 1040 this is 717.6,
     * truncated to 717, while the inner height equals the container's.
     */
    private float swatchesRatio = 0.69F;
    /**
     * Set when the eyedropper is started from its button, so that the next onDragColorPicker call
     * is swallowed once and the swatches stay visible.
     */
    private boolean isColorPickerFromSwatches = false;
    /**
     * Slot 0 is written by the seekbar and slots 1 and 2 by picker drags; ok() passes the whole
     * array to onColorSample.
     */
    private int[] currentSwathesPosition = {0, 0, 0};
    /**
     * When true, setOriginSwatchesData restores from the array given to setOriginPosition instead
     * of from its own position argument.
     */
    private boolean shouldUseOriginPosition = false;

    @Override
    protected int getLayoutRes() {
        return LayoutRes.skin_color_picker_layout;
    }

    @Override
    protected void initData(Bundle bundle, Bundle savedInstanceState) {
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        ((TextView) mRootView.findViewById(IdRes.tv_bottom_title)).setText(getString(StringRes.skin_color_picker));
        mRootView.findViewById(IdRes.tv_bottom_title).requestLayout();
        // The swatches views are looked up before the helpers below use them: the fade-in and
        // sizing act on mSwatchesContainer, and the touch handler moves mIvFloatingSwatches.
        mIvColorSwatches = (ImageView) findViewById(IdRes.iv_color_swatches);
        mSwatchesContainer = (CardView) findViewById(IdRes.cv_skin_swatches_container);
        mSwatchesInnerContainer = (RelativeLayout) findViewById(IdRes.rl_swatches_container_inner);
        mCloloPickerOnboarding = findViewById(IdRes.rl_color_picker_onboarding);
        initDragableSwatchesBtn();
        initSwatchesSeekbar();
        showSwatchesAppearAnim();
        showSwatches();
        initColorPicker();
        initSwatches();
        mIvPreviewColorOval = (CircleImageView) findViewById(IdRes.iv_preview_color_oval);
        // The help dialog opens only on the first visit, because the flag is cleared straight
        // after it is shown.
        if(AppConfig.isBooleanEnabled(mActivity, "IS_COLOR_PICKER")) {
            showHelpDialog();
            AppConfig.saveBoolean(mActivity, "IS_COLOR_PICKER", false);
        }
    }

    private void initColorPicker() {
        mIvColorPicker = (ImageView) findViewById(IdRes.iv_color_picker);
        mIvColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(skinColorPickListener != null) {
                    // Marks the eyedropper as started from this button, so the next
                    // onDragColorPicker call returns early instead of hiding the swatches.
                    isColorPickerFromSwatches = true;
                    mIvColorPicker.setImageResource(DrawableRes.sticker_skin_color_pick_selected);
                    skinColorPickListener.onSelectedChanged(true);
                }
            }
        });
    }

    private void initDragableSwatchesBtn() {
        mIvFloatingSwatches = (DragableCircleImageView) findViewById(IdRes.iv_floating_swatches_picker);
        mIvFloatingSwatches.setOnDragListener(new DragableCircleImageView.OnDragListener() {
            @Override
            public void onDragEnd() {

            }

            @Override
            public void onDrag(int x, int y, boolean fromUser) {
                currentFloatingPickerX = x;
                currentFloatingPickerY = y;
                if(skinColorPickListener != null) {
                    skinColorPickListener.onPositionChanged(x, y);
                }
                currentSwathesPosition[1] = x;
                currentSwathesPosition[2] = y;
            }
        });
    }

    private void initSwatchesSeekbar() {
        mSwatchesBoderSeekbar = (VerticalSeekBar) findViewById(IdRes.sb_swatches_border);
        // Progress runs from 0 to 511 and is passed unchanged as the brush size.
        mSwatchesBoderSeekbar.setMax(511);
        mSwatchesBoderSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Until a touch has started, progress changes leave slot 0 as it was restored and
                // reach no listener.
                if(!isStartSeekbar) {
                    return;
                }
                currentSwathesPosition[0] =  progress;
                if(skinColorPickListener != null) {
                    skinColorPickListener.onBrushSizeChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isStartSeekbar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Sizes the container to the screen width less a margin, with a height of 0.55 of that width,
     * then makes the inner area 0.69 of the width at full height, and reports that inner size to
     * the listener via onDragged.
     */
    private void showSwatches() {
        isSwatchesShow = true;
        mSwatchesContainer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams)mSwatchesContainer.getLayoutParams();
        layoutParams.width = DensityUtils.getScreenWidth() - getResources().getDimensionPixelOffset(DimenRes.toolbar_button_margin);
        layoutParams.height = (int)(layoutParams.width * swatchesContainerRatio);
        mSwatchesContainer.setLayoutParams(layoutParams);
        ConstraintLayout.LayoutParams  layoutParamsInner = (ConstraintLayout.LayoutParams)mSwatchesInnerContainer.getLayoutParams();
        layoutParamsInner. height = layoutParams.height;
        layoutParamsInner. width = (int)(layoutParams.width * swatchesRatio);
        mSwatchesInnerContainer.setLayoutParams(layoutParamsInner);
        skinColorPickListener.onDragged(layoutParamsInner.width, layoutParamsInner.height);
    }

    private void showSwatchesAppearAnim() {
        // ObjectAnimator drives the view's alpha through its setter, fading the container in over
        // 300 ms.
        ObjectAnimator appearAnimator = ObjectAnimator.ofFloat(mSwatchesContainer, "Alpha", 0.0F, 1.0F);
        appearAnimator.setDuration(300);
        appearAnimator.start();
    }

    /**
     * Fades out over 300 ms and hides the container with GONE only when the animation ends, so it
     * stays laid out while it fades.
     */
    private void showSwatchesDismissAnim() {
        ObjectAnimator appearAnimator = ObjectAnimator.ofFloat(mSwatchesContainer, "Alpha", 1.0F, 0.0F);
        appearAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSwatchesContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        appearAnimator.setDuration(300);
        appearAnimator.start();
    }

    /**
     * Any touch on the swatches image, whatever its action, jumps the picker to the touch point.
     */
    public void initSwatches() {
        mIvColorSwatches.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mIvFloatingSwatches != null) {
                    mIvFloatingSwatches.moveTo((int)event.getX(), (int)event.getY(), true, false);   
                }

                // Returning true consumes the gesture, so the view keeps getting move events after
                // the first touch.
                return true;
            }
        });
    }

    public void setSkinPColorPickListener(final TuneActionListener skinColorPickListener) {
        this.skinColorPickListener = skinColorPickListener;
    }

    @Override
    protected String getEditFucName() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }
   
    @Override
    protected BaseFunctionModel getFeatureModel() {
        return new EnhanceFunctionModel();
    }

    @Override
    protected void go2VideoHelp() {
        StringValidator.validate("tools_background_adjustment_tutorial");
        showHelpDialog();
    }
    

    @Override
    protected void cancel() {
        // Hides the onboarding hint, fades the swatches out and notifies the listener, all before
        // the base class runs its own cancel.
        if(mCloloPickerOnboarding.getVisibility() == View.VISIBLE) {
            mCloloPickerOnboarding.setVisibility(View.GONE);
        }
        showSwatchesDismissAnim();
        if(skinColorPickListener !=null) {
            skinColorPickListener.onCancel();
        }
        super.cancel();
    }

    /**
     * Public entry that lets the host run the protected cancel path.
     */
    public void doCancel() {
        cancel();
    }

    @Override
    protected void ok() {
        // The listener can veto closing: if onColorSample returns false, the panel stays open with
        // the swatches still shown; with no listener the panel closes at once.
        if (skinColorPickListener != null
                && !skinColorPickListener.onColorSample(currentSwathesPosition)) {
            return;
        }
        showSwatchesDismissAnim();
        super.ok();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * After the new swatches bitmap is shown, the last stored picker position is reported to the
     * listener again against the new image.
     */
    public void updateSwatches(final Bitmap image) {
        mIvColorSwatches.setImageBitmap(image);
        if(skinColorPickListener != null) {
            skinColorPickListener.onPositionChanged(currentFloatingPickerX, currentFloatingPickerY);
        }
    }

    public void onShowColorPicker() {
        mIvColorPicker.setImageResource(DrawableRes.sticker_skin_color_pick_selected);
    }

    /**
     * Swaps the swatches for the onboarding hint while the eyedropper is dragged, unless the drag
     * started from the button; in that case the flag is used up and nothing changes.
     */
    public void onDragColorPicker() {
        if(isColorPickerFromSwatches) {
            isColorPickerFromSwatches = false;
            return;
        }
        mSwatchesContainer.setVisibility(View.GONE);
        mCloloPickerOnboarding.setVisibility(View.VISIBLE);
    }

    public void onStopDragColorPicker() {
        // Does nothing if the views have not been bound yet; otherwise it restores the idle icon
        // and brings the swatches back.
        if(mIvColorPicker == null || mSwatchesContainer == null || mCloloPickerOnboarding ==null) {
            return;
        }
        
        mIvColorPicker.setImageResource(DrawableRes.sticker_skin_color_pick);
        mSwatchesContainer.setVisibility(View.VISIBLE);
        mCloloPickerOnboarding.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds ButterKnife onto the view created by the base class; the binding is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later drag and seekbar writes also
     * show up in the caller's array.
     */
    public void setOriginPosition(int[] position) {
        //swatchesBrushSize, swatchesX, swatchesY
        currentSwathesPosition = position;
        shouldUseOriginPosition = true;
    }

    //Set position params
    public void setOriginSwatchesData(int[] position, Bitmap image, int[] colors) {
        // Posted to the swatches view, so the restore runs later on the UI thread rather than
        // inside this call.
        mIvColorSwatches.post(new Runnable() {
            @Override
            public void run() {
                setPreviewColor(colors);
                // Example: after setOriginPosition({120, 40, 60}), the seekbar goes to 120 and the
                // picker to (40, 60), whatever position holds.
                if(shouldUseOriginPosition) {
                    if(mSwatchesBoderSeekbar != null) {
                        mSwatchesBoderSeekbar.setProgress(currentSwathesPosition[0]);
                    }
                    currentFloatingPickerX = currentSwathesPosition[1];
                    currentFloatingPickerY = currentSwathesPosition[2];
                } else {
                    if (mSwatchesBoderSeekbar != null) {
                        mSwatchesBoderSeekbar.setProgress(position[0]);
                    }
                    currentFloatingPickerX = position[1];
                    currentFloatingPickerY = position[2];
                    // Copies value by value instead of reassigning, so an array shared earlier
                    // keeps getting updates; position needs at least three entries.
                    for (int i = 0; i < currentSwathesPosition.length; i++) {
                        currentSwathesPosition[i] = position[i];
                    }
                }
                if(mIvFloatingSwatches !=null) {
                    // The picker is placed at the coordinates chosen by the branch above.
                    mIvFloatingSwatches.moveTo(currentFloatingPickerX, currentFloatingPickerY, false, false);
                }
                mIvColorSwatches.setImageBitmap(image);
            }
        });
    }

    /**
     * Expects red, green and blue at indexes 0 to 2, each from 0 to 255 for Color.rgb; posting the
     * work lets callers on any thread update the oval.
     */
    public void setPreviewColor(int[] rgbArray) {
        mIvPreviewColorOval.post(new Runnable() {
            @Override
            public void run() {
                ColorDrawable previewColor = new ColorDrawable(Color.rgb(rgbArray[0], rgbArray[1], rgbArray[2]));
                mIvPreviewColorOval.setImageDrawable(previewColor);
            }
        });
    }

    public void showHelpDialog() {
        // The dialog is built once and reused; its cancel callback dismisses it and drops the
        // reference, so the next call builds a new one.
        if (mAdjustHelpDialog == null) {
            mAdjustHelpDialog = new Dialog(getContext(), CoreStyleRes.help_dialog);
            mAdjustHelpLayout = new CommonFineTuneHelpLayout.Builder(getContext())
                    .setTitleRes(StringRes.tuning_help_text_skin_color)
                    .setImageResId(DrawableRes.sticker_adjust_help_preview08)
                    .setVideoResId(CoreDimenRes.tuning_help_video_skin_color)
                    .setCancelListener(() -> {
                        if (mAdjustHelpDialog != null){
                            mAdjustHelpDialog.dismiss();
                            mAdjustHelpDialog = null;
                        }
                    })
                    .build();
            mAdjustHelpDialog.setContentView(mAdjustHelpLayout);
            mAdjustHelpDialog.setCancelable(true);
            mAdjustHelpDialog.setCanceledOnTouchOutside(true);
        }
        mAdjustHelpDialog.show();
        // Set again on each call; when the dialog closes, it runs the brush-hint check tied to the
        // given preference key.
        mAdjustHelpDialog.setOnDismissListener(dialog -> {
            checkFirstShowBrushHint("IS_FIRST_COLOR_PICKEER_BRUSH_HINT");
        });
    }
}
