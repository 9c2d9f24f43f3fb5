/*
 * Runs the skin-tone editing screen. The user paints a chosen skin color onto the photo, erases
 * it, or lets an auto mode apply it through a skin mask segmented from the image, and the rendered
 * result is then committed to the edit controller. SkinTuneView does the GL drawing, undo/redo and
 * color sampling. This fragment turns button touches into modes tracked in mCurrentMode and
 * mLastMode, and shows or hides the palette list, the alpha seek bar and the compare bar around
 * each stroke. A child SkinColorPickFragment and a draggable picker over the canvas let the user
 * sample a custom color, whose results arrive through callbacks and are moved to the main thread.
 * Custom colors are stored as JSON in preferences and count as premium, so saving one goes through
 * the lock, free-use and purchase checks in ok().
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.camera.view.widget.CommonProgressDialog;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.ui.widget.CircleImageView;
import com.draderia.autoeditor.common.ui.widget.CommonTips;
import com.draderia.autoeditor.common.ui.widget.DragableCircleImageView;
import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.SkinToneFunctionModel;
import com.draderia.autoeditor.edit.tools.bokeh.ImageSegmentExecutor;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.edit.view.fragment.base.BaseOpenGlFragment;
import com.draderia.autoeditor.edit.view.fragment.base.BaseScrawlFragment;
import com.draderia.autoeditor.edit.view.fragment.deeplink.EditRouterParams;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.edit.view.widget.SkinUpShowView;
import com.draderia.autoeditor.edit.view.widget.SkinVerticalAdapter;
import com.draderia.autoeditor.edit.view.widget.SkinVerticalQuickAdapter;
import com.draderia.autoeditor.edit.view.widget.WaterView;
import com.draderia.autoeditor.gesture.ColorPickListener;
import com.draderia.autoeditor.gesture.SkinColorPalette;
import com.draderia.autoeditor.gesture.SkinTuneView;
import com.draderia.autoeditor.gesture.TouchListener;
import com.draderia.autoeditor.gesture.TuneActionListener;
import com.draderia.autoeditor.penadjust.SeekBarPanel;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.BitmapUtils;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.FilePathUtils;
import com.draderia.library.common.util.ThreadPoolManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DimenRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;
import org.dallator.library.locale.DensityUtils;
import org.dallator.library.opengl.anim.AnimationTiming;

import java.util.ArrayList;
import java.util.List;

import org.dallator.core.types.NativeBitmap;

public class SkinFragment extends BaseOpenGlFragment implements View.OnClickListener, SkinVerticalAdapter.OnSkinItemTouchListener, TouchListener {
    /**
     * Bundle keys written in onSaveParamsBundle and read back from getArguments() in initData and
     * initScaleView, so the palette selection and alpha level can be restored when the fragment is
     * recreated.
     */
    private static final String CURRENT_POSITION = "current_position";
    /**
     * Matched as a substring of the deep link's original base URL in isSkinAutoDeepLink, not
     * compared as the whole URL.
     */
    private static final String DEEP_LINK_SKIN_TONE_AUTO = "f_skin_tone_auto";
    private static final String SB_PROGRESS = "sb_progress";


    private TextView mTvBlurry;
    private TextView mTvAuto;

    protected TextView mTvEraser;
    protected ImageView mIvEraser;
    private ImageView mIvBlurry;
    private ImageView mIvAuto;


    /**
     * The active tool. Each selector clears the previous button's highlight with clearIconStatus
     * before it overwrites this, so the order of those two steps matters.
     */
    protected BaseScrawlFragment.Mode mCurrentMode;
    protected BaseScrawlFragment.Mode mLastMode; // 上次模式


    private SeekBarPanel mPenSizeAdjustController;
    /**
     * Brush diameter ranges from 3/75 to 13/75 of the screen width. On a 1080 px wide screen that
     * gives 43.2 to 187.2 px, and mUnit below becomes 1.44 px per seek-bar step.
     */
    private float mMinPenSize = DensityUtils.getScreenWidth() * 3f / 75;
    private float mMaxPenSize = DensityUtils.getScreenWidth() * 13f / 75;
    /**
     * Pixel size of one step of the 0–100 pen-size bar. The brush size is always min + mUnit *
     * progress, so progress 35 on a 1080 px screen gives 43.2 + 50.4 = 93.6, which is cast down to
     * 93 for the GL brush.
     */
    private float mUnit = (mMaxPenSize - mMinPenSize) / 100;
    private ViewGroup mSkinListContainer;
    private CircleImageView mIvCurrentSkin;
    private DragableCircleImageView mIvColorPicker;
    private RelativeLayout mRlScale;
    private SeekBar mSbScale;
    private TextView mTvScale;
    private RelativeLayout mColorPickerContainer;
    private View mCompareBar;

    private SkinUpShowView upShowView;
    private SkinTuneView skinGLTool;


    /**
     * Index into the palette list of the selected swatch, or -1 when none was restored. It is
     * saved in onSaveParamsBundle and set back to 0 after a custom color is added at the top.
     */
    private int mCurrentPosition = -1;
    /**
     * True while the brush color is a custom (premium) color. It drives the purchase dialog and
     * the save interception in ok(), and the analytics flag in statisticsOk.
     */
    private boolean isUsePremiumColor = false;
    private CommonProgressDialog mProcessDialog;

    private ImageView mIvPaidColorPad;
    SkinColorPickFragment skinColorPickFragment;
    /**
     * Pixel size of the swatch area in the child picker, reported through onDragged. It must be
     * non-zero before onPositionMatched runs, because that path creates a bitmap of this size and
     * Bitmap.createBitmap rejects a zero width or height.
     */
    int swatchesWidth = 0;
    int swatchesHeight = 0;

    private int[] memorySwatchesPosition = {
            0, 0, 0
    };
    /**
     * Set when the picker opens and the selected palette color already has a stored swatch
     * position. The next onPositionMatched then reuses that stored position instead of overwriting
     * it.
     */
    private boolean shouldUseMemoryColorPos = false;

    /**
     * Last canvas point of the draggable picker. The value 0,0 in both means nothing is
     * remembered, and showColorPicker then centers the picker.
     */
    private int memoryColorPickerX = 0;
    private int memoryColorPickerY = 0;

    private View mColorPickerOverlay;

    /**
     * True from showSkinColorPickFragment until the child picker is confirmed or cancelled.
     * showColorPicker does nothing unless it is set, and onBackPressed uses it to route Back to
     * the child.
     */
    private boolean isSkinPickerFragmentShow = false;

    private RecyclerView verticalRecyclerView;
    private SkinVerticalQuickAdapter skinVerticalQuickAdapter;

    /**
     * RGB of the color the brush currently paints, starting as 92, 75, 34. Several paths copy into
     * it element by element, and the brush color and preview are refreshed from it.
     */
    private int[] currentColorArray = new int[]{
            92,
            75,
            34
    };

    private WaterView mUpShowWaterView;
    /**
     * Scratch RGB filled by picker reads (readResult and onColorPicked). It is copied into
     * currentColorArray only when the user confirms in onColorSample.
     */
    private int[] tempColor = new int[]{
            0, 0, 0
    };
    /**
     * The custom color written to and read from the "CustomColor" preference as a three-element
     * JSON list.
     */
    private int[] saveColor = new int[]{
            0, 0, 0
    };
    private int[] memoryColor = new int[]{
            0, 0, 0
    };

    /**
     * Boxed copy of saveColor used only for the Gson round trip in saveCustomColor and
     * readCustomColor.
     */
    private ArrayList<Integer> saveColorList = new ArrayList<>();
    /**
     * Set whenever a new color is sampled, so onColorSample applies tempColor only if something
     * actually changed while the picker was open.
     */
    private boolean isCurrentColorChange = false;
    private PopupWindow mAdjustTooltips;
    /**
     * Skin segmentation mask, computed lazily by scrawlAutoBtnSelected and recycled in onDestroy.
     * hasBody records whether it has any opaque pixel, and isDetectingBody blocks a second
     * segmentation while one is running.
     */
    private Bitmap skinBitmap = null;
    private boolean hasBody;
    private boolean isDetectingBody;
    /**
     * Remembers that the premium hint was hidden when pen-size mode opened, so the pen-size
     * dismiss listener can show it again. dismissCompareBar clears it.
     */
    private boolean shouldShowPremium = false;

    /**
     * Starts in SCRAWL_SEVERE, but initData switches the mode to BLURRY before the user can touch
     * anything.
     */
    public SkinFragment() {
        mCurrentMode = BaseScrawlFragment.Mode.SCRAWL_SEVERE;
        mLastMode = mCurrentMode;
    }

    private Bitmap swatchesBitmap = null;

    /**
     * False until a custom swatch has been inserted at list index 0. After that, later custom
     * colors replace that entry through updateSelectedColor instead of adding another row.
     */
    private boolean hasUpdateListSwatches = false;
    private Runnable mLongPressRunnable;
    /**
     * Armed by handleStopDragColorPicker so that only the first completed (non-moving) read after
     * a drag stop asks the GL tool for the swatch position of the new color.
     */
    private boolean hasStopUpdateColor = false;

    /**
     * Created lazily on the first tool-button touch and reused, so one fade-out animation at a
     * time can be restarted or cancelled.
     */
    private DismissAnimRunnable mScrawlAreaDismissAnim;

    /**
     * Drives the pen-size panel. A tap toggles between pen-size mode and the previous tool, and
     * dragging resizes the preview circle and the GL brush together.
     */
    private SeekBarPanel.ProgressListener mPenSizeAdjustListener = new SeekBarPanel.ProgressListener() {
        @Override
        public void onTouchDown() {
            // On entering pen-size mode the compare bar, alpha bar and palette are hidden so that
            // only the size preview shows. The premium hint is hidden and flagged so the dismiss
            // listener in initViews can bring it back.
            if (mCurrentMode != BaseScrawlFragment.Mode.PEN_SIZE_ADJUST) {
                mCompareBar.setVisibility(View.INVISIBLE);
                dismissSeekBarLayout();
                dismissSkinListBar();
                selectPenSizeAdjustMode();
                if (!isRemiderDisAppear) {
                    hidePremiumHint();
                    shouldShowPremium = true;
                }
            } else {
                // A second tap while already adjusting returns to whichever of brush or eraser was
                // active before.
                selectLastMode();
            }
        }

        @Override
        public void onValueChanged(int progress, boolean fromUser) {
            // The preview gets the exact float size, while both GL brush slots (0 and 1) get the
            // truncated int, so they can differ by under one pixel.
            if (upShowView != null && skinGLTool != null) {
                upShowView.setPenSize(mMinPenSize + mUnit * progress);
                skinGLTool.setBrushSize((int) (mMinPenSize + mUnit * progress), 0);
                skinGLTool.setBrushSize((int) (mMinPenSize + progress * mUnit), 1);
                upShowView.setIsShowSkinCircle(false);
                upShowView.showPenSizeCircle();
            }
        }
    };

    /**
     * Posted 200 ms after a tool-button press. If the finger is still down by then, the
     * surrounding widgets are hidden; a quick tap removes it first, so the UI does not flicker.
     */
    private Runnable LongTouchWidgetDismissRunnable = new Runnable() {
        @Override
        public void run() {
            refreshUIWhenTouchDown();
        }
    };

    /**
     * Gesture state for the color picker overlay. startX/startY anchor the 20 px drag threshold,
     * longPressX/Y feed the long-press runnable, and the two pointer flags keep a pinch from being
     * read as a pick.
     */
    private int startX = 0;
    private int startY = 0;
    private long startTime = 0L;
    private int longPressX = 0;
    private int longPressY = 0;
    private boolean isColorPickerByPressOrDrag = false;
    private boolean isSecondPointerDown = false;
    private boolean isSecondPointerUp = false;

    /**
     * Builds the pen-size panel with a starting progress of 35, which matches the brush size set
     * in initData and the preview size set at the end of initViews.
     */
    private void addPenSizeAdjustFunction(View parent, TextView tvProgress) {
        mPenSizeAdjustController = new SeekBarPanel(mActivity, parent, tvProgress);
        mPenSizeAdjustController.setProgressListener(mPenSizeAdjustListener);
        mPenSizeAdjustController.setProgress(35);
        mPenSizeAdjustController.setAnimated(true);
    }

    /**
     * 通过深度链接进入自动模式时自动选中
     */
    private void autoSelectedIfNeed() {
        // The interrupt check lets a user action cancel the deep-link auto selection before it
        // fires. Both conditions come from the base fragment.
        if (isSkinAutoDeepLink() && !isDeepLinkAutoInterrupt()) {
            scrawlAutoBtnSelected();
        }
    }

    /**
     * Shown only to non-premium users when the config forces the tip and session status 2048 is
     * missing. The dialog callbacks do nothing, and the status is increased right after showing.
     */
    private void checkSkinFreeTips() {
        if (!ProxyManager.getGate().isPremium() && AppConfig.isForceShowSkinFreeTips(getContext()) && AppConfig.isSessionStatusMissing(2048)) {
            DealFaceDialog dealFaceDialog = new DealFaceDialog.Builder().setImageResource(DrawableRes.img_skin_free_tip).setSubtitleText(mActivity.getResources().getString(StringRes.skin_free_tip_subtitle)).setContentText(mActivity.getResources().getString(StringRes.skin_free_tip_content)).setButtonText(mActivity.getResources().getString(StringRes.skin_free_tip_button)).setImageVisible(true).setSubtitleVisible(true).setSecondaryVisible(true).setButtonVisible(true).create(mActivity);
            dealFaceDialog.setCallback(new DealFaceDialog.ActionListener() {
                @Override
                public void onTitleClick() {
                }

                @Override
                public void onConfirm() {

                }
            });
            dealFaceDialog.show();
            AppConfig.increaseSessionStatus(2048);
        }
    }

    /**
     * Resets only the icon and text of the button for the current mode. For pen-size mode it
     * deactivates the panel and hides the size circle instead, so it must run before mCurrentMode
     * changes.
     */
    private void clearIconStatus() {
        ColorStateList colorStateList = getResources().getColorStateList(ColorRes.scrawl_btn_text);
        if (mCurrentMode == BaseScrawlFragment.Mode.PEN_SIZE_ADJUST) {
            mPenSizeAdjustController.deactivate();
            upShowView.hidePenSizeCircle();
        } else if (mCurrentMode == BaseScrawlFragment.Mode.ERASER) {
            mIvEraser.setImageResource(DrawableRes.ic_eraser_normal);
            mTvEraser.setTextColor(colorStateList);
        } else if (mCurrentMode == BaseScrawlFragment.Mode.BLURRY) {
            mIvBlurry.setImageResource(DrawableRes.ic_brush_normal);
            mTvBlurry.setTextColor(colorStateList);
        } else if (mCurrentMode == BaseScrawlFragment.Mode.AUTO) {
            mIvAuto.setImageResource(DrawableRes.ic_auto_normal);
            mTvAuto.setTextColor(colorStateList);
        }
    }

    private void clearMemoryColorPickerPosition() {
        memoryColorPickerX = 0;
        memoryColorPickerY = 0;
    }

    /**
     * Element-wise equality of two color arrays. Arrays of different length are unequal, and the
     * loop returns at the first differing channel.
     */
    private boolean compareColor(int[] colors, int[] colorsOther) {
        if (colors.length != colorsOther.length) {
            return false;
        }
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] != colorsOther[i]) {
                return false;
            }
        }
        return true;
    }

    private void dismissLoading() {
        if (mProcessDialog != null) {
            mProcessDialog.dismiss();
        }
    }

    /**
     * When the alpha bar is visible it is hidden and onSeekbarDismiss runs at once. Otherwise
     * onSeekbarDismiss is posted, so it runs after the current mode change finishes and can
     * reactivate the pen-size panel.
     */
    private void dismissSeekBarLayout() {
        if (mRlScale.getVisibility() == View.VISIBLE) {
            mRlScale.setVisibility(View.GONE);
            onSeekbarDismiss();
        } else {
            this.mHandler.post(() -> SkinFragment.this.onSeekbarDismiss());
        }
    }

    private void dismissSkinListBar() {
        mSkinListContainer.setVisibility(View.GONE);
        mIvCurrentSkin.setVisibility(View.GONE);
    }

    /**
     * Ends a picker drag. It restores the picker container, tells the child fragment, and hides
     * the picker and its water-drop preview. With requestPosition set, it asks the GL tool where
     * tempColor lies in the swatch, and the answer comes back through onPositionMatched.
     */
    private void handleStopDragColorPicker(boolean requestPosition) {
        isCurrentColorChange = true;
        hasStopUpdateColor = true;
        mColorPickerContainer.setVisibility(View.VISIBLE);
        SkinColorPickFragment pickFragment = skinColorPickFragment;
        if (pickFragment != null) {
            pickFragment.onStopDragColorPicker();
        }
        mIvColorPicker.setVisibility(View.GONE);
        mUpShowWaterView.setVisibility(View.GONE);
        if (requestPosition) {
            SkinTuneView tuneView = skinGLTool;
            int[] color = tempColor;
            tuneView.requestPositionOfColor(color[0], color[1], color[2], swatchesWidth, swatchesHeight);
        }
    }

    private void initColorPaidBtn() {
        ImageView imageView = (ImageView) findViewById(IdRes.iv_color_pad);
        mIvPaidColorPad = imageView;
        imageView.setOnClickListener(this);
    }

    /**
     * Wires the canvas overlay used while the custom picker is open. A long press or a drag beyond
     * 20 px brings up the picker under the finger, and a second finger cancels picking so the
     * gesture can pan or zoom the canvas.
     */
    private void initColorPickerContainer() {
        mUpShowWaterView = (WaterView) findViewById(IdRes.water_view);
        mIvColorPicker.setUpShowWaterView(mUpShowWaterView);
        this.mLongPressRunnable = new Runnable() {
            @Override
            public void run() {
                // notifyMove is false here because dragTo below moves the picker to the same point
                // itself.
                showColorPicker(longPressX, longPressY, false, true);
                isColorPickerByPressOrDrag = true;
                if (mIvColorPicker != null) {
                    mIvColorPicker.dragTo(longPressX, longPressY);
                }
            }
        };
        mColorPickerOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every event is forwarded to the GL view first, so canvas pan and zoom keep
                // working whatever the picker logic returns.
                SkinTuneView tuneView = skinGLTool;
                if (tuneView != null) {
                    tuneView.dispatchTouch(motionEvent);
                }
                int action = motionEvent.getAction();
                // getAction() is compared raw, without masking.
                // ACTION_POINTER_DOWN below matches only a pointer with
                // index 0. ACTION_POINTER_2_DOWN matches a second pointer with index 1.
                if (action == MotionEvent.ACTION_DOWN) {
                    startTime = System.currentTimeMillis();
                    startX = (int) motionEvent.getX();
                    startY = (int) motionEvent.getY();
                    longPressX = startX;
                    longPressY = startY;
                    // After a two-finger gesture, isSecondPointerUp suppresses the long press
                    // until the next full ACTION_UP clears the flags.
                    if (!isSecondPointerUp) {
                        mColorPickerOverlay.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    mColorPickerOverlay.removeCallbacks(mLongPressRunnable);
                    longPressX = 0;
                    longPressY = 0;
                    if (!isSecondPointerUp) {
                        // A plain single-finger lift finishes the pick and requests the swatch
                        // position. After a two-finger gesture the picker is only re-shown in
                        // place (0, 0 means its remembered or centered position).
                        handleStopDragColorPicker(true);
                    } else {
                        mColorPickerContainer.setVisibility(View.VISIBLE);
                        if (isSkinPickerFragmentShow) {
                            if (mIvColorPicker.getVisibility() == View.VISIBLE) {
                                showColorPicker(0, 0, false, false);
                            }
                        }
                    }
                    isColorPickerByPressOrDrag = false;
                    isSecondPointerUp = false;
                    isSecondPointerDown = false;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    if (isSecondPointerDown) {
                        return false;
                    }
                    if (isSecondPointerUp) {
                        return false;
                    }
                    if (isColorPickerByPressOrDrag) {
                        mIvColorPicker.moveTo((int) motionEvent.getX(), (int) motionEvent.getY(), true, false);
                        return true;
                    } else if (Math.abs(motionEvent.getX() - startX) > 20 || Math.abs(motionEvent.getY() - startY) > 20) {
                        showColorPicker((int) motionEvent.getX(), (int) motionEvent.getY(), false, true);
                        isColorPickerByPressOrDrag = true;
                        mColorPickerOverlay.removeCallbacks(mLongPressRunnable);
                        return true;
                    }
                } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    // A pointer-down event with index 0 stops the drag immediately and returns
                    // false, leaving the event to the GL view that already received it above.
                    mColorPickerOverlay.removeCallbacks(mLongPressRunnable);
                    longPressX = 0;
                    longPressY = 0;
                    handleStopDragColorPicker(true);
                    isColorPickerByPressOrDrag = false;
                    return false;
                } else if (action == MotionEvent.ACTION_POINTER_2_DOWN) {
                    isSecondPointerDown = true;
                    // Both flags are set, so later MOVE events are ignored and the final UP takes
                    // the re-show branch instead of committing a pick.
                    isSecondPointerUp = true;
                    mColorPickerOverlay.removeCallbacks(mLongPressRunnable);
                    mColorPickerContainer.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });
    }

    /**
     * Leaves at once if there is no image to edit. Otherwise it configures SkinTuneView with the
     * image, the cache directory, the start color, brush size (progress 35) and alpha from the
     * seek bar, then restores the saved custom color and list position. It must run after
     * initViews, because it reads mSbScale, upShowView and the list adapter.
     */
    private void initData() {
        if (this.mEditController.getEditImage() == null) {
            cancel();
            return;
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            mCurrentPosition = arguments.getInt(CURRENT_POSITION, -1);
        }
        isEditNeedPremiumAnimVA = true;
        skinGLTool = new SkinTuneView(getContext(), this.mGLSurfaceView);
        skinGLTool.setTouchListener(this);
        skinGLTool.setShowView(upShowView);
        skinGLTool.setInputImage(mEditController.getEditImage().getImage(), true);
        skinGLTool.setBrushCachingSteps(FilePathUtils.getFboDirPath(getContext()));
        // Both brush slots are configured the same way, and setBrushMode(0) below selects the
        // painting slot to match the BLURRY mode set just after.
        skinGLTool.setBrushColor(currentColorArray[0], currentColorArray[1], currentColorArray[2]);
        skinGLTool.setBrushSize((int) (mMinPenSize + mUnit * 35), 0);
        skinGLTool.setBrushSize((int) (mMinPenSize + mUnit * 35), 1);
        skinGLTool.setBrushParams(0.1f, 0f, 0f, 0);
        skinGLTool.setBrushParams(0.1f, 0f, 0f, 1);
        skinGLTool.onBrushPositionChanged(4, 0);
        skinGLTool.onBrushPositionChanged(12, 1);
        // The alpha bar's progress 0–100 maps to a skin alpha of 0.0–1.0. For example, the default
        // 50 gives 0.5.
        skinGLTool.setSkinAlpha(((float) mSbScale.getProgress()) / 100.0f);
        upShowView.setSkinContentColor2(Color.argb(255, currentColorArray[0], currentColorArray[1], currentColorArray[2]));
        skinGLTool.setBrushMode(0);
        mCurrentMode = BaseScrawlFragment.Mode.BLURRY;
        initSwatchesPositionChange();
        if (skinVerticalQuickAdapter != null) {
            readCustomColor();
            // A stored custom color is placed at the top of the list. hasUpdateListSwatches is set
            // so that a later custom pick replaces this entry instead of adding a second one.
            if (!saveColorList.isEmpty()) {
                hasUpdateListSwatches = true;
                skinVerticalQuickAdapter.addData(0, SkinColorPalette.getInstance().addColor(saveColor, false, true));
            }
        }

        mIvCurrentSkin.setImageResource(DrawableRes.skin_tone_1);
        // updatePosition needs the adapter filled, so the restored position is applied only after
        // the custom entry has been inserted.
        if (mCurrentPosition > -1) {
            updatePosition(mCurrentPosition);
            verticalRecyclerView.scrollToPosition(mCurrentPosition);
        }
        PageNavigator.getInstance().pushParams(EventBuilder.create("func_enter_skin_tone"));
    }

    /**
     * The bar defaults to 50 unless arguments hold a saved progress of 0 or more. Its listener
     * shows the value while dragging and hides it 500 ms after release.
     */
    private void initScaleView(View view) {
        mRlScale = (RelativeLayout) view.findViewById(IdRes.rl_scale);
        mSbScale = (SeekBar) view.findViewById(IdRes.sb_scale);
        mSbScale.setProgress(50);
        if (getArguments() != null) {
            int progress = getArguments().getInt(SB_PROGRESS, -1);
            if (progress > -1) {
                mSbScale.setProgress(progress);
            }
        }
        mSbScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTvScale.setVisibility(View.VISIBLE);
                mTvScale.setText("" + seekBar.getProgress());
                skinGLTool.setSkinAlpha(((float) progress) / 100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.postDelayed(() -> mTvScale.setVisibility(View.GONE), 500);
            }
        });
        mTvScale = (TextView) view.findViewById(IdRes.tv_scale);
        // mTvProgress is the base fragment's progress label, pointed at the same view here.
        mTvProgress = mTvScale;
    }

    /**
     * Lists the palette vertically with a header row. A tap calls updatePosition with the
     * adapter's position, which also indexes SkinColorPalette.getColors().
     */
    private void initSkinList(View view) {
        this.verticalRecyclerView = (RecyclerView) view.findViewById(IdRes.rv_skin_list);
        this.verticalRecyclerView.setHasFixedSize(true);
        this.verticalRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.verticalRecyclerView.setLayoutManager(linearLayoutManager);
        SkinColorPalette skinColorPalette = SkinColorPalette.getInstance();
        this.skinVerticalQuickAdapter = new SkinVerticalQuickAdapter(skinColorPalette.loadDefaultColors());
        skinVerticalQuickAdapter.setWeeklyTasterPremium(isWeeklyTasterPremium());
        View headerView = getLayoutInflater().inflate(LayoutRes.item_skin_list_header, (ViewGroup) this.verticalRecyclerView.getParent(), false);
        this.skinVerticalQuickAdapter.addHeaderView(headerView);
        this.skinVerticalQuickAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                updatePosition(position);
            }

        });
        this.verticalRecyclerView.setAdapter(this.skinVerticalQuickAdapter);
        // Replaces the animator set a few lines above with one whose add and remove animations
        // take 1 s, so a custom swatch inserted at the top animates in slowly.
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000L);
        itemAnimator.setRemoveDuration(1000L);
        this.verticalRecyclerView.setItemAnimator(itemAnimator);
    }

    /**
     * Handles the two asynchronous answers from the GL tool. A sampled color updates tempColor,
     * the preview and the brush, and a matched swatch position redraws the swatch bitmap and hands
     * it to the child picker. Both answers are moved to the main thread and dropped if the
     * fragment has been detached.
     */
    private void initSwatchesPositionChange() {
        this.skinGLTool.setColorListener(new ColorPickListener() {
            @Override
            public void onColorPicked(int[] color) {
                if (color != null) {
                    SingleThreadUtil.runOnMainThread(() -> {
                        if (!isAdded()) {
                            return;
                        }
                        isCurrentColorChange = true;
                        tempColor = color;
                        // The preview runs through the container's message queue so it happens
                        // after the current layout pass.
                        mColorPickerContainer.post(new SkinColorPreviewTask(SkinFragment.this, color));
                        skinGLTool.setBrushColor(color[0], color[1], color[2]);
                    });
                }
            }

            @Override
            public void onPositionMatched(int[] position) {
                if (position != null && position.length >= 1) {
                    SingleThreadUtil.runOnMainThread(() -> {
                        if (!isAdded()) {
                            return;
                        }
                        // A new bitmap of the current swatch size is allocated on every match and
                        // filled by setColorSample for the matched index position[0].
                        swatchesBitmap = Bitmap.createBitmap(swatchesWidth, swatchesHeight, Bitmap.Config.ARGB_8888);
                        skinGLTool.setColorSample(swatchesBitmap, position[0]);
                        if (skinColorPickFragment != null) {
                            // The flag is used once. The first match after opening the picker
                            // sends the stored override position; every later match stores the new
                            // position on the selected palette color before forwarding it.
                            if (shouldUseMemoryColorPos) {
                                shouldUseMemoryColorPos = false;
                                int[] overrideRgb = SkinColorPalette.getInstance().getSelectedColor().overrideRgb;
                                skinColorPickFragment.setOriginSwatchesData(overrideRgb, swatchesBitmap, tempColor);

                            } else {
                                SkinColorPalette.getInstance().getSelectedColor().setOverrideRgb(position);
                                skinColorPickFragment.setOriginSwatchesData(position, swatchesBitmap, tempColor);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Finds every view and wires the tool buttons to onTouch. The brush button starts highlighted,
     * and the list, picker overlay and pen-size panel are built in that order, because
     * initColorPickerContainer needs the overlay and picker views found here.
     */
    private void initViews(View view) {
        ((TextView) view.findViewById(IdRes.tv_title)).setText(StringRes.skin_tone_title);
        initScaleView(view);
        // 涂抹按钮
        view.findViewById(IdRes.rl_brush).setOnTouchListener(this);
        // 自动按钮
        view.findViewById(IdRes.rl_auto).setOnTouchListener(this);
        mRootView.findViewById(IdRes.rl_eraser).setOnTouchListener(this);
        mIvEraser = mRootView.findViewById(IdRes.iv_eraser);
        mTvEraser = mRootView.findViewById(IdRes.tv_eraser);
        mIvBlurry = (ImageView) view.findViewById(IdRes.iv_brush);
        mIvAuto = (ImageView) view.findViewById(IdRes.iv_auto);
        mTvBlurry = (TextView) view.findViewById(IdRes.tv_brush);
        mTvAuto = (TextView) view.findViewById(IdRes.tv_auto);
        mIvBlurry.setImageResource(DrawableRes.ic_brush_selected);
        mTvBlurry.setTextColor(getResources().getColor(ColorRes.scrawl_btn_text_selected));
        mSkinListContainer = (ViewGroup) findViewById(IdRes.skin_list_container);
        upShowView = (SkinUpShowView) mRootView.findViewById(IdRes.up_show_view);
        mColorPickerContainer = (RelativeLayout) findViewById(IdRes.color_picker_container);
        mIvColorPicker = (DragableCircleImageView) findViewById(IdRes.iv_color_picker);
        mColorPickerOverlay = findViewById(IdRes.color_picker_overlay);
        mIvCurrentSkin = (CircleImageView) findViewById(IdRes.iv_current_skin);
        mCompareBar = findViewById(IdRes.compare_bar);
        initSkinList(view);
        initColorPaidBtn();
        initColorPickerContainer();
        checkSkinFreeTips();
        addPenSizeAdjustFunction(view, null);
        // When the pen-size panel closes, the compare bar and palette come back. The alpha bar is
        // refreshed only when returning to the brush from another tool, and the premium hint comes
        // back if it was hidden on entry and the reminder has gone.
        mPenSizeAdjustController.setDismissListener(() -> {
            mCompareBar.setVisibility(View.VISIBLE);
            showSkinListBar();
            if (mCurrentMode == BaseScrawlFragment.Mode.BLURRY && mLastMode != BaseScrawlFragment.Mode.PEN_SIZE_ADJUST) {
                refreshAlphaSeekBar();
            }
            if (shouldShowPremium && isRemiderDisAppear) {
                showPremiumFeatureHintAnimator();
            }
            shouldShowPremium = false;
        });
        upShowView.setPenSize(mMinPenSize + mUnit * 35);
    }

    /**
     * Marks AUTO as selected, then applies the skin mask if one with a body exists. It returns
     * false when there is no mask or no body, so the caller can close its loading dialog. On
     * success the loading dialog stays until 1.5 s after the mask is applied, and then the tool
     * switches back to the brush.
     */
    private boolean innerScrawlAutoBtnSelected() {
        ColorStateList colorStateList = getResources().getColorStateList(ColorRes.scrawl_btn_text_secondary);
        // Leaving the brush uses the secondary text color here, while clearIconStatus would use
        // the normal one, so the brush button is not fully reset.
        if (mCurrentMode == BaseScrawlFragment.Mode.BLURRY) {
            mTvBlurry.setTextColor(colorStateList);
            mIvBlurry.setImageResource(DrawableRes.ic_brush_normal);
        } else {
            clearIconStatus();
        }
        mCurrentMode = BaseScrawlFragment.Mode.AUTO;
        mIvAuto.setImageResource(DrawableRes.ic_auto_selected);
        mTvAuto.setTextColor(getResources().getColor(ColorRes.scrawl_btn_text_selected));
        // With a recycled or missing mask nothing is applied, but the AUTO highlight set above
        // stays on.
        if (skinBitmap == null || skinBitmap.isRecycled()) {
            return false;
        }
        if (hasBody) {
            showLoading();
            refreshAlphaSeekBar();
            // The mask is applied asynchronously. The delayed callback checks isAdded because the
            // fragment may be gone 1.5 s later.
            skinGLTool.setInputMask(skinBitmap, 36, () -> {
                mHandler.postDelayed(() -> {
                    dismissLoading();
                    if (!isAdded()) {
                        return;
                    }
                    scrawlBlurryBtnSelected();
                    updateButtonStatus();
                }, 1500);
            });
        } else {
            // No opaque pixels in the mask means no person was found. Confirming or dismissing the
            // notice both return to the brush tool.
            DealFaceDialog dealFaceDialog = new DealFaceDialog.Builder().setSubtitleText(mActivity.getResources().getString(StringRes.no_body_tip_subtitle)).setButtonText(mActivity.getResources().getString(StringRes.no_body_tip_button)).setImageVisible(true).setSecondaryVisible(true).setButtonVisible(true).create(mActivity);
            dealFaceDialog.setCallback(new DealFaceDialog.ActionListener() {
                @Override
                public void onTitleClick() {
                }

                @Override
                public void onConfirm() {
                    scrawlBlurryBtnSelected();
                    updateButtonStatus();
                }
            });
            dealFaceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    scrawlBlurryBtnSelected();
                    updateButtonStatus();
                }
            });
            dealFaceDialog.show();
            return false;
        }
        return true;
    }

    /**
     * True only when the fragment was opened by a deep link whose original base URL contains the
     * auto-mode marker.
     */
    private boolean isSkinAutoDeepLink() {
        // 深度链接是否要求自动选中
        if (isDeepLinkIn()) {
            EditRouterParams deepLinkParams = getDeepLinkParams();
            if (deepLinkParams != null) {
                String originalBaseUrl = deepLinkParams.getOriginalBaseUrl();
                if (originalBaseUrl != null && originalBaseUrl.contains(DEEP_LINK_SKIN_TONE_AUTO)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isUsePremiumColor() {
        return isUsePremiumColor;
    }

    /**
     * Runs after the alpha bar closes. In pen-size mode it brings back the size panel and circle,
     * which the bar may have covered.
     */
    private void onSeekbarDismiss() {
        if (mCurrentMode == BaseScrawlFragment.Mode.PEN_SIZE_ADJUST) {
            mPenSizeAdjustController.activate();
            if (upShowView != null) {
                upShowView.setIsShowSkinCircle(false);
                upShowView.showPenSizeCircle();
            }
        }
    }

    /**
     * A press switches to the brush only if another tool is active, and every event then feeds the
     * shared fade and hide handling.
     */
    private boolean onTouchBlurry(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (mCurrentMode != BaseScrawlFragment.Mode.BLURRY) {
                scrawlBlurryBtnSelected();
            }
        }
        return onTouchShowScrawlAreaAnim(motionEvent);
    }

    private boolean onTouchEraser(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (mCurrentMode != BaseScrawlFragment.Mode.ERASER) {
                eraserBtnSelected();
            }
        }
        return onTouchShowScrawlAreaAnim(motionEvent);
    }

    /**
     * Handles a tool-button press: the scrawl overlay shows at full alpha, and surrounding widgets
     * hide after 200 ms. On release the widgets are restored and the overlay fades out over about
     * 800 ms. A cancel restores the widgets and hides the overlay at once. It always returns true,
     * so the button receives the whole gesture.
     */
    private boolean onTouchShowScrawlAreaAnim(MotionEvent motionEvent) {
        if (mScrawlAreaDismissAnim == null) {
            mScrawlAreaDismissAnim = new DismissAnimRunnable();
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeCallbacks(LongTouchWidgetDismissRunnable);
                mHandler.postDelayed(LongTouchWidgetDismissRunnable, 200L);
                mScrawlAreaDismissAnim.requestCancel();
                skinGLTool.setMaskVisible(true);
                skinGLTool.setScrawlAlpha(1.0f);
                break;
            case MotionEvent.ACTION_UP:
                mHandler.removeCallbacks(LongTouchWidgetDismissRunnable);
                refreshUIWhenTouchUp();
                mScrawlAreaDismissAnim.start();
                break;
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(LongTouchWidgetDismissRunnable);
                refreshUIWhenTouchUp();
                skinGLTool.setMaskVisible(false);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Loads the saved custom color into saveColor. An empty preference, an empty list or one
     * without exactly three entries leaves saveColor unchanged, so a stored "[92,75,34]" fills it
     * while a two-value list is ignored.
     */
    private void readCustomColor() {
        String json = AppConfig.getPreferences().getString("CustomColor", "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        saveColorList = (ArrayList) new Gson().fromJson(json, new TypeToken<List<Integer>>() {
        }.getType());
        if (saveColorList.isEmpty()) {
            return;
        }
        if (saveColorList.size() != 3) {
            return;
        }
        for (int i = 0; i < saveColorList.size(); i++) {
            saveColor[i] = saveColorList.get(i).intValue();
        }
    }

    /**
     * The alpha bar is shown only when there is something to undo. With no edits it is hidden, so
     * the opacity of an empty layer cannot be adjusted.
     */
    private void refreshAlphaSeekBar() {
        if (skinGLTool.canUndo()) {
            if (mRlScale.getVisibility() == View.GONE) {
                mRlScale.setVisibility(View.VISIBLE);
                mSbScale.setEnabled(true);
            }
        } else {
            dismissSeekBarLayout();
        }
    }

    /**
     * Hides everything that could cover the canvas while a stroke is drawn. A stroke started in
     * pen-size mode first returns to the previous tool.
     */
    private void refreshUIWhenTouchDown() {
        dismissCompareBar();
        dismissCompareTipPopupWindow();
        dismissSeekBarLayout(); // 收回进度条
        dismissSeekBarLayout();
        dismissSkinListBar();
        if (mCurrentMode == BaseScrawlFragment.Mode.PEN_SIZE_ADJUST) {
            selectLastMode();
        }
    }

    /**
     * Brings the widgets back after a stroke. Undo/redo state comes first, so the alpha bar check
     * sees the new undo history.
     */
    private void refreshUIWhenTouchUp() {
        updateButtonStatus();
        refreshAlphaSeekBar();
        showSkinListBar();
        refreshAlphaSeekBar();
    }

    /**
     * Stores saveColor as a JSON list of three ints in the "CustomColor" preference, for example
     * [92,75,34], which readCustomColor expects on the next launch.
     */
    private void saveCustomColor() {
        saveColorList.clear();
        for (int i = 0; i < saveColor.length; i++) {
            saveColorList.add(Integer.valueOf(saveColor[i]));
        }
        String json = new Gson().toJson(saveColorList);
        AppConfig.getPreferences().putString("CustomColor", json);
    }

    /**
     * Captures the rendered image off the main thread and hands it to the edit controller when
     * capture succeeds. super.ok() is then posted to the main thread. It calls the base ok
     * directly, skipping this class's gated override.
     */
    private void saveOperate() {
        isSaveing = true;
        SingleThreadUtil.runInBackground(() -> {
            NativeBitmap exportResult = skinGLTool.captureBitmap();
            if (exportResult != null) {
                mEditController.applyResult(exportResult);
            }
            mHandler.post(() -> SkinFragment.super.ok());
        });
    }

    /**
     * Segments the skin only once per fragment. The first call runs ImageSegmentExecutor on a CPU
     * thread while a loading dialog shows, and later calls reuse skinBitmap straight away. While
     * segmentation runs, further presses return early.
     */
    private void scrawlAutoBtnSelected() {
        if (skinBitmap == null) {
            if (isDetectingBody) {
                return;
            }
            showLoading();
            isDetectingBody = true;
            ThreadPoolManager.getCpuExecutor().execute(() -> {
                skinBitmap = ImageSegmentExecutor.getSkinMask(SkinFragment.this.mEditController.getEditImage());
                hasBody = BitmapUtils.hasOpaquePixels(skinBitmap);
                SingleThreadUtil.runOnMainThread(() -> {
                    if (!isAdded()) {
                        return;
                    }
                    // A false result means no mask was applied, so the dialog opened by this
                    // method is closed here. On success the mask callback in
                    // innerScrawlAutoBtnSelected closes it later.
                    if (!innerScrawlAutoBtnSelected()) {
                        dismissLoading();
                    }
                });
                isDetectingBody = false;
            });
        } else {
            innerScrawlAutoBtnSelected();
        }
    }

    /**
     * Switches to painting. The previous mode is remembered in mLastMode for selectLastMode, and
     * the alpha bar is refreshed unless pen-size mode is being left.
     */
    private void scrawlBlurryBtnSelected() {
        clearIconStatus();
        if (mCurrentMode != BaseScrawlFragment.Mode.PEN_SIZE_ADJUST) {
            refreshAlphaSeekBar();
        }
        mLastMode = mCurrentMode;
        mCurrentMode = BaseScrawlFragment.Mode.BLURRY;
        if (mLastMode != BaseScrawlFragment.Mode.PEN_SIZE_ADJUST) {
            refreshAlphaSeekBar();
        }
        skinGLTool.setInteractive(true);
        skinGLTool.setBrushMode(0);
        mIvBlurry.setImageResource(DrawableRes.ic_brush_selected);
        mTvBlurry.setTextColor(getResources().getColor(ColorRes.scrawl_btn_text_selected));
    }

    /**
     * Only the eraser and brush are restored. Any other last mode leaves the current tool
     * unchanged.
     */
    private void selectLastMode() {
        if (mLastMode == BaseScrawlFragment.Mode.ERASER) {
            eraserBtnSelected();
        } else if (mLastMode == BaseScrawlFragment.Mode.BLURRY) {
            scrawlBlurryBtnSelected();
        }
    }

    /**
     * Keeps the tool in use before resizing in mLastMode, so a second tap or a stroke can return
     * to it.
     */
    private void selectPenSizeAdjustMode() {
        clearIconStatus();
        mLastMode = mCurrentMode;
        mCurrentMode = BaseScrawlFragment.Mode.PEN_SIZE_ADJUST;
        mPenSizeAdjustController.activate();
        if (upShowView != null) {
            upShowView.setIsShowSkinCircle(false);
            upShowView.showPenSizeCircle();
        }
    }

    /**
     * Shows the draggable picker over the area where the image is actually drawn, and moves it to
     * (x, y) or to a default point. It does nothing unless the custom color picker is open. With
     * blink set and the picker already visible, the container flashes over 500 ms.
     */
    private void showColorPicker(int x, int y, boolean blink, boolean notifyMove) {
        if (!isSkinPickerFragmentShow) {
            return;
        }
        if (mIvColorPicker.getVisibility() == View.VISIBLE && blink) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mColorPickerContainer, "alpha", 1f, 0.0f, 1f);
            alpha.setDuration(500);
            alpha.start();
        }
        // Each drag reads the canvas color under the picker into tempColor and tints the
        // water-drop preview. Only a read made once movement stops sets the brush color, and at
        // most one swatch position request follows each stop.
        mIvColorPicker.setOnDragListener(new DragableCircleImageView.OnDragListener() {
            @Override
            public void onDrag(int dragX, int dragY, boolean isMoving) {
                if (skinColorPickFragment != null) {
                    skinColorPickFragment.onDragColorPicker();
                }
                memoryColorPickerX = dragX;
                memoryColorPickerY = dragY;
                skinGLTool.readResult(tempColor, dragX, dragY, () -> SingleThreadUtil.runOnMainThread(() -> {
                    if (!isAdded()) {
                        return;
                    }
                    if (mUpShowWaterView != null) {
                        mUpShowWaterView.setTailColor(Color.rgb(tempColor[0], tempColor[1], tempColor[2]));
                    }

                    if (!isMoving) {
                        skinGLTool.setBrushColor(tempColor[0], tempColor[1], tempColor[2]);

                        if (hasStopUpdateColor) {
                            if (skinColorPickFragment != null) {
                                hasStopUpdateColor = false;
                                skinGLTool.requestPositionOfColor(tempColor[0], tempColor[1], tempColor[2], swatchesWidth, swatchesHeight);
                            }
                        }
                    }
                }));
            }

            @Override
            public void onDragEnd() {
                handleStopDragColorPicker(true);
            }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mColorPickerContainer.getLayoutParams();
        if (skinColorPickFragment != null) {
            skinColorPickFragment.onShowColorPicker();
        }
        layoutParams.width = mGLSurfaceView.getWidth();
        layoutParams.height = mGLSurfaceView.getHeight();
        mColorPickerContainer.setLayoutParams(layoutParams);
        mColorPickerContainer.setVisibility(View.VISIBLE);
        mIvColorPicker.setVisibility(View.VISIBLE);
        mUpShowWaterView.setVisibility(View.VISIBLE);
        int imageWidth = mEditController.getImageWidth();
        int imageHeight = mEditController.getImageHeight();
        int width = mGLSurfaceView.getWidth();
        int height = mGLSurfaceView.getHeight();
        float scale = mGLSurfaceView.getScale();
        // Fits the image into the surface by aspect ratio and then clamps the zoomed size to the
        // surface. Example: a 4000x3000 image on a 1080x1440 surface at scale 1 fits 1080x810,
        // giving bounds 0, 315, 1080, 1125. At scale 2 it becomes 2160x1620, clamped to the full
        // 1080x1440.
        float imageRatio = (imageWidth + 0.0f) / (imageHeight + 0.0f);
        int fitWidth;
        int fitHeight;
        // 图片按比例适配到画布后的显示区域
        if (imageRatio >= ((width + 0.0f) / (height + 0.0f))) {
            fitHeight = (int) (width / imageRatio);
            fitWidth = width;
        } else {
            fitWidth = (int) (height * imageRatio);
            fitHeight = height;
        }
        int scaledWidth = (int) (fitWidth * scale);
        int scaledHeight = (int) (fitHeight * scale);
        int boundWidth = scaledWidth > width ? width : scaledWidth;
        int boundHeight = scaledHeight > height ? height : scaledHeight;
        int centerX = width / 2;
        int centerY = height / 2;
        int left = centerX - boundWidth / 2;
        int right = boundWidth / 2 + centerX;
        int top = centerY - boundHeight / 2;
        int bottom = boundHeight / 2 + centerY;
        mIvColorPicker.setBounds(left, top, right, bottom);
        mUpShowWaterView.setBorders(left, top, right, bottom);
        // A zero in either coordinate means no touch point was given. A blink with a remembered
        // position returns there; otherwise the picker is centered, and that center is remembered
        // only when the move is not reported.
        if (x == 0 || y == 0) {
            if (!blink || (memoryColorPickerX == 0 && memoryColorPickerY == 0)) {
                mIvColorPicker.moveTo(centerX, centerY, notifyMove, blink);
                if (!notifyMove) {
                    memoryColorPickerX = centerX;
                    memoryColorPickerY = centerY;
                }
            } else {
                mIvColorPicker.moveTo(memoryColorPickerX, memoryColorPickerY, notifyMove, blink);
            }
        } else {
            mIvColorPicker.moveTo(x, y, true, blink);
        }
    }

    /**
     * 显示颜色板提示框
     */
    private void showColorPickerTip(View ivPadPaid) {
        // Shown when session status 4096 is missing and the activity is still alive, and the
        // status is increased. Building the popup is posted so that the anchor has been measured.
        if (AppConfig.isSessionStatusMissing(4096) && !mActivity.isFinishing()) {
            AppConfig.increaseSessionStatus(4096);
            AppConfig.saveBoolean(mActivity, "NEED_SHOW_COMPARE_TIP", false);
            ivPadPaid.post(() -> {
                mAdjustTooltips = new PopupWindow(mActivity);
                View contentView = LayoutInflater.from(mActivity).inflate(LayoutRes.layout_color_picker_tip, null);
                mAdjustTooltips.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                mAdjustTooltips.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mAdjustTooltips.setContentView(contentView);
                mAdjustTooltips.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mAdjustTooltips.setOutsideTouchable(true);
                // measure(0, 0) uses UNSPECIFIED specs, giving the popup its natural size, which
                // the offsets below need before the first layout.
                contentView.measure(0, 0);

                CommonTips commonTips = (CommonTips) contentView.findViewById(IdRes.common_tips);
                commonTips.setOnDismissListener(mAdjustTooltips::dismiss);
                int width = contentView.getMeasuredWidth();
                contentView.getMeasuredHeight();
                int paddingRight = getResources().getDimensionPixelOffset(DimenRes.tooltip_offset);
                // Places the popup left of and above the anchor. For example, with a content width
                // of 300, a tooltip offset of 16 and an anchor height of 120, the offsets are -316
                // and -136.
                mAdjustTooltips.showAsDropDown(ivPadPaid, -width - paddingRight, -(ivPadPaid.getHeight() + paddingRight));
            });
        }
    }

    /**
     * The dialog is built once and reused, so repeated shows and dismisses act on the same
     * instance.
     */
    private void showLoading() {
        if (mProcessDialog == null) {
            mProcessDialog = new CommonProgressDialog.Builder(mActivity).create();
        }
        mProcessDialog.show();
    }

    private void showOrDismissCompareTip() {
        if (skinGLTool.canUndo()) {
            showCompareTipPopupWindow(btnOri);
        } else {
            dismissCompareTipPopupWindow();
        }
    }

    /**
     * Opens the custom color picker as a child fragment. The current color is copied into
     * tempColor, the palette and compare bar are hidden, canvas panning is disabled, and the
     * child's callbacks are wired up. Those callbacks either confirm through onColorSample or end
     * through onCancel, and both undo this setup.
     */
    private void showSkinColorPickFragment() {
        StringValidator.validate("retouch_skin_tone_custom_color_enter");
        PageNavigator.getInstance().pushParams(EventBuilder.create("skin_tone_custom_enter"));
        FragmentManager supportFragmentManager = getChildFragmentManager();
        skinColorPickFragment = new SkinColorPickFragment();
        isSkinPickerFragmentShow = true;
        for (int i = 0; i < currentColorArray.length; i++) {
            tempColor[i] = currentColorArray[i];
        }
        // A non-negative stored override on the selected palette color means a swatch position
        // from an earlier pick exists, so the first position match reuses it.
        if (SkinColorPalette.getInstance().getSelectedColor().overrideRgb[0] >= 0) {
            shouldUseMemoryColorPos = true;
        }

        if (isShowingHint) {
            hidePremiumLayoutWithoutAnim();
        }
        dismissSkinListBar();
        this.mHasDoneAnimator = false;
        toggleCompareBar(false);
        skinGLTool.setPanEnabled(false);
        skinColorPickFragment.setSkinPColorPickListener(new TuneActionListener() {
            @Override
            public void onBrushSizeChanged(int value) {
                // Redraws the swatch bitmap for the new sample value and pushes it back to the
                // child, reusing the bitmap from the last position match.
                skinGLTool.setColorSample(swatchesBitmap, value);
                if (skinColorPickFragment != null) {
                    skinColorPickFragment.updateSwatches(swatchesBitmap);
                }
            }

            @Override
            public void onPositionChanged(int x, int y) {
                // A tap in the swatch samples the color there. The result arrives later through
                // onColorPicked, and a visible canvas picker is hidden without a new position
                // request.
                skinGLTool.pickColorAt(x, y, swatchesWidth, swatchesHeight);
                if (mIvColorPicker.getVisibility() == View.VISIBLE) {
                    handleStopDragColorPicker(false);
                }
            }

            @Override
            public void onSelectedChanged(boolean selected) {
                showColorPicker(0, 0, selected, true);
            }

            @Override
            public boolean onColorSample(int[] rgb) {
                StringValidator.validate("retouch_skin_tone_custom_color_save");
                toggleCompareBar(true);
                isUsePremiumColor = true;
                if (skinGLTool != null) {
                    skinGLTool.showRedraw();
                }
                showSkinListBar();
                showPremiumFeatureHintAnimator(false);
                skinGLTool.setPanEnabled(true);
                mIvColorPicker.setVisibility(View.GONE);
                mUpShowWaterView.setVisibility(View.GONE);
                if (isCurrentColorChange) {
                    isCurrentColorChange = false;
                    currentColorArray = tempColor;
                    for (int i = 0; i < currentColorArray.length; i++) {
                        currentColorArray[i] = tempColor[i];
                    }
                    saveColor = currentColorArray;
                    skinGLTool.setBrushColor(currentColorArray[0], currentColorArray[1], currentColorArray[2]);
                    upShowView.setSkinContentColor2(Color.argb(255, currentColorArray[0], currentColorArray[1], currentColorArray[2]));
                    ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(currentColorArray[0], currentColorArray[1], currentColorArray[2]));
                    mIvCurrentSkin.setImageDrawable(colorDrawable);
                    // Alpha 0 keeps only RGB in the reported hex. For the default 92, 75, 34 this
                    // gives 0x005C4B22 and the string "#5c4b22".
                    int color = Color.argb(0, currentColorArray[0], currentColorArray[1], currentColorArray[2]);
                    PageNavigator.getInstance().pushParams(EventBuilder.create("skin_tone_custom_use").put("skin_tone_color", "#" + Integer.toHexString(color)));
                }
                if (skinVerticalQuickAdapter != null) {
                    if (hasUpdateListSwatches) {
                        SkinColorPalette.getInstance().updateSelectedColor(currentColorArray);
                        skinVerticalQuickAdapter.setNewData(SkinColorPalette.getInstance().getColors());
                    } else {
                        skinVerticalQuickAdapter.addData(0, SkinColorPalette.getInstance().addColor(currentColorArray, true, false));
                        // After the insert animation, the palette singleton takes the adapter's
                        // list and the adapter is reset from it, so both hold the same entries.
                        mSkinListContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SkinColorPalette.getInstance().setColors(skinVerticalQuickAdapter.getData());
                                skinVerticalQuickAdapter.setNewData(SkinColorPalette.getInstance().getColors());
                            }
                        }, 500);
                        hasUpdateListSwatches = true;
                    }
                    verticalRecyclerView.scrollToPosition(0);
                    mCurrentPosition = 0;
                }
                isSkinPickerFragmentShow = false;
                saveCustomColor();
                clearMemoryColorPickerPosition();
                SkinColorPalette.getInstance().getColors().get(0).setOverrideRgb(rgb);
                return true;
            }

            @Override
            public void onDragged(int width, int height) {
                // Stores the swatch size the child reports and asks where the current color lies
                // in it. The answer comes back through onPositionMatched.
                swatchesWidth = width;
                swatchesHeight = height;
                skinGLTool.requestPositionOfColor(currentColorArray[0]
                        , currentColorArray[1]
                        , currentColorArray[2]
                        , swatchesWidth
                        , swatchesHeight);
            }

            @Override
            public void onCancel() {
                if (skinGLTool != null) {
                    skinGLTool.showRedraw();
                }
                if (SkinColorPalette.getInstance().hasCustomColor()) {
                    showPremiumLayoutWithoutAnim();
                }
                isSkinPickerFragmentShow = false;
                toggleCompareBar(true);
                mIvColorPicker.setVisibility(View.GONE);
                mUpShowWaterView.setVisibility(View.GONE);
                showSkinListBar();
                skinGLTool.setPanEnabled(true);
                clearMemoryColorPickerPosition();
                int[] rgb = SkinColorPalette.getInstance().getSelectedColor().rgb;
                for (int i = 0; i < rgb.length; i++) {
                    currentColorArray[i] = rgb[i];
                }
                skinGLTool.setBrushColor(currentColorArray[0], currentColorArray[1], currentColorArray[2]);
            }
        });
        // commitAllowingStateLoss lets the child be added even after the activity has saved its
        // state, at the cost of that transaction not being kept in the saved state.
        supportFragmentManager.beginTransaction().add(IdRes.color_pick_fragment_container, skinColorPickFragment, "SkinColorPickFragment").commitAllowingStateLoss();
    }

    private void showSkinListBar() {
        mSkinListContainer.setVisibility(View.VISIBLE);
        mIvCurrentSkin.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps between the editing view (compare bar and alpha bar shown, picker container gone) and
     * the picking view (the opposite). In pen-size mode the size circle and panel follow the same
     * switch.
     */
    private void toggleCompareBar(boolean show) {
        mCompareBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mColorPickerContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) {
            refreshAlphaSeekBar();
        } else {
            dismissSeekBarLayout();
        }
        if (show) {
            if (mCurrentMode == BaseScrawlFragment.Mode.PEN_SIZE_ADJUST) {
                upShowView.setIsShowSkinCircle(false);
                upShowView.showPenSizeCircle();
                mPenSizeAdjustController.show();
            }
        } else if (mCurrentMode == BaseScrawlFragment.Mode.PEN_SIZE_ADJUST) {
            upShowView.hidePenSizeCircle();
            mPenSizeAdjustController.hide();
        }
    }

    @Override
    protected void afterBrushHintCheckAndABrushAnimDismiss() {
        super.afterBrushHintCheckAndABrushAnimDismiss();
        autoSelectedIfNeed();
    }

    @Override
    protected PurchaseEventParams buildNewPurchaseEventDate(PurchaseEventParams purchaseEventParams) {
        purchaseEventParams.setSource0("f_skin_tone");
        return purchaseEventParams;
    }

    @Override
    protected PurchaseInfo createPurchaseInfo() {
        // Built once and cached in mPurchaseInfo, so later calls return the same feature and
        // source.
        if (mPurchaseInfo == null) {
            mPurchaseInfo = new PurchaseInfo();
            mPurchaseInfo.feature = getPurchaseType();
            mPurchaseInfo.source = "com.draderia.autoeditor.unlock_skin";
        }
        return mPurchaseInfo;
    }

    @Override
    protected void dismissCompareBar() {
        super.dismissCompareBar();
        // Once the compare bar is dismissed, the premium hint should not reappear when pen-size
        // mode closes.
        shouldShowPremium = false;
    }

    @Override
    protected void dismissHelpLayout() {
        // When the help overlay closes, the free-use dialog and the color-pad tooltip get their
        // turn to show.
        super.dismissHelpLayout();
        checkSkinFreeTips();
        showColorPickerTip(mIvPaidColorPad);
    }

    /**
     * Selects the eraser. The canvas accepts strokes only when there is something to undo, since
     * an untouched layer has nothing to erase.
     */
    protected void eraserBtnSelected() {
        clearIconStatus();
        mCurrentMode = BaseScrawlFragment.Mode.ERASER;
        skinGLTool.setBrushMode(1);
        skinGLTool.setInteractive(skinGLTool.canUndo());
        mIvEraser.setImageResource(DrawableRes.ic_eraser_selected);
        mTvEraser.setTextColor(getResources().getColor(ColorRes.scrawl_btn_text_selected));
    }

    @Override
    protected List<View> getAdditionalTargetFollowHintReminderAnimator() {
        List<View> views = new ArrayList();
        views.add(mSkinListContainer);
        views.add(mIvCurrentSkin);
        views.add(mRlScale);
        return views;
    }

    @Override
    protected String getEditFucName() {
        return "skn";
    }

    @Override
    protected NativeBitmap getEffectImage() {
        return skinGLTool.captureBitmap();
    }

    @Override
    protected BaseFunctionModel getFeatureModel() {
        return new SkinToneFunctionModel();
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_skin;
    }

    @Override
    protected PurchaseInfo.PurchaseFeature getPurchaseType() {
        return PurchaseInfo.PurchaseFeature.SKIN;
    }

    @Override
    protected UnlockContract.Presenter getUnlockPresenterImpl() {
        UnlockContract.Presenter presenter = getSharedUnlockPresenterImpl("com.draderia.autoeditor.unlock_skin");
        if (presenter == null) {
            presenter = getRewardVideoUnlockPresenterImpl();
        }
        return presenter;
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        Intent intent = new Intent(mActivity, VideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 2);
        startActivity(intent);
        StringValidator.validate("retouch_skin_tone_tutorial");
    }

    @Override
    protected boolean hasLibraryBtn() {
        return true;
    }

    @Override
    protected boolean ifNeedInterruptDeepLinkAuto() {
        return true;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(mRootView);
        initData();
    }

    /**
     * 检查锁的状态
     */
    @Override
    protected boolean isLock(boolean consume) {
        // An unlocked feature is never locked. Otherwise a remaining free use unlocks it, and with
        // consume set one free use is spent. Only when both fail does the base class decide.
        if (ProxyManager.getGate().isUnlocked("com.draderia.autoeditor.unlock_skin")) {
            return false;
        }
        if (PurchaseUtils.hasFreeCount("com.draderia.autoeditor.unlock_skin")) {
            if (consume) {
                PurchaseUtils.consumeFree("com.draderia.autoeditor.unlock_skin");
            }
            return false;
        }
        return super.isLock(consume);
    }

    @Override
    protected boolean needShowBrushHint() {
        return true;
    }

    @Override
    protected void ok() {
        // The custom-color event is logged before the checks below, so it fires even when ok()
        // then cancels.
        if (isUsePremiumColor()) {
            StringValidator.validate("retouch_skin_tone_save_custom");
        }
        // With no strokes or with the alpha at 0 the result would be unchanged, so the edit is
        // cancelled instead of saved.
        if (!skinGLTool.canUndo() || mSbScale.getProgress() == 0) {
            cancel();
            return;
        }
        // The conditions are checked left to right, so isLock(true) runs, and may spend a free
        // use, only while session status 8192 is missing. A locked custom color then gets the
        // one-time purchase prompt instead of saving.
        if (AppConfig.isSessionStatusMissing(8192) && isLock(true) && isUsePremiumColor()) {
            DealFaceDialog dealFaceDialog = new DealFaceDialog.Builder().setSubtitleText(mActivity.getResources().getString(StringRes.custom_color_tip_subtitle)).setButtonText(mActivity.getResources().getString(StringRes.custom_color_tip_button)).setTitleText(mActivity.getResources().getString(StringRes.custom_color_tip_title)).setTitleVisible(true).setSecondaryVisible(true).setButtonVisible(true).create(mActivity);
            dealFaceDialog.setCallback(new DealFaceDialog.ActionListener() {
                @Override
                public void onTitleClick() {
                }

                @Override
                public void onConfirm() {
                    showPurchaseDialog(false);
                }
            });
            dealFaceDialog.show();
            AppConfig.increaseSessionStatus(8192);
        } else if (isUsePremiumColor()) {
            // A custom color saves only if the base class does not intercept the save; a preset
            // color always saves.
            if (!isSaveIntercepted()) {
                statisticsProcessed();
                saveOperate();
            }
        } else {
            statisticsProcessed();
            saveOperate();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mAdjustTooltips != null && mAdjustTooltips.isShowing()) {
            mAdjustTooltips.dismiss();
        }
        if (isSkinPickerFragmentShow && skinColorPickFragment != null) {
            skinColorPickFragment.doCancel();
            isSkinPickerFragmentShow = false;
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == IdRes.iv_color_pad) {
            // 自定义颜色按钮
            showSkinColorPickFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the segmentation mask and removes the brush cache directory that initData passed
        // to setBrushCachingSteps.
        if (skinBitmap != null && !skinBitmap.isRecycled()) {
            skinBitmap.recycle();
            skinBitmap = null;
        }
        FileHelper.deleteDir(FilePathUtils.getFboDirPath(getContext()));
    }

    @Override
    protected void onFragmentAttachAnimEnd() {
        super.onFragmentAttachAnimEnd();
        // 检查是否第一次显示画刷提示
        checkFirstShowBrushHint("IS_FIRST_SKIN_TONE_BRUSH_HINT");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveParamsBundle(Bundle bundle) {
        super.onSaveParamsBundle(bundle);
        bundle.putInt(CURRENT_POSITION, mCurrentPosition);
        bundle.putInt(SB_PROGRESS, mSbScale.getProgress());
    }

    @Override
    public boolean onSkinItemTouch(int position, MotionEvent motionEvent, int[] colors, boolean hasCustomItem) {
        isUsePremiumColor = false;
        // After this assignment currentColorArray refers to the caller's array, so the copy loop
        // below has no further effect.
        currentColorArray = colors;
        for (int i = 0; i < currentColorArray.length; i++) {
            currentColorArray[i] = colors[i];
        }
        skinGLTool.setBrushColor(currentColorArray[0], currentColorArray[1], currentColorArray[2]);
        upShowView.setSkinContentColor2(Color.rgb(currentColorArray[0], currentColorArray[1], currentColorArray[2]));
        boolean isPremiumItem = false; // 设置皮肤锁图标显示隐藏
        switch (position) {
            case 0:
                if (hasCustomItem) {
                    ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(currentColorArray[0], currentColorArray[1], currentColorArray[2]));
                    mIvCurrentSkin.setImageDrawable(colorDrawable);
                    isPremiumItem = true;
                    isUsePremiumColor = true;
                } else {
                    mIvCurrentSkin.setImageResource(DrawableRes.skin_tone_1);
                }
                break;
            case 1:
                if (hasCustomItem) {
                    mIvCurrentSkin.setImageResource(DrawableRes.skin_tone_1);
                } else {
                    mIvCurrentSkin.setImageResource(DrawableRes.skin_tone_2);
                }
                break;
            case 2:
                if (hasCustomItem) {
                    mIvCurrentSkin.setImageResource(DrawableRes.skin_tone_2);
                } else {
                    mIvCurrentSkin.setImageResource(DrawableRes.skin_tone_3);
                }
                break;
            case 3:
                if (hasCustomItem) {
                    mIvCurrentSkin.setImageResource(DrawableRes.skin_tone_5);
                } else {
                    mIvCurrentSkin.setImageResource(DrawableRes.skin_tone_4);
                }
                break;
            case 4:
                if (hasCustomItem) {
                    mIvCurrentSkin.setImageResource(DrawableRes.skin_tone_3);
                } else {
                    mIvCurrentSkin.setImageResource(DrawableRes.skin_tone_5);
                }
                break;
            case 5:
                if (hasCustomItem) {
                    mIvCurrentSkin.setImageResource(DrawableRes.skin_tone_4);
                } else {
                    mIvCurrentSkin.setImageResource(DrawableRes.skin_tone_6);
                }
                break;
            // With no custom entry, index 6 falls through and shows the same drawable as index 7;
            // indices above 7 leave the icon unchanged.
            case 6:
                if (hasCustomItem) {
                    mIvCurrentSkin.setImageResource(DrawableRes.skin_tone_6);
                    break;
                }
                // 没有自定义颜色时与 7 相同
            case 7:
                mIvCurrentSkin.setImageResource(DrawableRes.skin_tone_7);
                break;
        }
        if (isPremiumItem) {
            showPremiumFeatureHintAnimator(false);
        } else {
            hideVipIcon();
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int id = view.getId();
        if (id == IdRes.rl_auto) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (mCurrentMode != BaseScrawlFragment.Mode.AUTO) {
                    scrawlAutoBtnSelected();
                }
            }
            return onTouchShowScrawlAreaAnim(motionEvent);
        } else if (id == IdRes.rl_brush) {
            return onTouchBlurry(motionEvent);
        } else if (id == IdRes.rl_eraser) {
            return onTouchEraser(motionEvent);
        } else {
            return super.onTouch(view, motionEvent);
        }
    }

    @Override
    public void onTouchDown() {
        refreshUIWhenTouchDown();
    }

    @Override
    public void onTouchMove() {

    }

    @Override
    protected void onTouchOri(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                dismissCompareTipPopupWindow();
                skinGLTool.showOriginal();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                skinGLTool.showRedraw();
                break;
            }
        }
    }

    @Override
    public void onTouchUp() {
        SingleThreadUtil.runOnMainThread(() -> {
            if (!isAdded()) {
                return;
            }
            refreshUIWhenTouchUp();
        });
    }

    @Override
    protected void redo() {
        skinGLTool.redo(() -> SingleThreadUtil.runOnMainThread(() -> {
            if (!isAdded()) {
                return;
            }
            updateButtonStatus();
        }));
    }

    @Override
    protected void statisticsCancel() {
        StringValidator.validate("retouch_skin_tone_discard");
        if (skinGLTool.canRedo() || skinGLTool.canUndo()) {
            StringValidator.validate("retouch_skin_tone_use");
        }
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StringValidator.validate("retouch_skin_tone_save");
        if (skinGLTool.canRedo() || skinGLTool.canUndo()) {
            StringValidator.validate("retouch_skin_tone_use");
        }
        // Reports the final brush color as RGB hex with the alpha set to 0, together with whether
        // it was a custom color.
        int color = Color.argb(0, currentColorArray[0], currentColorArray[1], currentColorArray[2]);
        PageNavigator.getInstance().pushParams(EventBuilder.create("func_use_skin_tone").put("is_custom", isUsePremiumColor ? "1" : "0").put("skin_tone_color", "#" + Integer.toHexString(color)));
    }

    @Override
    protected void undo() {
        skinGLTool.undo(() -> SingleThreadUtil.runOnMainThread(() -> {
            if (!isAdded()) {
                return;
            }
            updateButtonStatus();
        }));
    }

    @Override
    public void unlockFunction(boolean unlocked) {
        RecyclerView.Adapter adapter = skinVerticalQuickAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.unlockFunction(unlocked);
    }

    /**
     * Syncs the original, undo and redo buttons with the GL history. The original button shows
     * only with something to undo; undo and redo show together once any history exists, each
     * enabled by its own check. A custom color in use brings the premium hint back. Nothing
     * happens before all three buttons and the GL tool exist.
     */
    private void updateButtonStatus() {
        if (skinGLTool != null && btnOri != null && btnUndo != null && btnRedo != null) {
            btnOri.setVisibility(skinGLTool.canUndo() ? View.VISIBLE : View.GONE);
            if (skinGLTool.canUndo() || skinGLTool.canRedo()) {
                btnUndo.setVisibility(View.VISIBLE);
                btnRedo.setVisibility(View.VISIBLE);
                btnUndo.setEnabled(skinGLTool.canUndo());
                btnRedo.setEnabled(skinGLTool.canRedo());
                refreshAlphaSeekBar();
                if (isUsePremiumColor()) {
                    showPremiumFeatureHintAnimator();
                }
            } else {
                btnUndo.setVisibility(View.GONE);
                btnRedo.setVisibility(View.GONE);
                dismissSeekBarLayout();
            }
            refreshAlphaSeekBar();
            showOrDismissCompareTip();
        }
    }

    /**
     * Selects a palette entry and applies its color to the brush and preview. Custom entries set
     * isUsePremiumColor and show the premium hint; presets hide the VIP icon. The position must be
     * a valid index into SkinColorPalette.getColors().
     */
    private void updatePosition(int position) {
        SkinColorPalette.getInstance().selectItem(position);
        skinVerticalQuickAdapter.setNewData(SkinColorPalette.getInstance().getColors());
        mCurrentPosition = position;
        int[] rgb = SkinColorPalette.getInstance().getColors().get(position).rgb;
        for (int i = 0; i < currentColorArray.length; i++) {
            currentColorArray[i] = rgb[i];
        }
        upShowView.setSkinContentColor2(Color.argb(255, currentColorArray[0], currentColorArray[1], currentColorArray[2]));
        isUsePremiumColor = false;
        skinGLTool.setBrushColor(currentColorArray[0], currentColorArray[1], currentColorArray[2]);
        boolean isPremiumItem = false; // 设置皮肤锁图标显示隐藏
        if (SkinColorPalette.getInstance().isCustomColor(position)) {
            isUsePremiumColor = true;
            isPremiumItem = true;
        }
        SkinColorPalette.getInstance().showColorIcon(mIvCurrentSkin, position);
        if (isPremiumItem) {
            showPremiumFeatureHintAnimator(false);
        } else {
            hideVipIcon();
        }

    }

    /**
     * Fades the scrawl overlay out on a pool thread by lowering its alpha one frame at a time. A
     * new touch can cancel the fade through requestCancel, and a new release restarts it through
     * start.
     */
    private class DismissAnimRunnable implements Runnable {

        private int frameIndex = 0;
        private float alpha = 1.0f;
        private boolean running = false;
        private boolean cancelRequested = false;

        /**
         * A cancel is recorded only while a fade runs. The loop sees it after its current 8 ms
         * sleep and stops, leaving the overlay at that frame's alpha.
         */
        public void requestCancel() {
            if (running)
                cancelRequested = true;
        }

        /**
         * If a fade is already running, its counters are reset so it starts over from full alpha;
         * otherwise a new run is submitted to the cached pool.
         */
        public void start() {
            if (running) {
                frameIndex = 0;
                alpha = 1.0f;
                cancelRequested = false;
            } else {
                cancelRequested = false;
                ThreadPoolManager.getCachedExecutor().execute(this);
            }
        }

        @Override
        public void run() {
            running = true;
            alpha = 1.0f;
            // 涂抹层淡出动画
            int totalFrame = AnimationTiming.framesForDuration(800);
            float decAlpha = 1.0f / totalFrame;
            frameIndex = 0;
            while (frameIndex < totalFrame) {
                alpha = alpha - decAlpha;
                if (alpha < 0) {
                    alpha = 0.0f;
                }
                skinGLTool.setScrawlAlpha(alpha);
                skinGLTool.setMaskVisible(true);
                try {
                    Thread.sleep(8);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (cancelRequested) {
                    running = false;
                    return;
                } else {
                    frameIndex++;
                }
            }
            // Only a fade that reaches its last frame hides the overlay. A cancelled fade returns
            // early and leaves it visible for the new stroke.
            skinGLTool.setMaskVisible(false);
            running = false;
        }
    }
}
