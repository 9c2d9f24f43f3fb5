/*
 * Runs the background-replacement tool: a GL surface draws the edited photo with its portrait
 * cut-outs over a chosen background, and a sticker layer on top turns touches into move, select,
 * delete and tap events. BackgroundPresenter does the image work and calls back through the
 * BackgroundView methods such as onInitFinish, addOriSticker, addSticker, showOriEmptyPortrait and
 * onSaved. Portraits are StickerItems kept in mStcikerMasks under ids taken from mIdelColorIds;
 * removing one returns its id to that queue, so the queue size also caps the number of portraits.
 * Fine-tune and adjust screens are child fragments added over this one, and the flags
 * isShowAdjustFragment, isEnterFintuneSelectPortraits and isEnterAdjustSelectPortraits decide
 * which touch callbacks act. Saving runs ok, then presenter.saveBackground, then onSaved, then the
 * base ok; the chosen background is written out by onSaveParamsBundle and read back by
 * handleBackgroundParam.
 */
package com.draderia.autoeditor.edit.tools.background;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.album.AlbumActivity;
import com.draderia.autoeditor.camera.view.widget.CommonProgressDialog;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.common.reddot.RedDot.MakeupCategoryDot.MakeupLipDot;
import com.draderia.autoeditor.common.ui.widget.CommonTips;
import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.presenter.BackgroundPresenter;
import com.draderia.autoeditor.presenter.EditPresenter;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.BackgroundFunctionModel;
import com.draderia.autoeditor.edit.tools.background.bean.BackgroundBean;
import com.draderia.autoeditor.edit.tools.background.bean.BackgroundMagicFilterBean;
import com.draderia.autoeditor.edit.tools.background.bean.BackgroundMask;
import com.draderia.autoeditor.edit.tools.background.callback.BackgroundProcessCallback;
import com.draderia.autoeditor.edit.tools.background.callback.BackgroundResultListener;
import com.draderia.autoeditor.edit.tools.background.finetune.BackgroundFineTuneFragment;
import com.draderia.autoeditor.edit.tools.background.resource.BackgroundResourceUtils;
import com.draderia.autoeditor.edit.tools.background.widget.BackgroundAdapter;
import com.draderia.autoeditor.edit.tools.background.widget.BackgroundItemDecoration;
import com.draderia.autoeditor.edit.tools.background.widget.BackgroundStickerLayout;
import com.draderia.autoeditor.edit.tools.enhance.BackgroundAdjustFragment;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.edit.view.fragment.VideoHelpActivity;
import com.draderia.autoeditor.edit.view.fragment.base.PurchaseBaseEditFragment;
import com.draderia.autoeditor.edit.view.fragment.mvpview.BackgroundView;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.featureunlock.FeatureUnlockEvent;
import com.draderia.autoeditor.featurelab.musclesticker.widget.Sticker;
import com.draderia.autoeditor.featurelab.musclesticker.widget.StickerItem;
import com.draderia.autoeditor.init.StartInitManager;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.application.BaseApplication;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.locale.DensityUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 背景Fragment
 */
public class BackgroundFragment extends PurchaseBaseEditFragment implements BackgroundView {

    private static final String TAG = "BackgroundFragment";

    /**
     * Bundle keys shared by onSaveParamsBundle, which writes them, and handleBackgroundParam,
     * which reads them from the fragment arguments. Renaming one side alone would silently stop
     * the background from being restored.
     */
    private static final String TAG_BACKGROUND_TYPE = "tag_background_type";
    private static final String TAG_BACKGROUND_ID = "tag_background_id";
    private static final String TAG_BACKGROUND_INTENT = "tag_background_intent";


    /**
     * Appears only in a log message. The real cap on portraits is the number of ids in
     * PORTRAIT_COLOR_IDS, because a sticker can only be created while mIdelColorIds still holds a
     * free id.
     */
    private static final int ADD_PORTRAIT_COUNT_LIMIT = 5;
    BackgroundPresenter mPresenter;
    private LinearLayoutManager layoutManager;
    private static final int REQUEST_CODE_ADD_PORTRAITS = 202;
    private static final int REQUEST_CODE_REPLACE_BACKGROUND = 203;
    /**
     * Tint colours used while the user picks a portrait. enterSelectPortraits takes them by each
     * sticker's position in the map iteration, so this array must have at least as many entries as
     * there are sticker ids.
     */
    private static final int[] PORTRAIT_COLOR_FILTERS = new int[]{
            6020580, 8285140, 14316138, 15906918, 6083429};
    /**
     * The pool of sticker ids. Each live sticker owns one id. The id is its key in mStcikerMasks,
     * the index passed to the presenter, and the number hitTest parses back from the presenter's
     * model tag.
     */
    private static final int[] PORTRAIT_COLOR_IDS = new int[]{
            100, 101, 102, 103, 104};
    /**
     * Kept so that cancelStickerColorFilterAnims can stop a running animation. The listener sets
     * it back to null when the animation ends or is cancelled.
     */
    private ValueAnimator stickerFilterColorAnimator;
    /**
     * Snapshot of the static BackgroundColor channels taken in onCreate and written back in
     * onDestroy. Whatever the tool leaves in those shared fields while it runs is therefore undone
     * when the fragment goes away.
     */
    private float backgroundColorR;
    private float backgroundColorG;
    private float backgroundColorB;
    private MTGLSurfaceView mBackgroundGLSurfaceView;
    /**
     * Layout params of the background GL surface. adjustGLSurfaceLayout rewrites their margins so
     * they frame the fitted image, and those margins are then copied to the sticker layout and
     * used to shift the delete and tip hit rectangles into sticker-layout coordinates.
     */
    private RelativeLayout.LayoutParams backgroundParams;

    /**
     * Values of backgroundType. 0 means no background is chosen, or it was reverted. INNER means a
     * bundled asset identified by currentBackgroundId. ALBUM means a picked image identified by
     * currentBackgroundIntent.
     */
    private static final int BACKGROUND_TYPE_INNER = 1;
    private static final int BACKGROUND_TYPE_ALBUM = 2;
    /**
     * Delay in milliseconds before each one-time tooltip popup is shown, so the anchor view has
     * been laid out by then.
     */
    private static final int POP_SHOW_DELAY_MILLS = 700;

    private int backgroundType = 0;
    private int currentBackgroundId;
    private Intent currentBackgroundIntent;

    private RecyclerView mItemsRv;
    private BackgroundAdapter mBackgroundAdapter;
    private ImageButton mOriBtn;
    private ImageView mAddPortraits;
    private BackgroundStickerLayout mBackgroundStickerLayout;
    private TextView mProgressTv;
    private RelativeLayout mSeekLayout;
    private ImageView mFineTuneBtn;
    private ImageView mPortraitPurchaseIv;
    private ImageButton mAdjustBtn;
    private ImageView mAdjustRedDot;
    private ImageButton mFaceSelectBtn;
    private ImageView mDeleteView;
    private ImageView mDeleteTempView;
    private FrameLayout mDeleteTipsLayout;
    private ImageView mDeleteMaskView;
    private View mBackgroundSelectView;
    private FrameLayout mBackgroundSelectTipsView;
    TextView mBackgroundSelectTipsTv;
    private TextView mBackgroundSelectCancelTv;
    private PopupWindow mFineTuneTooltips;
    private PopupWindow mAdjustTooltips;
    private PopupWindow mFaceSelectTooltips;
    /**
     * Free sticker ids in FIFO order. The constructor seeds it with all five ids, addSticker(int)
     * polls from the head and removeSticker adds to the tail. When it is empty the portrait limit
     * is reached and addSticker returns null.
     */
    private Queue<Integer> mIdelColorIds = new LinkedList<>();
    /**
     * Live portrait stickers by id. Iteration follows HashMap order, not insertion order, and that
     * order decides which tint each sticker gets in enterSelectPortraits.
     */
    private Map<Integer, StickerItem> mStcikerMasks = new HashMap<>(5);
    private CommonProgressDialog mProcessDialog;
    /**
     * Set when a bundled background is picked before any portrait mask exists. After the first
     * fine-tune is confirmed, the fill callback reloads the adapter's selected asset and clears
     * the flag.
     */
    private boolean requestUpdateBackground;
    private BackgroundFineTuneFragment backgroundFineTuneFragment;
    private BackgroundAdjustFragment backgroundAdjustFragment;
    /**
     * True while the adjust child fragment is open. While it is set, hitTest rejects touches
     * unless adjust selection mode is active, checkShowOriBtn returns false, and ok and cancel
     * only clear this flag.
     */
    private boolean isShowAdjustFragment = false;
    /**
     * Set when the user confirms the no-portrait dialog, so that the dialog's dismiss listener
     * does not close the whole tool.
     */
    private boolean isShowOriEmptyPortrait = false;
    private boolean isAddEmptyPortrait = false;
    /**
     * Guards against opening the album twice from the add-empty-portrait dialog, whose title click
     * and dismiss can both fire. onActivityResult clears it after a portrait is picked.
     */
    private boolean isGo2Album = false;
    private boolean shouldShowPremium = true;
    /**
     * Committed background blur, passed to hideSticker after every background load.
     * tempBackgroundBlur holds the preview value while the adjust fragment is open and goes back
     * to 0 on commit or revert.
     */
    private int backgroundBlur;
    /**
     * One-shot flag for the drag hint. Once it is set, resetOriginSticker also clears sticker
     * tints.
     */
    private boolean hasShowDragHint;
    /**
     * The sticker made by addOriSticker from the edited photo's own portrait mask, at level
     * FLIP_HORIZONTAL. Added portraits use FLIP_VERTICAL. When it is the only sticker, fine-tune
     * and adjust open on it directly without a selection step.
     */
    private StickerItem originSticker;
    private boolean hasFinetune;
    /**
     * Set by checkDrawBackground on the first touch, so the presenter's ensureFillGenerated runs
     * once. It also counts as a change in checkShowFinetune and checkShowOriBtn.
     */
    private boolean isFirstTouchBegin;
    private int tempBackgroundBlur;
    private View mSplitView;
    boolean isEnterFintuneSelectPortraits;
    boolean isEnterAdjustSelectPortraits;

    /**
     * Posted with a delay through mHandler, so it checks isAdded first in case the fragment was
     * detached before the delay ran out.
     */
    private Runnable mHideProgressTextRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded() && mProgressTv != null) {
                mProgressTv.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Queues the five ids in array order, so the first sticker created, normally the original
     * portrait, receives id 100.
     */
    public BackgroundFragment() {
        mIdelColorIds.add(PORTRAIT_COLOR_IDS[0]);
        mIdelColorIds.add(PORTRAIT_COLOR_IDS[1]);
        mIdelColorIds.add(PORTRAIT_COLOR_IDS[2]);
        mIdelColorIds.add(PORTRAIT_COLOR_IDS[3]);
        mIdelColorIds.add(PORTRAIT_COLOR_IDS[4]);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.bp_fragment;
    }

    /**
     * Sets up the editing surface. Without an edit bitmap the tool closes at once. Otherwise a
     * loading dialog stays up until onInitFinish or onInitError. The GL surface, delete button and
     * sticker layout are sized from the fitted image margins, and the presenter starts
     * initialising with the edit bitmap.
     */
    @Override
    protected void initData(Bundle savedInstanceState, Bundle arguments) {
        super.initData(savedInstanceState, arguments);

        if (mEditController.getEditBitmap() == null) {
            cancel();
            return;
        }
        showLoading();

        isEditNeedPremiumAnimVA = true;
        StartInitManager.getInstance(BaseApplication.getApplication()).runPendingSetup();

        // adjustGLSurfaceLayout fills in these params from the size of the main GL surface. Every
        // margin calculation below depends on this step running first.
        backgroundParams = (RelativeLayout.LayoutParams) mBackgroundGLSurfaceView.getLayoutParams();
        mGLSurfaceView.requestRender();
        adjustGLSurfaceLayout(mGLSurfaceView, mEditController.getEditBitmap(), backgroundParams);

        // Places the delete button 62dp below the image's bottom edge, and sizes the delete mask
        // to cover the whole bottom margin plus 2px. Example: with a bottom margin of 300px and
        // 62dp equal to 186px, the button's bottom margin becomes 114px.
        int tweenHeight = DensityUtils.dpToPx(62f);
        RelativeLayout.LayoutParams deleteParams = (RelativeLayout.LayoutParams) mDeleteView.getLayoutParams();
        deleteParams.bottomMargin = backgroundParams.bottomMargin - tweenHeight;
        mDeleteView.setLayoutParams(deleteParams);
        RelativeLayout.LayoutParams deleteMaskLayoutParams = (RelativeLayout.LayoutParams) mDeleteMaskView.getLayoutParams();
        deleteMaskLayoutParams.height = backgroundParams.bottomMargin + 2;

        mDeleteMaskView.setLayoutParams(deleteMaskLayoutParams);

        // Initialises asynchronously. The presenter then answers through onInitFinish or
        // onInitError, so the sticker size and hit rects can be set before it finishes.
        mPresenter.init(getContext(), mBackgroundGLSurfaceView, mEditController.getEditBitmap());

        // The sticker layout gets the same margins as the background surface, so that touch
        // coordinates on stickers line up with the image pixels the presenter draws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBackgroundStickerLayout.getLayoutParams();
        layoutParams.leftMargin = backgroundParams.leftMargin;
        layoutParams.rightMargin = backgroundParams.rightMargin;
        layoutParams.topMargin = backgroundParams.topMargin;
        layoutParams.bottomMargin = backgroundParams.bottomMargin;
        mBackgroundStickerLayout.setLayoutParams(layoutParams);
        // The layout's width and height are only known after a layout pass. The listener sends
        // them to the presenter once and then removes itself, so later layouts do not reset the
        // sticker rect.
        mBackgroundStickerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPresenter.setStickerRect(mBackgroundStickerLayout.getWidth(), mBackgroundStickerLayout.getHeight(), new Rect(0, 0, mBackgroundStickerLayout.getWidth(), mBackgroundStickerLayout.getHeight()));
                mBackgroundStickerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mDeleteView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Builds the drop zone for deleting a sticker in sticker-layout coordinates. It is
                // a third of the screen wide, centred on the delete button, starts 20dp above the
                // button and runs down past it by the button's bottom margin. Example: a 1080px
                // screen gives a 360px width; with the centre at 540 and a left margin of 0, it
                // spans x 360 to 720.
                int deleteHeight = DensityUtils.dpToPx(20f);
                int bottomMargin =  deleteParams.bottomMargin;
                Rect deleteRect = new Rect();
                mDeleteView.getHitRect(deleteRect);
                int deleteWidth = DensityUtils.getScreenWidth() / 3;
                int center = (deleteRect.right + deleteRect.left) / 2;
                Logger.logWarning("dev_test", "deleteCenterX="+center+"--deleteWidth="+deleteWidth+"--deleteRect="+deleteRect);
                RectF realDeleteRect = new RectF(
                        center - deleteWidth / 2f - backgroundParams.leftMargin,
                        deleteRect.top - deleteHeight - backgroundParams.topMargin,
                        center + deleteWidth / 2f - backgroundParams.leftMargin,
                        deleteRect.bottom + bottomMargin);

                // Converts the tip bubble's rectangle from parent coordinates to sticker-layout
                // coordinates by subtracting the left and top margins of the image.
                Rect tipsRect = new Rect();
                mDeleteTipsLayout.getHitRect(tipsRect);
                RectF realTooltipRect = new RectF(tipsRect.left - backgroundParams.leftMargin,
                        tipsRect.top - backgroundParams.topMargin,
                        tipsRect.right - backgroundParams.leftMargin,
                        tipsRect.bottom - backgroundParams.topMargin);
                Logger.logWarning("dev_test", "realDeleteRect="+realDeleteRect+"--realTooltipRect="+realTooltipRect);
                mBackgroundStickerLayout.setHitRects(realDeleteRect, realTooltipRect);

                mDeleteView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        PageNavigator.getInstance().pushParams(EventBuilder.create("func_enter_background"));
    }

    /**
     * Fits the bitmap inside the surface by the smaller of the two scale factors and stores the
     * letterbox margins in backgroundParams. Example: a 1080x1500 view and a 1000x1000 bitmap give
     * scales 1.08 and 1.5. The width limits, so the image is 1080 tall, the top margin is
     * (1500-1080)/2 = 210 and the bottom margin is the original bottom plus 210. In the
     * width-limited branch the left and right margins are left as they were.
     */
    private void adjustGLSurfaceLayout(MTGLSurfaceView bpGLSurfaceView, NativeBitmap editBitmap, RelativeLayout.LayoutParams backgroundParams) {
        RelativeLayout.LayoutParams originGLSurfaceparams = (RelativeLayout.LayoutParams) bpGLSurfaceView.getLayoutParams();
        float glRatio = (float) bpGLSurfaceView.getWidth() / (float) editBitmap.getWidth();
        float bitmapRatio = (float) bpGLSurfaceView.getHeight() / (float) editBitmap.getHeight();
        if (glRatio < bitmapRatio) {
            backgroundParams.topMargin = (int) Math.abs(bpGLSurfaceView.getHeight() - (editBitmap.getHeight() * glRatio)) / 2;
            backgroundParams.bottomMargin = originGLSurfaceparams.bottomMargin + backgroundParams.topMargin;
        } else {
            // Height-limited case: equal left and right margins centre the image horizontally, and
            // the vertical margins are copied unchanged from the original surface params.
            backgroundParams.leftMargin = backgroundParams.rightMargin = (int) Math.abs(bpGLSurfaceView.getWidth() - (editBitmap.getWidth() * bitmapRatio)) / 2;
            backgroundParams.topMargin = originGLSurfaceparams.topMargin;
            backgroundParams.bottomMargin = originGLSurfaceparams.bottomMargin;
        }
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        // The background surface is drawn as a media overlay so that it appears above the main GL
        // surface. The fine-tune screen switches this off while it is open.
        mBackgroundGLSurfaceView = (MTGLSurfaceView) findViewById(R.id.bp_gl_surface_view);
        mBackgroundGLSurfaceView.setZOrderMediaOverlay(true);
        mFineTuneBtn = (ImageView) findViewById(R.id.fine_tune_btn);
        // Before init nothing happens. With a mask ready and only the original portrait present,
        // fine-tune opens on it directly. With several stickers the user must first pick one in
        // selection mode. With no mask yet, fine-tune opens on the source bitmap with id -1, so
        // that confirming creates the original sticker.
        mFineTuneBtn.setOnClickListener(view -> {
            if (!mPresenter.isInitialized()) {
                Logger.logInfo(TAG, "isInited is false...");
                return;
            }
            if (mPresenter.isMaskReady()) {
                if (mStcikerMasks.size() == 1 && originSticker != null) {
                    BackgroundMask backgroundMask = originSticker.background;
                    if (null != backgroundMask) {
                        showBackgroundFinetuneFragment(originSticker.index, Sticker.FLIP_HORIZONTAL, null, backgroundMask.maskBitmap, backgroundMask.bitmap);
                    }
                    return;
                }
                enterSelectPortraits(new ShowFintuneTipRunnable(this));
            } else {
                showBackgroundFinetuneFragment(-1, Sticker.FLIP_HORIZONTAL, null, mPresenter.getSourceBitmap(), null);
            }
        });

        mOriBtn = (ImageButton) findViewById(R.id.origin_btn);

        mAddPortraits = (ImageView) findViewById(R.id.add_portraits);
        mItemsRv = (RecyclerView) findViewById(R.id.items_rv);
        mBackgroundStickerLayout = (BackgroundStickerLayout) findViewById(R.id.bp_sticker_layout);
        mProgressTv = (TextView) findViewById(R.id.progress_tv);
        initAdjustView();
        initSelectFaceView();
        mSeekLayout = (RelativeLayout) findViewById(R.id.seek_layout);
        mDeleteView = (ImageView) findViewById(R.id.delete_btn);
        mDeleteTempView = (ImageView) findViewById(R.id.delete_temp_iv);
        mDeleteTipsLayout = (FrameLayout) findViewById(R.id.delete_tips);
        mDeleteMaskView = (ImageView) findViewById(R.id.delete_mask_view);
        mBackgroundSelectView = findViewById(R.id.background_select_view);
        mBackgroundSelectTipsView = (FrameLayout) findViewById(R.id.background_select_tips_view);
        mBackgroundSelectTipsTv = (TextView) findViewById(R.id.background_select_tips);
        mBackgroundSelectCancelTv = (TextView) findViewById(R.id.background_select_cancel);

        mSplitView = findViewById(R.id.split_view);
        CommonTips tips = (CommonTips) findViewById(R.id.ct_tip);
        // The tips view may be absent from the layout. When present, dismissing it also hides the
        // delete-tip bubble.
        if (tips != null) {
            tips.setOnDismissListener(() -> mDeleteTipsLayout.setVisibility(View.INVISIBLE));
        }

        mPortraitPurchaseIv = (ImageView) findViewById(R.id.imv_purchase_portrait_placeholder);

        // Bridges sticker-layout gestures to presenter state. Most callbacks return early while a
        // portrait-selection mode is active, so a tap there only picks a target and does not move
        // or delete anything.
        mBackgroundStickerLayout.setBackgroundOperationListener(new BackgroundStickerLayout.BackgroundOperationListener() {
            @Override
            public int hitTest(MotionEvent event) {
                // Returning -1 tells the layout to ignore the touch. This happens while the adjust
                // fragment is open and the user is not choosing a portrait.
                if (isShowAdjustFragment && !isEnterAdjustSelectPortraits) {
                    return -1;
                }
                // The presenter hit-tests the event, and its model tag is the sticker id as text;
                // an empty tag means nothing was hit and gives 0. The first touch also triggers
                // the one-time fill generation through checkDrawBackground.
                mPresenter.handleTouch(event);
                String tag = mPresenter.getModelTag();
                checkDrawBackground();
                if (TextUtils.isEmpty(tag)) {
                    return 0;
                } else {
                    return Integer.valueOf(tag);
                }
            }

            @Override
            public void onPointerReset() {
                mDeleteTipsLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDown(int stickerId) {

                // Starting a gesture on a sticker hides the delete area and brings back the
                // compare controls, unless a selection mode or the adjust fragment is active.
                if (isEnterAdjustSelectPortraits || isEnterFintuneSelectPortraits || isShowAdjustFragment) {
                    return;
                }
                toggleDeleteView(true, false, true);
                checkShowFinetune();
                checkShowOriBtn();
            }

            @Override
            public void onMove(int index) {

            }

            @Override
            public void onSelectedDown(int stickerId) {
                if (isEnterAdjustSelectPortraits || isEnterFintuneSelectPortraits) {
                    return;
                }
                mDeleteView.setScaleX(1.5f);
                mDeleteView.setScaleY(1.5f);
                mDeleteView.setBackgroundResource(R.drawable.home_hair_color_delete_shape_2);
                mDeleteTempView.setVisibility(View.VISIBLE);
                mPresenter.setStickerEnabled(stickerId + "", true);
                mDeleteTempView.setRotation((float) mPresenter.getAngleDegrees(stickerId + ""));// 设置与操作图片一致的方向
                if (!mStcikerMasks.isEmpty() && mStcikerMasks.get(stickerId) != null) {
                    mDeleteTempView.setImageBitmap(mStcikerMasks.get(stickerId).maskBitmap);
                }
            }

            @Override
            public void onLongPress(boolean isTipZone) {
                if (isShowAdjustFragment) {
                    isTipZone = false;
                }
                toggleDeleteView(false, isTipZone, false);
                boolean hasShownTip = AppConfig.isSessionStatusMissing(64);
                if (isTipZone && hasShownTip) {
                    AppConfig.increaseSessionStatus(64);

                    mDeleteTipsLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSelectedAction() {
                if (isEnterAdjustSelectPortraits || isEnterFintuneSelectPortraits) {
                    return;
                }
                if (isShowAdjustFragment) {
                    toggleDeleteView(false, false, true);
                } else {
                    toggleDeleteView(false, false, false);//取消选中态
                }
            }

            @Override
            public void onUnselectedDown(int stickerId) {
                if (isEnterAdjustSelectPortraits || isEnterFintuneSelectPortraits) {
                    return;
                }
                mDeleteView.setScaleX(1f);
                mDeleteView.setScaleY(1f);
                mPresenter.setStickerEnabled(stickerId + "", false);
                mDeleteView.setBackgroundResource(R.drawable.home_hair_color_delete_shape);
                mDeleteTempView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReleased(int index) {
                if (isEnterAdjustSelectPortraits || isEnterFintuneSelectPortraits) {
                    return;
                }
                resetOriginSticker();
                checkDrawBackground();
            }

            @Override
            public void onTapped(int stickerId) {
                if ((isEnterFintuneSelectPortraits || isEnterAdjustSelectPortraits) && stickerId > 0) {
                    try {
                        if (isShowAdjustFragment && backgroundAdjustFragment != null && backgroundAdjustFragment.isAdded()) {
                            backgroundAdjustFragment.updateFilterData(stickerId);
                        } else {
                            if (isEnterFintuneSelectPortraits) {
                                showFilterFinetune(stickerId);
                            }else if (isEnterAdjustSelectPortraits) {
                                if(!isShowAdjustFragment) {
                                    showBackgroundAdjustFragment(stickerId);
                                } else if (backgroundAdjustFragment != null) {
                                    backgroundAdjustFragment.updateFilterData(stickerId);
                                }
                            }
                        }
                        exitSelectPortraits();
                    } catch (NumberFormatException e) {
                        Logger.logException(TAG, e);
                    }
                }


            }

            @Override
            public void onSelectedUp(int stickerId) {
                if (stickerId > 0) {
                    removeSticker(stickerId);
                }
            }

        });
        // Adding a portrait needs the original mask first (otherwise the no-portrait dialog shows)
        // and a free id (otherwise the limit dialog shows). The album is started through the host
        // activity with REQUEST_CODE_ADD_PORTRAITS, which onActivityResult matches.
        mAddPortraits.setOnClickListener(view -> {
            if (!checkOriEmptyPortrait()) {
                Logger.logInfo(TAG, "checkOriEmptyPortrait is false...");
                return;
            }
            if (mIdelColorIds.size() == 0) {
                Logger.logInfo(TAG, "add portrait_limit is :" + ADD_PORTRAIT_COUNT_LIMIT);
                showPortiLimitDialog();
                return;
            }

            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), AlbumActivity.class);
                intent.putExtra("is_request_image", true);
                intent.putExtra("ALBUM_FROM_EDIT", true);
                getActivity().startActivityForResult(intent, REQUEST_CODE_ADD_PORTRAITS);
            }
            resetOriginSticker();
        });

        checkPresetsPurchaseIv();
    }

    /**
     * Chooses the premium badge: the all-feature symbol if purchased or if free uses remain for
     * the background unlock, the trial symbol for weekly taster users, and the plain premium icon
     * otherwise.
     */
    private void checkPresetsPurchaseIv() {
        if (mPortraitPurchaseIv == null) {
            return;
        }
        mPortraitPurchaseIv.setVisibility(View.VISIBLE);


        int placeholderRes;
        if (ProxyManager.getGate().isPurchased()) {
            placeholderRes = R.drawable.ic_all_feature_premium_symbol;
        } else {
            if (isWeeklyTasterPremium()) {
                placeholderRes = R.drawable.ic_premium_t_symbol;
            } else if (PurchaseUtils.getFreeCount("com.draderia.autoeditor.unlock_background") > 0) {
                placeholderRes = R.drawable.ic_all_feature_premium_symbol;
            } else {
                placeholderRes = R.drawable.ic_premium;
            }
        }

        mPortraitPurchaseIv.setImageResource(placeholderRes);
    }

    @Override
    public void dismissLoading() {
        if (mProcessDialog != null) {
            mProcessDialog.dismiss();
        }
    }

    /**
     * The dialog is built once and reused, so repeated calls only show it again and dismissLoading
     * can be called safely while it is hidden.
     */
    @Override
    public void showLoading() {
        if (mProcessDialog == null) {
            mProcessDialog = new CommonProgressDialog.Builder(mActivity).create();
        }
        mProcessDialog.show();
    }

    /**
     * Works like the fine-tune button. With only the original portrait, adjust opens on it
     * directly; with several, selection mode is entered first. Before a mask exists the click does
     * nothing.
     */
    private void initAdjustView() {
        mAdjustBtn = (ImageButton) findViewById(R.id.adjust_btn);
        mAdjustRedDot = (ImageView) findViewById(R.id.red_dot);
        mAdjustBtn.setOnClickListener(view -> {
            if (!mPresenter.isInitialized()) {
                Logger.logInfo(TAG, "isInited is false...");
                return;
            }
            if (mPresenter.isMaskReady()) {
                if (mStcikerMasks.size() == 1 && originSticker != null) {
                    showBackgroundAdjustFragment(originSticker.index);
                    return;
                }
                enterSelectPortraits(new ShowAdjustTipRunnable(this));
            }
        });

    }

    /**
     * Covers the canvas with the selection overlay, hides the tool buttons and the premium layout,
     * and tints each sticker with PORTRAIT_COLOR_FILTERS by map-iteration position so the user can
     * tell them apart. The runnable then sets which selection flag is active and the tip text.
     * Cancel restores the premium layout and leaves selection mode.
     */
    private void enterSelectPortraits(Runnable runnable) {
        ViewUtils.setVisible(true, mBackgroundSelectView);
        ViewUtils.setVisible(true, mBackgroundSelectTipsView);
        ViewUtils.setVisible(true, mBackgroundSelectCancelTv);
        ViewUtils.setVisible(false, mFineTuneBtn);
        ViewUtils.setVisible(false, mAdjustBtn);
        ViewUtils.setVisible(false, mFaceSelectBtn);
        ViewUtils.setInvisible(false, mOriBtn);

        hidePremiumLayoutWithoutAnim();

        mBackgroundSelectCancelTv.setOnClickListener(view -> {
            showPremiumLayoutWithoutAnim();
            exitSelectPortraits();
        });

        int index = 0;
        for (Integer stickerId : mStcikerMasks.keySet()) {
            int color = PORTRAIT_COLOR_FILTERS[index];
            mPresenter.setStickerColor(stickerId, color);
            index++;
        }
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Undoes enterSelectPortraits. Both selection flags are cleared here, so every way out of
     * selection mode goes through this method. If the adjust fragment is open it is told to
     * refresh its effect view.
     */
    private void exitSelectPortraits() {
        ViewUtils.setVisible(false, mBackgroundSelectView);
        ViewUtils.setVisible(false, mBackgroundSelectTipsView);
        ViewUtils.setVisible(false, mBackgroundSelectCancelTv);
        checkShowFinetune();
        checkShowOriBtn();
        cleanStickersColor();
        isEnterFintuneSelectPortraits = false;
        isEnterAdjustSelectPortraits = false;
        if (null != backgroundAdjustFragment && isShowAdjustFragment) {
            backgroundAdjustFragment.checkEffectView();
        }
    }


    private void initSelectFaceView() {
        mFaceSelectBtn = (ImageButton) findViewById(R.id.face_select_btn);
        // Skips the tip helper and enters adjust selection mode directly, switching the tip text
        // to the adjust wording.
        mFaceSelectBtn.setOnClickListener(view -> {
            if (!mPresenter.isInitialized()) {
                Logger.logInfo(TAG, "isInited is false...");
                return;
            }
            enterSelectPortraits(() -> {
                isEnterAdjustSelectPortraits = true;
                mBackgroundSelectTipsTv.setText(R.string.background_adjust_tip);
            });
        });
    }

    /**
     * Asks the presenter to drop the selection tint from every live sticker. ok calls this before
     * saving so tints do not end up in the output.
     */
    private void cleanStickersColor() {
        for (int stickId : mStcikerMasks.keySet()) {
            mPresenter.resetStickerColor(stickId);
        }
    }

    /**
     * Returns true only when the presenter has a portrait mask. When it does not, it shows the
     * no-portrait dialog as a side effect, so callers just return on false.
     */
    private boolean checkOriEmptyPortrait() {
        if (!mPresenter.isMaskReady()) {
            showOriEmptyPortrait();
            return false;
        }
        return true;
    }

    /**
     * One-time tooltip for the adjust button, gated by session status 512 and shown after
     * POP_SHOW_DELAY_MILLS. The x offset of minus the popup width plus the button width lines up
     * their right edges, for example 300 and 100 give -200. The y offset lifts the popup so that
     * its bottom sits 50dp below the button's top.
     */
    private void showAdjustTip(View targetView) {
        if (!AppConfig.isSessionStatusMissing(512) || mActivity.isFinishing()) {
            return;
        }
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                AppConfig.increaseSessionStatus(512);
                AppConfig.saveBoolean(mActivity, "NEED_SHOW_COMPARE_TIP", false);
                mAdjustTooltips = new PopupWindow(mActivity);
                View view = LayoutInflater.from(mActivity).inflate(R.layout.fine_tune_tips, null);
                mAdjustTooltips.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                mAdjustTooltips.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mAdjustTooltips.setContentView(view);
                mAdjustTooltips.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mAdjustTooltips.setOutsideTouchable(true);
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                CommonTips commonTips = view.findViewById(R.id.ct_tip);
                commonTips.setOnDismissListener(mAdjustTooltips::dismiss);
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();
                int offsetDp = DensityUtils.dpToPx(50f);
                mAdjustTooltips.showAsDropDown(targetView, -width + targetView.getWidth(), -(height - offsetDp + targetView.getHeight()));
            }
        }, POP_SHOW_DELAY_MILLS);
    }

    /**
     * One-time tooltip for the face-select button, gated by session status 1024. It is moved up by
     * twice the fine-tune button's height plus 1dp, measured from the button's bottom.
     */
    private void showFaceSelectTip(View targetView) {
        if (!AppConfig.isSessionStatusMissing(1024) || mActivity.isFinishing()) {
            return;
        }
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                AppConfig.increaseSessionStatus(1024);
                AppConfig.saveBoolean(mActivity, "NEED_SHOW_COMPARE_TIP", false);
                mFaceSelectTooltips = new PopupWindow(mActivity);
                View view = LayoutInflater.from(mActivity).inflate(R.layout.face_select_tips, null);
                mFaceSelectTooltips.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                mFaceSelectTooltips.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mFaceSelectTooltips.setContentView(view);
                mFaceSelectTooltips.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mFaceSelectTooltips.setOutsideTouchable(true);
                CommonTips commonTips = view.findViewById(R.id.ct_tip);
                commonTips.setOnDismissListener(mFaceSelectTooltips::dismiss);
                int marginPx = DensityUtils.dpToPx(1f);
                int height = mFineTuneBtn.getHeight();
                mFaceSelectTooltips.showAsDropDown(targetView, marginPx, -2 * (height + marginPx));
            }
        }, POP_SHOW_DELAY_MILLS);
    }

    /**
     * Opens adjust for the given sticker id and does nothing for an unknown id. Each sticker
     * contributes its stored filter when not enabled, or a fresh default bean when enabled. Along
     * with the committed blur and the sticker count, these become the fragment's arguments.
     * Editing is locked and premium hints are hidden while the fragment is shown.
     */
    private void showBackgroundAdjustFragment(int filterId) {
        if (!mStcikerMasks.containsKey(filterId)) {
            return;
        }

        toggleDeleteView(false, false, true);
        ViewUtils.setVisible(false, mAdjustRedDot);
        RedDotManager.instance.removeDot(MakeupLipDot.MakeupLipItemDot.class.getName());
        mOriBtn.setVisibility(View.VISIBLE);
        isShowAdjustFragment = true;
        mBackgroundStickerLayout.setEditable(false);
        hideVipIcon();
        hidePremiumHint();
        hideBackgroundPremiumAnim();
        ArrayList<BackgroundMagicFilterBean> filters = new ArrayList<>();
        for (Integer stickerId : mStcikerMasks.keySet()) {
            StickerItem stickerItem = mStcikerMasks.get(stickerId);
            if (!stickerItem.isEnabled()) {
                filters.add(stickerItem.magicFilter);
            } else {
                filters.add(new BackgroundMagicFilterBean(stickerId, false));
            }
        }
        FragmentManager fm = getChildFragmentManager();
        backgroundAdjustFragment = new BackgroundAdjustFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("bean", filters);
        bundle.putInt("filterId", filterId);
        bundle.putInt("blur", backgroundBlur);
        bundle.putInt("size", mStcikerMasks.size());
        backgroundAdjustFragment.setArguments(bundle);
        backgroundAdjustFragment.setChangeAdjustParamsListener(new BackgroundProcessCallback() {
            @Override
            public void onItemUpdated(int ItemIndex, String item, int value) {
                Runnable callBack = null;
                if ("Edge".equals(item)) {
                    showLoading();
                    callBack = () -> dismissLoading();
                }
                mPresenter.setStickerParam(ItemIndex, item, value, callBack);
            }

            @Override
            public void applyResource(String resName) {
                showProgressTv(resName);
            }

            @Override
            public void setCurrentIndex(int index) {
                tempBackgroundBlur = index;
                mPresenter.hideSticker(index);
            }

            @Override
            public void setBackgroundList(ArrayList<BackgroundMagicFilterBean> bgList, int blur) {
                isShowAdjustFragment = false;
                toggleDeleteView(true, false, false);
                checkShowFinetune();
                for (BackgroundMagicFilterBean bean : bgList) {
                    if (mStcikerMasks.containsKey(bean.filterId)) {
                        mStcikerMasks.get(bean.filterId).setMagicFilter(bean);
                    }
                }
                mPresenter.hideSticker(blur);
                backgroundBlur = blur;
                tempBackgroundBlur = 0;
                mBackgroundStickerLayout.setEditable(true);
                mOriBtn.setVisibility(View.VISIBLE);
                mPresenter.releaseEngine();
                // Premium content is in use if the background at index 1 is selected or extra
                // portraits were added. The hint runs instantly, the flag is cleared, and a post
                // 2ms later runs it again through showBackgroundPremiumAnim, which would otherwise
                // return early.
                boolean needShowPremiumAnim = hasAddSticker() || mBackgroundAdapter.getSelectedIndex() == 1;
                if (needShowPremiumAnim) {
                    handlePremiumAnimVariantA();
                    showBackgroundPremiumAnim(true);
                    mHasShowPremium = false;
                    mAdjustBtn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showBackgroundPremiumAnim(false);
                        }
                    }, 2);
                }
                checkPremiumHint();
            }

            @Override
            public void onRevert() {
                isShowAdjustFragment = false;
                mBackgroundStickerLayout.setEditable(true);
                toggleDeleteView(true, false, true);
                checkShowFinetune();
                for (Integer stickerId : mStcikerMasks.keySet()) {
                    StickerItem stickerItem = mStcikerMasks.get(stickerId);
                    if (stickerItem == null) {
                        continue;
                    }
                    mPresenter.applyStickerFilter(stickerItem.magicFilter.filterId, stickerItem.magicFilter);
                }
                tempBackgroundBlur = 0;
                mPresenter.hideSticker(backgroundBlur);
                mSeekLayout.requestLayout();
                mOriBtn.setVisibility(View.VISIBLE);
                mPresenter.releaseEngine();
                boolean needShowPremiumAnim = hasAddSticker() || mBackgroundAdapter.getSelectedIndex() == 1;
                if (needShowPremiumAnim) {
                    showPremiumFeatureHintAnimator(false);
                    showBackgroundPremiumAnim(true);
                    mHasShowPremium = false;
                    mAdjustBtn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showBackgroundPremiumAnim(false);
                        }
                    }, 2);
                }
                checkPremiumHint();

            }

            @Override
            public void onApply() {
                mOriBtn.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onBack() {
                if (isShowAdjustFragment) {
                    exitSelectPortraits();
                    mAdjustBtn.setVisibility(View.INVISIBLE);
                    toggleDeleteView(false, false, true);
                    if (mStcikerMasks.size() > 1) {
                        mFaceSelectBtn.setVisibility(View.VISIBLE);
                        showFaceSelectTip(mFaceSelectBtn);
                    }
                }
            }

            @Override
            public void onCancel() {
                mOriBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReset() {

            }

        });
        // State loss is allowed so that the commit does not throw if it runs after the activity
        // has saved its state.
        fm.beginTransaction().add(R.id.background_adjust_layout, backgroundAdjustFragment, "BackgroundAdjustFragment").commitAllowingStateLoss();
    }

    private void removeStickerColorFilter(Sticker sticker) {
        if (sticker != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) sticker.getDrawable();
            if (bitmapDrawable != null) {
                bitmapDrawable.setColorFilter(null);
                bitmapDrawable.invalidateSelf();
            }
        }
    }

    /**
     * Blends each colour channel toward the given colour: out = alpha*in + (1-alpha)*colour, with
     * the pixel's alpha channel unchanged. Example: alpha 0.6, pixel red 200, colour red 100 give
     * 0.6*200 + 0.4*100 = 160.
     */
    private void setStickerColorFilter(Sticker sticker, int color, float alpha) {
        if (sticker != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) sticker.getDrawable();
            if (bitmapDrawable != null) {
                float oneMinusAlpha = 1f - alpha;
                bitmapDrawable.setColorFilter(new ColorMatrixColorFilter(new float[]{alpha, 0f, 0f, 0f, oneMinusAlpha * Color.red(color), 0f, alpha, 0f, 0f, oneMinusAlpha * Color.green(color), 0f, 0f, alpha, 0f, oneMinusAlpha * Color.blue(color), 0f, 0f, 0f, 1f, 0f}));
                bitmapDrawable.invalidateSelf();
            }
        }
    }

    /**
     * Runs a 2000ms accelerating run from 0.6 to 1 for the drag hint. Any earlier run is cancelled
     * first. When it ends or is cancelled, the sticker tints are cleared through
     * resetOriginSticker and the field is released.
     */
    private void startStickerColorFilterAnims() {
        cancelStickerColorFilterAnims();
        ValueAnimator animator = ValueAnimator.ofFloat(0.6f, 1f);
        stickerFilterColorAnimator = animator;
        animator.setDuration(2000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ((Float) animation.getAnimatedValue()).floatValue();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isAdded()) {
                    resetOriginSticker();
                }
                stickerFilterColorAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (isAdded()) {
                    resetOriginSticker();
                }
                stickerFilterColorAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void cancelStickerColorFilterAnims() {
        if (stickerFilterColorAnimator != null && stickerFilterColorAnimator.isRunning()) {
            stickerFilterColorAnimator.cancel();
            stickerFilterColorAnimator = null;
        }
    }

    /**
     * Tints are cleared only after the drag hint has been shown once; before that, touches and
     * releases leave sticker colours as they are.
     */
    private void resetOriginSticker() {
        if (hasShowDragHint) {
            cleanStickersColor();
        }
    }

    private void onInitedView() {

    }

    /**
     * Shows the fine-tune and adjust buttons only when a mask exists and something has changed:
     * first touch, a non-default background, or added portraits. While adjust is open, only
     * fine-tune is kept and face-select appears for several portraits. The return value says
     * whether the buttons were shown.
     */
    private boolean checkShowFinetune() {
        if (mPresenter.isMaskReady() && (isFirstTouchBegin || mBackgroundAdapter.getSelectedIndex() != 0 || hasAddSticker())) {
            ViewUtils.setInvisible(true, mFineTuneBtn);
            if (isShowAdjustFragment) {
                ViewUtils.setInvisible(false, mAdjustBtn);
                ViewUtils.setInvisible(false, mAdjustRedDot);
                if (mStcikerMasks.size() > 1) {
                    ViewUtils.setVisible(true, mFaceSelectBtn);
                }
            } else {
                ViewUtils.setInvisible(true, mAdjustBtn);
                // The red dot on the adjust button follows the red-dot manager, which
                // showBackgroundAdjustFragment clears on first use.
                ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(MakeupLipDot.MakeupLipItemDot.class), mAdjustRedDot);
                mAdjustBtn.requestLayout();
            }

            // The one-time tooltips wait until the base class reports its guide as shown, so they
            // do not stack on top of it.
            if (!isGuideShown()) {
                showFineTuneTip(mFineTuneBtn);
                showAdjustTip(mAdjustBtn);
            }
            return true;
        } else {
            ViewUtils.setInvisible(false, mFineTuneBtn);
            ViewUtils.setInvisible(false, mAdjustBtn);
            ViewUtils.setInvisible(false, mAdjustRedDot);
            return false;
        }
    }

    @Override
    protected void cancel() {
        super.cancel();

        if (isShowAdjustFragment) {
            isShowAdjustFragment = false;
            return;
        }
        mPresenter.onDestroy();
    }

    /**
     * Called from onCreate, before any view callback can use mPresenter. The presenter reports
     * back through this fragment as its BackgroundView.
     */
    private void initBPPresenter() {
        mPresenter = new BackgroundPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onInitFinish() {
        if (!isAdded()) {
            return;
        }
        onInitedView();
        checkOriEmptyPortrait();

        handleBackgroundParam(getArguments());

        dismissLoading();

    }

    /**
     * Restores the background recorded by onSaveParamsBundle. An INNER entry is looked up by id,
     * selected and scrolled to in the list, then loaded, with the blur reapplied after loading. An
     * ALBUM entry reloads the stored intent's image with 2160 as the size argument. The adapter
     * only marks it as id -100 once the fill is applied.
     */
    private void handleBackgroundParam(Bundle arguments) {
        if (arguments != null && arguments.containsKey(TAG_BACKGROUND_TYPE)) {
            int type = arguments.getInt(TAG_BACKGROUND_TYPE);
            if (type == BACKGROUND_TYPE_INNER && arguments.containsKey(TAG_BACKGROUND_ID)) {
                Logger.logInfo(TAG, "handleBackgroundParam innter...");
                BackgroundBean bean = BackgroundResourceUtils.findBackground(arguments.getInt(TAG_BACKGROUND_ID), getContext());
                if (bean != null) {
                    mBackgroundAdapter.selectById(bean.id);

                    if (layoutManager != null && mItemsRv != null) {
                        layoutManager.smoothScrollToPosition(mItemsRv, null, mBackgroundAdapter.getSelectedIndex());
                    }

                    mPresenter.loadAssetBackgroundWithCallback(getContext(), BackgroundResourceUtils.getOriginalPath(bean.name), new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.hideSticker(backgroundBlur);
                        }
                    });
                    backgroundType = BACKGROUND_TYPE_INNER;
                    currentBackgroundId = bean.id;
                    Logger.logInfo(TAG, "handleBackgroundParam id :" + bean.id + ", name :" + bean.name);
                }
            } else if (type == BACKGROUND_TYPE_ALBUM && arguments.containsKey(TAG_BACKGROUND_INTENT)) {
                Logger.logInfo(TAG, "handleBackgroundParam album...");
                Intent intent = arguments.getParcelable(TAG_BACKGROUND_INTENT);
                if (intent != null) {
                    final NativeBitmap nativeBitmap = EditPresenter.loadInitialBitmap(getContext(), intent, 2160);
                    mPresenter.applyFillBitmap(nativeBitmap, new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            showPremiumFeatureHintAnimator(false);
                            // Runs after the fill is applied, so the adapter is only given the
                            // bitmap and switched to the album entry (-100) once the image is
                            // actually in use.
                            showDragHint();
                            mBackgroundAdapter.setSourceBitmap(nativeBitmap);
                            mBackgroundAdapter.selectById(-100);
                            backgroundType = BACKGROUND_TYPE_ALBUM;
                            currentBackgroundIntent = intent;
                            mPresenter.hideSticker(backgroundBlur);
                        }
                    });

                }
            }
        }
    }


    @Override
    public void showOriEmptyPortrait() {
        DealFaceDialog dialog = new DealFaceDialog.Builder()
                .setSubtitleText(mActivity.getResources().getString(R.string.aigc_background_delete_tip_1))
                .setButtonText(mActivity.getResources().getString(R.string.aigc_blur_face_restore_ok))
                .setTitleText(mActivity.getResources().getString(R.string.aigc_background_no_portrait))
                .setImageVisible(true)
                .setSecondaryVisible(true)
                .setButtonVisible(true)
                .setTitleVisible(true).create(mActivity);
        dialog.setCallback(new DealFaceDialog.ActionListener() {

            @Override
            public void onConfirm() {
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                isShowOriEmptyPortrait = true;
                showFineTune(-1, Sticker.FLIP_HORIZONTAL, null, mPresenter.getSourceBitmap(), null, new Runnable() {
                    @Override
                    public void run() {
                        showOriEmptyPortrait();
                    }
                });

            }

            @Override
            public void onTitleClick() {
                BackgroundFragment.this.cancel();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isShowOriEmptyPortrait) {
                    BackgroundFragment.this.cancel();
                }
            }
        });

        dialog.show();
    }

    @Override
    public void showAddEmptyPortrait(NativeBitmap emptyBitmap, Intent sourceImage) {
        if (!isAdded()) {
            return;
        }
        DealFaceDialog dialog = new DealFaceDialog.Builder()
                .setSubtitleText(mActivity.getResources().getString(R.string.aigc_background_delete_tip_1))
                .setButtonText(mActivity.getResources().getString(R.string.aigc_blur_face_restore_ok))
                .setTitleText(mActivity.getResources().getString(R.string.aigc_background_add_empty_portrait))
                .setImageVisible(true)
                .setSecondaryVisible(true)
                .setButtonVisible(true)
                .setTitleVisible(true).create(mActivity);
        dialog.setCallback(new DealFaceDialog.ActionListener() {

            @Override
            public void onConfirm() {
                if (emptyBitmap == null || emptyBitmap.isRecycled()) {
                    return;
                }

                isAddEmptyPortrait = true;

                showFineTune(-1, Sticker.FLIP_VERTICAL, sourceImage, emptyBitmap, null, new Runnable() {
                    @Override
                    public void run() {
                        showAddEmptyPortrait(emptyBitmap, sourceImage);
                    }
                });
            }

            @Override
            public void onTitleClick() {
                if (isGo2Album) {
                    return;
                }

                isGo2Album = true;

                if (getActivity() != null && isAdded()) {
                    Intent intent = new Intent(getActivity(), AlbumActivity.class);
                    intent.putExtra("is_request_image", true);
                    intent.putExtra("ALBUM_FROM_EDIT", true);
                    getActivity().startActivityForResult(intent, REQUEST_CODE_ADD_PORTRAITS);
                }

                if (!emptyBitmap.isRecycled()) {
                    emptyBitmap.recycle();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isAddEmptyPortrait) {
                    if (isGo2Album) {
                        return;
                    }

                    isGo2Album = true;

                    if (getActivity() != null && isAdded()) {
                        Intent intent = new Intent(getActivity(), AlbumActivity.class);
                        intent.putExtra("is_request_image", true);
                        intent.putExtra("ALBUM_FROM_EDIT", true);
                        getActivity().startActivityForResult(intent, REQUEST_CODE_ADD_PORTRAITS);
                    }

                    if (!emptyBitmap.isRecycled()) {
                        emptyBitmap.recycle();
                    }
                }

            }
        });

        dialog.show();
    }

    @Override
    public StickerItem addSticker(Bitmap mask, BackgroundMask background) {
        StickerItem addStickerItem = addSticker(Sticker.FLIP_VERTICAL);
        if (addStickerItem == null) {
            return null;
        }

        addStickerItem.background = background;
        addStickerItem.maskBitmap = mask;
        mStcikerMasks.put(addStickerItem.index, addStickerItem);


        mPresenter.addStickerBitmaps(addStickerItem.index, addStickerItem.magicFilter,
                background.getBitmap(getContext(), Math.min(mGLSurfaceView.getWidth(), mGLSurfaceView.getHeight())), background.bitmap, false);
        checkShowFinetune();
        checkShowOriBtn();
        return addStickerItem;
    }

    @Override
    public StickerItem addOriSticker(Bitmap mask, BackgroundMask background, Point offset, float originToScreen) {
        if (!isAdded()) {
            return null;
        }
        originSticker = addSticker(Sticker.FLIP_HORIZONTAL);
        if (originSticker != null) {
            originSticker.background = background;
            originSticker.maskBitmap = mask;
            mStcikerMasks.put(originSticker.index, originSticker);
            checkShowFinetune();
            checkShowOriBtn();
            if (background != null) {
                mPresenter.addStickerBitmaps(originSticker.index, originSticker.magicFilter,
                        background.maskBitmap, background.bitmap, true);
            }
        }
        return originSticker;
    }

    /**
     * Takes the next free id from the queue and creates the item at the given level. It returns
     * null when all ids are taken.
     */
    private StickerItem addSticker(int level) {
        if (mIdelColorIds.isEmpty()) {
            return null;
        }

        StickerItem sticker = new StickerItem(mIdelColorIds.poll(), level);

        return sticker;
    }

    /**
     * Removes only positive ids that are present. The sticker's bitmaps are recycled, its id goes
     * back to the tail of the free queue, and the buttons and premium hint are refreshed. It
     * returns the removed item, or null if nothing was removed.
     */
    private StickerItem removeSticker(int index) {
        if (index > 0 && mStcikerMasks.containsKey(index)) {
            StickerItem stickerItem = mStcikerMasks.remove(index);
            mPresenter.removeSticker(index);
            if (null != stickerItem.background) {
                stickerItem.background.recycle();
            }
            if (null != stickerItem.maskBitmap && !stickerItem.maskBitmap.isRecycled()) {
                stickerItem.maskBitmap.recycle();
            }
            mIdelColorIds.add(index);
            Logger.logInfo(TAG, "remove stickId :" + index + ", stickType :" + stickerItem.getLevel());
            checkShowFinetune();
            checkShowOriBtn();
            checkPremiumHint();
            return stickerItem;
        }
        return null;
    }

    @Override
    protected NativeBitmap getEffectImage() {
        return mPresenter.getRenderedBitmap();
    }

    /**
     * Generates the background fill once, on the first touch or release; later calls do nothing.
     */
    @Override
    public void checkDrawBackground() {
        if (!isFirstTouchBegin) {
            mPresenter.ensureFillGenerated();
            isFirstTouchBegin = true;
        }
    }

    /**
     * Shows the compare button when a mask exists and something differs from the original: a GL
     * transform, a fine-tune, a touch, a non-default background or extra portraits. ok treats a
     * false result as nothing to save and cancels instead.
     */
    @Override
    public boolean checkShowOriBtn() {
        if (isShowAdjustFragment) {
            return false;
        }
        boolean showOriBtn;
        if (mPresenter.isMaskReady() && (mPresenter.hasGLTransform() || hasFinetune || isFirstTouchBegin || mBackgroundAdapter.getSelectedIndex() != 0 || hasAddSticker())) {
            ViewUtils.setInvisible(true, mOriBtn);
            if (!isGuideShown()) {
                showCompareTipPopupWindow(mOriBtn);
            }
            showOriBtn = true;
        } else {
            ViewUtils.setInvisible(false, mOriBtn);
            showOriBtn = false;
        }
        return showOriBtn;
    }

    /**
     * True once at least two ids are taken. Example: with the five ids, one sticker leaves 4 free
     * and gives false, while two stickers leave 3 and give true. In practice this means a portrait
     * beyond the original one.
     */
    private boolean hasAddSticker() {
        return mIdelColorIds.size() < (PORTRAIT_COLOR_IDS.length - 1);
    }

    /**
     * show=true restores the normal bar: seek visible, delete area hidden, and the adjust button
     * back unless adjust is open. show=false hides the bar and shows the delete area only if
     * deleteReady. showSeek with show=false keeps the seek bar but hides fine-tune.
     */
    private void toggleDeleteView(boolean show, boolean deleteReady, boolean showSeek) {
        if (show) {
            mDeleteMaskView.setVisibility(View.INVISIBLE);
            mDeleteView.setVisibility(View.INVISIBLE);
            mDeleteTempView.setVisibility(View.INVISIBLE);
            mDeleteTipsLayout.setVisibility(View.INVISIBLE);
            mSeekLayout.setVisibility(View.VISIBLE);
            if (!isShowAdjustFragment) {
                mAdjustBtn.setVisibility(View.VISIBLE);
                mFaceSelectBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            mSeekLayout.setVisibility(View.INVISIBLE);
            mAdjustBtn.setVisibility(View.INVISIBLE);
            mAdjustRedDot.setVisibility(View.INVISIBLE);
            mDeleteView.setVisibility(deleteReady ? View.VISIBLE : View.INVISIBLE);
            mDeleteMaskView.setVisibility(deleteReady ? View.VISIBLE : View.INVISIBLE);
        }
        if (!show && showSeek) {
            mSeekLayout.setVisibility(View.VISIBLE);
            mFineTuneBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void dismissCompareBar() {
        toggleDeleteView(false, false, false);
    }

    /**
     * Runs the tint animation at most once per fragment and reports whether it ran this time.
     */
    private boolean showDragHint() {
        if (hasShowDragHint) {
            return false;
        }
        startStickerColorFilterAnims();
        hasShowDragHint = true;
        return true;
    }

    @Override
    public void showCompareBar() {
        if (isEnterAdjustSelectPortraits || isEnterFintuneSelectPortraits) {
            return;
        }
        toggleDeleteView(true, false, true);

    }

    @Override
    protected String getEditFucName() {
        return "bkgnd";
    }

    /**
     * The presenter may report the error from another thread, so the cancel runs on the main
     * thread and only while the fragment is still attached.
     */
    @Override
    public void onInitError() {
        SingleThreadUtil.runOnMainThread(() -> {
            if (isAdded()) {
                cancel();
            }
        });
    }

    /**
     * Locked only when premium content is used: the background at index 1 or more than one
     * portrait. A free use unlocks it, but it is consumed and announced only when videoReward is
     * true. Otherwise the base class decides.
     */
    @Override
    protected boolean isLock(boolean videoReward) {
        if (mBackgroundAdapter.getSelectedIndex() == 1 || mStcikerMasks.size() > 1) {
            if (PurchaseUtils.hasFreeCount("com.draderia.autoeditor.unlock_background")) {
                if (videoReward) {
                    PurchaseUtils.consumeFree("com.draderia.autoeditor.unlock_background");
                    EventBus.getDefault().post(new FeatureUnlockEvent(PurchaseInfo.PurchaseFeature.BACKGROUND, 9));
                }
                return false;
            }
            return super.isLock(videoReward);
        }
        return false;
    }

    /**
     * Records save statistics. A portrait count above one and library index 1 each add their own
     * event, and the selected background is reported by resource key.
     */
    @Override
    protected void statisticsOk() {
        StringValidator.validate("tools_background_save");

        if (mStcikerMasks.size() > 1) {
            StringValidator.validate("tools_background_save_portrait");
        }
        if (mBackgroundAdapter != null && mBackgroundAdapter.getSelectedIndex() == 1) {
            StringValidator.validate("tools_background_save_library");
        }

        if (mBackgroundAdapter != null) {
            BackgroundBean bean = mBackgroundAdapter.getSelectedBean();
            if (bean != null) {
                PageNavigator.getInstance().pushParams(EventBuilder
                        .create("func_use_background")
                        .put("background_id", BackgroundResourceUtils.toResourceKey(bean.id, bean.name)));
            }
        }
    }

    @Override
    protected void go2VideoHelp() {
        StringValidator.validate("tools_background_tutorial");
        Intent intent = new Intent(mActivity, VideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 28);
        startActivity(intent);
    }

    @Override
    protected boolean hasLibraryBtn() {
        return true;
    }

    /**
     * Shows the resource name briefly. Each call restarts the 500ms hide timer, because
     * hideProgressTv removes the pending runnable before posting it again.
     */
    private void showProgressTv(String reseourceTag) {
        mProgressTv.setText(reseourceTag);
        mProgressTv.setVisibility(View.VISIBLE);
        hideProgressTv();
    }

    private void hideProgressTv() {
        mHandler.removeCallbacks(mHideProgressTextRunnable);
        mHandler.postDelayed(mHideProgressTextRunnable, 500);
    }

    private void showPortiLimitDialog() {
        if (!isAdded()) {
            return;
        }
        DealFaceDialog dialog = new DealFaceDialog.Builder()
                .setSubtitleText(mActivity.getResources().getString(R.string.aigc_background_reach_limit))
                .setContentText(mActivity.getResources().getString(R.string.aigc_background_reach_limit_tip))
                .setButtonText(mActivity.getResources().getString(R.string.ok))
                .setImageVisible(true)
                .setSecondaryVisible(true)
                .setButtonVisible(true)
                .setSubtitleVisible(true).create(mActivity);
        dialog.setCallback(new DealFaceDialog.ActionListener() {

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onConfirm() {

            }
        });

        dialog.show();
    }

    @Override
    protected void ok() {
        if (!mPresenter.isInitialized()) {
            return;
        }
        if (isShowAdjustFragment) {
            isShowAdjustFragment = false;
            return;
        }
        if (!checkShowOriBtn()) {
            cancel();
            return;
        }

        if (isSaveIntercepted()) return;

        cleanStickersColor();
        mPresenter.saveBackground();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.bg_title));
        initViews();
        adjustSplitView();
    }

    /**
     * The split line is 80% of the toolbar height, for example 96px for a 120px toolbar. It is
     * left alone while that height is unknown (0).
     */
    private void adjustSplitView() {
        if (mSplitView != null && toolBarHeight > 0) {
            ViewGroup.LayoutParams params = mSplitView.getLayoutParams();
            params.height = (int) (0.8f * toolBarHeight);
            mSplitView.setLayoutParams(params);
        }
    }

    private void initViews() {
        RedDotManager.instance.removeDot(MakeupLipDot.class.getName());
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mItemsRv.setLayoutManager(layoutManager);
        // A toolbar at most 108dp tall selects compact mode, which narrows the list's extra
        // spacing from 8dp to 6dp and is also passed to the adapter.
        boolean compact = toolBarHeight <= DensityUtils.dpToPx(108f);
        int extraSpace = DensityUtils.dpToPx(compact ? 6f : 8f);
        mItemsRv.addItemDecoration(new BackgroundItemDecoration(DensityUtils.dpToPx(10f), mPresenter.getItemSpacing(compact), extraSpace));

        mBackgroundAdapter = new BackgroundAdapter(getContext(), BackgroundResourceUtils.getBackgrounds(getContext()), isWeeklyTasterPremium(), compact);
        mItemsRv.setAdapter(mBackgroundAdapter);
        mBackgroundAdapter.setSelectListener(new BackgroundAdapter.BackgroundSelectListener() {
            @Override
            public boolean onBackgroundSelected(int index, String resName, NativeBitmap bitmap) {

                Logger.logInfo(TAG, "on item selected :" + index + ", name :" + resName);
                if (!checkOriEmptyPortrait()) {
                    Logger.logInfo(TAG, "checkOriEmptyPortrait is false...");
                    if (index != -100) {
                        requestUpdateBackground = true;
                        return true;
                    }
                    return false;
                }
                resetOriginSticker();
                if (index == -1) {
                    mPresenter.revertBackground();
                    cleanBackgroundParam();
                } else if (index == -100) {
                    // The album entry with no usable bitmap opens the picker instead and refuses
                    // the selection until the result arrives.
                    if (bitmap == null || bitmap.isRecycled()) {
                        Logger.logInfo(TAG, "go2AlbumActivity...");
                        go2AlbumActivity();
                        return false;
                    }
                    Logger.logInfo(TAG, "updateBackground...");
                    try {
                        backgroundType = BACKGROUND_TYPE_ALBUM;
                        // The presenter gets a copy, so the adapter keeps its own bitmap for the
                        // thumbnail and later reselection.
                        mPresenter.applyFillBitmap(bitmap.copy(), new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.hideSticker(backgroundBlur);
                            }
                        });

                        showPremiumFeatureHintAnimator(false);
                        showBackgroundPremiumAnim(false);
                    } catch (Throwable e) {
                        Logger.logException(TAG, e);
                    }
                } else {
                    mPresenter.loadAssetBackgroundWithCallback(getContext(), BackgroundResourceUtils.getOriginalPath(resName), new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.hideSticker(backgroundBlur);
                        }
                    });
                    backgroundType = BACKGROUND_TYPE_INNER;
                    currentBackgroundId = index;
                    showDragHint();
                }
                return true;
            }

            @Override
            public void onCustomClick() {
                Logger.logInfo(TAG, "onItemCustomLibraryClick...");
                if (!checkOriEmptyPortrait()) {
                    Logger.logInfo(TAG, "checkOriEmptyPortrait is false...");
                    return;
                }
                go2AlbumActivity();
            }

            @Override
            public void onIndexChanged(int position) {
                checkPremiumHint();
                checkShowFinetune();
                checkShowOriBtn();
            }
        });
        // Press-and-hold compare. While the button is down, the original is shown: all stickers
        // are removed if adjust is open, otherwise background mode is entered. On release, adjust
        // mode reapplies the fragment's current filters and preview blur behind a loading dialog;
        // otherwise background mode is exited. Returning false lets the button handle the event
        // too.
        mOriBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isShowAdjustFragment) {
                        mPresenter.removeAllStickers();
                    } else {
                        mPresenter.enterBackgroundMode();
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (isShowAdjustFragment && backgroundAdjustFragment != null && backgroundAdjustFragment.isAdded()) {
                        showLoading();
                        ArrayList<BackgroundMagicFilterBean> filters = backgroundAdjustFragment.getCurrenDatas();
                        if (filters != null) {
                            for (BackgroundMagicFilterBean filter : filters) {
                                mPresenter.applyStickerFilter(filter.filterId, filter);
                            }
                        }
                        mPresenter.hideSticker(tempBackgroundBlur);
                        mPresenter.setModelCallback(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                            }
                        });
                    } else {
                        mPresenter.exitBackgroundMode();
                    }
                }
                return false;
            }
        });

    }

    private void go2AlbumActivity() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), AlbumActivity.class);
            intent.putExtra("is_request_image", true);
            intent.putExtra("ALBUM_FROM_EDIT", true);
            getActivity().startActivityForResult(intent, REQUEST_CODE_REPLACE_BACKGROUND);
        }
    }

    private void cleanBackgroundParam() {
        backgroundType = 0;
    }

    /**
     * An added portrait is loaded at the shorter GL side and becomes a sticker through the
     * presenter, which can also call back to showAddEmptyPortrait. A replacement background is
     * loaded with 2160 as the size argument, and only once it is applied is the adapter switched
     * to the album entry and the intent saved for restoring. Results other than RESULT_OK are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isAdded()) {
            Logger.logInfo(TAG, "onActivityResult error, isAdded false...");
            return;
        }
        Logger.logInfo(TAG, "onActivityResult requestCode :" + requestCode + ", resultCode :" + resultCode);
        if (REQUEST_CODE_ADD_PORTRAITS == requestCode && resultCode == Activity.RESULT_OK) {
            Logger.logInfo(TAG, "onActivityResult requestCode :" + requestCode + ", add AddPortraits...");
            isGo2Album = false;
            final NativeBitmap nativeBitmap = EditPresenter.loadInitialBitmap(getContext(), data, Math.min(mGLSurfaceView.getWidth(), mGLSurfaceView.getHeight()));
            mPresenter.addPortraitSticker(nativeBitmap, data, new Runnable() {
                @Override
                public void run() {
                    showPremiumFeatureHintAnimator(false);
                    showBackgroundPremiumAnim(false);
                }
            });
        } else if (REQUEST_CODE_REPLACE_BACKGROUND == requestCode && resultCode == Activity.RESULT_OK) {
            Logger.logInfo(TAG, "onActivityResult requestCode :" + requestCode + ", add replaceBackground...");
            final NativeBitmap nativeBitmap = EditPresenter.loadInitialBitmap(getContext(), data, 2160);
            mPresenter.applyFillBitmap(nativeBitmap, new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    showPremiumFeatureHintAnimator(false);
                    showBackgroundPremiumAnim(false);
                    showDragHint();
                    mBackgroundAdapter.setSourceBitmap(nativeBitmap);
                    mBackgroundAdapter.selectById(-100);
                    backgroundType = BACKGROUND_TYPE_ALBUM;
                    currentBackgroundIntent = data;
                    mPresenter.hideSticker(backgroundBlur);
                }
            });

        }
    }

    @Override
    public boolean onBackPressed() {
        if (backgroundFineTuneFragment != null && !backgroundFineTuneFragment.isHidden()) {
            backgroundFineTuneFragment.doCancel();
            backgroundFineTuneFragment = null;
            return true;
        }
        if (backgroundAdjustFragment != null && !backgroundAdjustFragment.isHidden()) {
            if (isEnterAdjustSelectPortraits) {
                exitSelectPortraits();
                return true;
            } else if (isShowAdjustFragment) {
                backgroundAdjustFragment.doCancel();
                backgroundAdjustFragment = null;
                return true;
            }

        }
        if (mAdjustTooltips != null && mAdjustTooltips.isShowing()) {
            mAdjustTooltips.dismiss();
            mAdjustTooltips = null;

        }
        if (isEnterFintuneSelectPortraits || isEnterAdjustSelectPortraits) {
            exitSelectPortraits();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBPPresenter();
        backgroundColorR = BackgroundColor.red;
        backgroundColorG = BackgroundColor.green;
        backgroundColorB = BackgroundColor.blue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BackgroundColor.red = backgroundColorR;
        BackgroundColor.green = backgroundColorG;
        BackgroundColor.blue = backgroundColorB;

        dismissLoading();
        mBackgroundAdapter.releaseBitmaps();
        for (Map.Entry<Integer, StickerItem> entry : mStcikerMasks.entrySet()) {
            StickerItem stickerId = entry.getValue();
            stickerId.background.recycle();
            if (null != stickerId.maskBitmap && !stickerId.maskBitmap.isRecycled()) {
                stickerId.maskBitmap.recycle();
            }
        }
        mStcikerMasks.clear();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mFineTuneTooltips != null && mFineTuneTooltips.isShowing()) {
            mFineTuneTooltips.dismiss();
        }

    }

    @Override
    public void unlockFunction(boolean redirect) {
        super.unlockFunction(redirect);
        checkPresetsPurchaseIv();
        if (mBackgroundAdapter != null) {
            mBackgroundAdapter.notifyDataSetChanged();
        }
        if (!redirect) {
            EventBus.getDefault().post(new FeatureUnlockEvent(PurchaseInfo.PurchaseFeature.BACKGROUND, 8));
        }
    }

    @Override
    protected PurchaseInfo createPurchaseInfo() {
        if (mPurchaseInfo == null) {
            PurchaseInfo purchaseInfo = new PurchaseInfo();
            purchaseInfo.feature = getPurchaseType();
            purchaseInfo.source = "com.draderia.autoeditor.unlock_background";
            mPurchaseInfo = purchaseInfo;
        }
        return mPurchaseInfo;
    }

    @Override
    protected PurchaseEventParams buildNewPurchaseEventDate(PurchaseEventParams params) {
        params.setSource0("f_background");
        return params;
    }

    @Override
    protected PurchaseInfo.PurchaseFeature getPurchaseType() {
        return PurchaseInfo.PurchaseFeature.BACKGROUND;
    }

    @Override
    protected void dismissHelpLayout() {
        super.dismissHelpLayout();
        checkShowFinetune();
        checkShowOriBtn();
    }

    @Override
    protected void ifNeedInitPresenter() {
        initPresenter();
    }

    @Override
    protected UnlockContract.Presenter getUnlockPresenterImpl() {
        UnlockContract.Presenter presenter = getSharedUnlockPresenterImpl("com.draderia.autoeditor.unlock_background");
        if (presenter == null) {
            presenter = getRewardVideoUnlockPresenterImpl();
        }
        return presenter;
    }

    @Override
    protected BaseFunctionModel getFeatureModel() {
        return new BackgroundFunctionModel();
    }

    @Override
    protected Map<String, String> onEditSaveParams(Map<String, String> map) {
        // Index 0 counts as no background, so it adds no id to the save parameters.
        if (mBackgroundAdapter != null && mBackgroundAdapter.getSelectedIndex() > 0) {
            map.put("background_id", mBackgroundAdapter.getSelectedBean().name);
        }
        return super.onEditSaveParams(map);
    }

    @Override
    public void onSaved(NativeBitmap result) {
        Logger.logWarning(TAG, "onSaved success...");
        if (result == null || result.isRecycled()) {
            return;
        }
        if (isAdded()) {
            mEditController.setEditBitmap(result);
            super.ok();
            mPresenter.onDestroy();
        } else {
            result.recycle();
        }
    }

    @Override
    public void onSaveParamsBundle(Bundle saveToBundle) {
        if (saveToBundle != null) {
            if (backgroundType == 0) {
                saveToBundle.putInt(TAG_BACKGROUND_TYPE, 0);
            } else if (backgroundType == BACKGROUND_TYPE_INNER) {
                saveToBundle.putInt(TAG_BACKGROUND_TYPE, BACKGROUND_TYPE_INNER);
                saveToBundle.putInt(TAG_BACKGROUND_ID, currentBackgroundId);
            } else if (backgroundType == BACKGROUND_TYPE_ALBUM) {
                saveToBundle.putInt(TAG_BACKGROUND_TYPE, BACKGROUND_TYPE_ALBUM);
                saveToBundle.putParcelable(TAG_BACKGROUND_INTENT, currentBackgroundIntent);
            }
            Logger.logInfo(TAG, "onSaveParams backgroundType :" + backgroundType + ", currentBackgroundId :" + currentBackgroundId);
        }
    }

    /**
     * One-time fine-tune tooltip, gated by session status 32, placed the same way as the
     * face-select tip.
     */
    private void showFineTuneTip(final View target) {
        if (AppConfig.isSessionStatusMissing(32) && !mActivity.isFinishing()) {
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    AppConfig.increaseSessionStatus(32);
                    AppConfig.saveBoolean(mActivity, "NEED_SHOW_COMPARE_TIP", false);
                    mFineTuneTooltips = new PopupWindow(mActivity);
                    View view = LayoutInflater.from(mActivity).inflate(R.layout.background_edit_tips, null);
                    mFineTuneTooltips.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    mFineTuneTooltips.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    mFineTuneTooltips.setContentView(view);
                    mFineTuneTooltips.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    mFineTuneTooltips.setOutsideTouchable(true);
                    CommonTips commonTips = view.findViewById(R.id.ct_tip);
                    commonTips.setOnDismissListener(mFineTuneTooltips::dismiss);
                    int marginPx = DensityUtils.dpToPx(1f);
                    int height = mFineTuneBtn.getHeight();
                    mFineTuneTooltips.showAsDropDown(target, marginPx, -2 * (height + marginPx));
                }
            }, POP_SHOW_DELAY_MILLS);
        }
    }


    private void showBackgroundFinetuneFragment(int stickerId, int stickType, Intent intent, NativeBitmap bitmap, NativeBitmap mask) {
        showFineTune(stickerId, stickType, intent, bitmap, mask, null);
    }

    /**
     * Counts the fine-tune entry, then opens the screen. The callback, when given, runs if
     * fine-tune is cancelled or the fill fails, and the empty-portrait dialogs use it to show
     * themselves again.
     */
    private void showFineTune(int stickerId, int stickType, Intent intent, NativeBitmap bitmap, NativeBitmap mask, Runnable addEmptyCallBack) {
        StringValidator.validate("tools_background_finetune_enter");
        showBackgroundFinetuneFragment(stickerId, stickType, intent, bitmap, mask, addEmptyCallBack);
    }

    /**
     * A null or recycled bitmap does nothing. shouldShowPremium records whether the premium layout
     * must come back afterwards: it was hidden here, or there is more than one portrait. The
     * background GL surface is hidden and taken off the overlay layer, and both are restored on
     * confirm or cancel.
     */
    private void showBackgroundFinetuneFragment(int stickerId, int stickType, Intent intent, NativeBitmap bitmap, NativeBitmap mask, Runnable addEmptyCallBack) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        boolean isShowPremium = isRemiderDisAppear;
        shouldShowPremium = false;
        if (!isRemiderDisAppear) {
            shouldShowPremium = true;
            hidePremiumLayoutWithoutAnim();
        }
        if (mStcikerMasks.size() > 1) {
            shouldShowPremium = true;
        }


        FragmentManager fm = getChildFragmentManager();
        backgroundFineTuneFragment = new BackgroundFineTuneFragment();
        Bundle bundle = new Bundle();
        backgroundFineTuneFragment.setArguments(bundle);
        backgroundFineTuneFragment.setBitmapProcessorListener(bitmap, mask, getBackgroundFineTuneListener(stickerId, stickType, intent, bitmap, addEmptyCallBack, fm));
        fm.beginTransaction().add(R.id.background_finetune_layout, backgroundFineTuneFragment, "BackgroundFineTuneFragment").commitAllowingStateLoss();
        mBackgroundGLSurfaceView.setZOrderMediaOverlay(false);
        mBackgroundGLSurfaceView.setVisibility(View.GONE);
    }

    private BackgroundResultListener getBackgroundFineTuneListener(final int stickerId, final int stickType, final Intent intent, final NativeBitmap source, Runnable addEmptyCallBack, final FragmentManager fm) {
        return new BackgroundResultListener() {
            // Fills the background from the fine-tune result. On success the mask callback
            // replaces the bitmap of the existing sticker, or creates the original or added
            // sticker when the id is not in the map. callBack handles an empty result: it removes
            // the sticker and shows the matching empty-portrait dialog, also resetting the mask
            // state for the original portrait. In every case the fragment is removed and the
            // surface comes back.
            @Override
            public void onConfirmed(final Fragment fragment, final NativeBitmap result) {
                StringValidator.validate("tools_background_finetune_save");
                if (shouldShowPremium) {
                    showPremiumLayoutWithoutAnim();
                    checkPremiumHint();
                }
                Runnable callBack = new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            StickerItem stickerItem = removeSticker(stickerId);
                            if (stickerItem != null) {
                                mPresenter.removeSticker(stickerItem.index);
                            }

                            if (stickType == Sticker.FLIP_HORIZONTAL) {
                                showOriEmptyPortrait();
                                mPresenter.setMaskReady(false);
                                originSticker = null;
                                hasFinetune = false;
                            } else {
                                showAddEmptyPortrait(source, intent);
                            }
                        }
                    }
                };

                boolean isSucess = mPresenter.fillBackground(source, result, stickType == Sticker.FLIP_HORIZONTAL, callBack, (mask, offset, originToScreen) -> {
                    if (!isAdded() || mask == null || mask.isRecycled()) {
                        return;
                    }
                    if (stickerId > 0 && mStcikerMasks.containsKey(stickerId)) {
                        StickerItem stickerItem = mStcikerMasks.get(stickerId);
                        BackgroundMask backgroundMask = stickerItem.background;
                        // The old cut-out is recycled before the new result replaces it. The
                        // sticker keeps its id and filter, and the presenter gets the new bitmaps.
                        if (backgroundMask.bitmap != null && !backgroundMask.bitmap.isRecycled()) {
                            backgroundMask.bitmap.recycle();
                            backgroundMask.bitmap = null;
                        }
                        backgroundMask.bitmap = result;
                        replaceStickerBitmap(stickerItem);

                    } else {
                        if (stickType == Sticker.FLIP_HORIZONTAL) {
                            originSticker = addOriSticker(mask, new BackgroundMask(Sticker.FLIP_HORIZONTAL, result, source), offset, originToScreen);
                        } else {
                            addSticker(mask, new BackgroundMask(Sticker.FLIP_VERTICAL, result, intent));
                        }
                    }
                    if (requestUpdateBackground && mBackgroundAdapter != null) {
                        requestUpdateBackground = false;
                        mPresenter.loadAssetBackground(getContext(), BackgroundResourceUtils.getOriginalPath(mBackgroundAdapter.getSelectedName()));
                    }
                    hasFinetune = true;
                    showDragHint();
                });
                // A failed fill never reaches the mask callback, so the caller's retry callback
                // runs here and any loading dialog is dismissed.
                if (!isSucess) {
                    if (addEmptyCallBack != null) {
                        addEmptyCallBack.run();
                    }
                    dismissLoading();
                }
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
                exitSelectPortraits();
                mBackgroundGLSurfaceView.setZOrderMediaOverlay(true);
                mBackgroundGLSurfaceView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(Fragment fragment) {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
                exitSelectPortraits();
                mBackgroundGLSurfaceView.setZOrderMediaOverlay(true);
                mBackgroundGLSurfaceView.setVisibility(View.VISIBLE);
                if (addEmptyCallBack != null) {
                    addEmptyCallBack.run();
                }
                if (shouldShowPremium) {
                    showPremiumLayoutWithoutAnim();
                    checkPremiumHint();
                }
            }
        };
    }

    /**
     * Finds the tapped sticker and opens fine-tune on its rendered image, sized to the shorter GL
     * side, using the stored cut-out as mask. Stickers without a BackgroundMask are skipped.
     */
    private void showFilterFinetune(int stickerId) {
        for (Map.Entry<Integer, StickerItem> entry : mStcikerMasks.entrySet()) {
            StickerItem stickerItem = entry.getValue();

            if (stickerId != entry.getKey()) {
                continue;
            }

            BackgroundMask mask = stickerItem.background;
            if (null != mask) {
                showBackgroundFinetuneFragment(stickerItem.index, stickerItem.getLevel(), null
                        , mask.getBitmap(getContext(), Math.min(mGLSurfaceView.getWidth(), mGLSurfaceView.getHeight()))
                        , mask.bitmap);
            }
            break;
        }
    }

    /**
     * Sends the sticker's current bitmaps to the presenter again, with the original-sticker
     * argument false, after its cut-out changes.
     */
    private void replaceStickerBitmap(StickerItem item) {
        if (null != item) {
            mPresenter.addStickerBitmaps(item.index, item.magicFilter,
                    item.background.getBitmap(getContext(), Math.min(mGLSurfaceView.getWidth(), mGLSurfaceView.getHeight())), item.background.bitmap, false);
        }
    }

    private boolean mHasShowPremium = false;

    /**
     * Raises the adjust button by the reminder offset to make room for the premium hint. It does
     * nothing if the hint is already up or the user has purchased. immediately uses a 1ms duration
     * instead of 400ms.
     */
    private void showBackgroundPremiumAnim(boolean immediately) {
        if (mHasShowPremium) {
            return;
        }
        if (ProxyManager.getGate().isPurchased()) {
            return;
        }
        mHasShowPremium = true;
        float pixel = getReminderHintTransY(R.dimen.home_auto_collect_curve_radius);
        Animator animator = ObjectAnimator.ofFloat(mAdjustBtn, "translationY", 0F, -pixel);
        animator.setDuration(immediately ? 1 : 400);
        animator.start();
    }

    /**
     * Moves the button back down only if the hint was raised, keeping mHasShowPremium in step with
     * the button's position.
     */
    private void hideBackgroundPremiumAnim() {
        if (!mHasShowPremium) {
            return;
        }
        mHasShowPremium = false;
        float pixel = getReminderHintTransY(R.dimen.home_auto_collect_curve_radius);
        Animator animator = ObjectAnimator.ofFloat(mAdjustBtn, "translationY", -pixel, 0F);
        animator.setDuration(400);
        animator.start();
    }

    /**
     * The premium hint stays while premium content is used (extra portraits or background index
     * 1). Otherwise the VIP icon and the raised button are reset.
     */
    private void checkPremiumHint() {
        if (hasAddSticker() || mBackgroundAdapter.getSelectedIndex() == 1) {
        } else {
            hideVipIcon();
            hideBackgroundPremiumAnim();
        }
    }
}
