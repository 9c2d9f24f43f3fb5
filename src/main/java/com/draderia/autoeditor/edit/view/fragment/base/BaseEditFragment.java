/*
 * Base for the photo-editing tool fragments: it builds the shared bottom bar with OK, cancel and
 * help buttons, sizes the edit menu from the screen and fades the bar in, then routes OK, cancel
 * and back through subclass hooks, the SubFunctionEventListener and an exit animation. initMembers
 * looks up the views that initWidgets wires, so it has to run first. The brush hint flows from
 * checkFirstShowBrushHint or dismissHelpLayout through startBrushHintAnimation into
 * onBrushAnimationDismiss, guarded by hasDismiss and hasCancelBrushHint. Other paths show tip
 * popups and a guide dialog, record deep-link state in the EditSession, and show an album banner
 * whose result returns through onActivityResult.
 */
package com.draderia.autoeditor.edit.view.fragment.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.editor.binding.GuideVideoBinding;
import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.config.BrushHintConfig;
import com.draderia.autoeditor.common.ui.widget.EditBrushHint;
import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.penadjust.EditSaveController;
import com.draderia.autoeditor.penadjust.EditSession;
import com.draderia.autoeditor.edit.mykit.MyKitManager;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.edit.view.EditActivity;
import com.draderia.autoeditor.edit.view.ViewCore;
import com.draderia.autoeditor.edit.view.fragment.behavior.BaseEditBehavior;
import com.draderia.autoeditor.edit.view.fragment.deeplink.EditRouterParams;
import com.draderia.autoeditor.edit.view.widget.TipsPopupWindow;
import com.draderia.autoeditor.edit.view.widget.VideoView;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.library.common.ui.BaseFragment;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.ListUtils;
import com.draderia.library.common.util.StorageDirUtils;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.app.AppUtils;
import com.elrovan.core.app.TutorialActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.locale.DensityUtils;
import org.greenrobot.eventbus.EventBus;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * 所有具体编辑的Fragment基础类，包含一些公用的界面和基础操作
 * Basic class of all the specific Fragment editing, includes some commonly used functions and operation
 */
public abstract class BaseEditFragment extends BaseFragment implements BaseEditBehavior {
    /**
     * Both heights are in dp and are read by adjustEditMenuLayoutHeightIfNeed. DEFAULT_4_3 turns
     * the screen width into the height a 4:3 image would take.
     */
    private static final float DEFAULT_HEIGHT_MENU = 55.5f;
    private static final float DEFAULT_HEIGHT_LOW = 155.5f;
    private static final float DEFAULT_4_3 = 4.0f / 3.0f;

    protected static final String HEAD_STR = ContentResolver.SCHEME_ANDROID_RESOURCE
            + "://" + StorageDirUtils.getAppPackageName() + "/";

    protected TextView mTv_des;

    /**
     * Duration in milliseconds of the translation animations in showChildReminderAnim and
     * hideChildReminderAnim.
     */
    protected static final int REMINDER_APPEAR_ANIM_TIME = 400;

    //提示类型
    protected static final int PREMIUM_HINT = 1;
    /**
     * Hint types passed as viewType to showTipPopupWindow: LUCKY_WHEEL_PREMIUM_HINT widens the x
     * offset, and WEEKLY_TASTER_PREMIUM_HINT takes its y offset from getCompareTipsOffset.
     */
    protected static final int WEEKLY_TASTER_PREMIUM_HINT = 2;
    protected static final int LUCKY_WHEEL_PREMIUM_HINT = 3;

    /**
     * A subclass may set this before initMembers runs; otherwise initMembers looks it up there,
     * and only for users who have not purchased.
     */
    protected RelativeLayout mRlSeekbar;
    /**
     * Taken from ViewCore when the fragment object is built. init replaces it, and initMembers and
     * the end of the entrance animation only fill it from ViewCore while it is still null.
     */
    protected MTGLSurfaceView mGLSurfaceView = ViewCore.getGLSurfaceView();
    private LinearLayout mLayoutBottomBar;

    protected RelativeLayout mButtonOk;
    private RelativeLayout mButtonCancel;
    protected TextView mTvProgress;
    protected EditSession mEditController;

    protected SubFunctionEventListener mOnSubFunctionEventListener;

    protected ImageView mButtonHelp;
    private View mHelpLayout;
    private VideoView mVvUserTip;
    private ImageView mIvTipBaffle;
    private ImageView mIvTipIcon;
    private TextView mTvTipTitle;
    private TextView mTvTipContent;
    private TextView mTvTipGot;
    public EditARouter.ARouterLevel aRouterLevel;
    public String editARouterUrl;

    private View mAlbumLibraryBanner;
    private View mAlbumLibraryIcon;

    private Uri helpVideoPath;

    /**
     * Set by adjustEditMenuLayoutHeightIfNeed; toolBarHeight is this height minus the 55.5dp menu
     * row.
     */
    private int mBottomBarHeight;
    protected int toolBarHeight;
    /**
     * True while the reminder is hidden. showChildReminderAnim acts only when it is true;
     * hideChildReminderAnim, hidePremiumHint and the extra 50dp in showTipPopupWindow apply only
     * when it is false.
     */
    public boolean isRemiderDisAppear = true;
    /**
     * 8dp in pixels, set in initMembers and added by getReminderHintTransY, so that method adds 0
     * before initMembers has run.
     */
    private int mWithAnimatorsOffset;

    protected View mPremiumFeatureHintLayout;
    protected BaseFunctionModel mFeatureModel;

    private ObjectAnimator mPremiumAnimAIn, mPremiumAnimBIn, mPremiumAnimAOut;
    private Bundle mEditParamsBundle;
    protected boolean compareTipisShow = false;
    protected boolean hasCancelBrushHint = false;
    protected boolean hasShowBrushHint = false;
    protected boolean isEditNeedPremiumAnimVA = false;
    protected String currentType;
    /**
     * Shared by the entrance animation and the help-button pulse. startHelpBtnAnim replaces it,
     * and stopHelpBtnAnim cancels whichever set it holds at that moment.
     */
    private AnimatorSet mAnimatorSet;
    protected boolean isEditPage = true;
    protected int mHintStyle = PREMIUM_HINT;
    private View mBrushHintLayout;
    private EditBrushHint mBrushView;
    protected boolean isShowingHint = false;
    protected TipsPopupWindow mResetPopupWindow = null;
    protected View mResetView = null;
    private boolean mDisablePremiumFeatureHint;
    /**
     * Number of HideBaffleTask runs since startVideo last reset it; the task stops rescheduling
     * once it is past 100.
     */
    private int count = 0;
    protected boolean mHasDoneAnimator;
    private HideBaffleTask mHideBaffleTask;
    /**
     * Lets the touch listener, the brush animation listener and dismissBrushHintOnce each reach
     * onBrushAnimationDismiss only if no earlier one of them has.
     */
    private boolean hasDismiss = false;
    private boolean hasUpdatCompareTisPositionVA = false;
    private boolean hasUpdateResetTisPositionVA = false;
    private boolean isPlaying = false;
    /**
     * Set from the start of fragmentDismissAnim until its animation ends. While set, a second
     * exit, the help pulse and the reset tip are all refused.
     */
    private boolean mIsFinishing = false;

    /**
     * One listener for the OK, cancel and help buttons that initWidgets wires; ClickGuard drops
     * rapid repeat clicks before the id is checked.
     */
    private final View.OnClickListener mBaseOnClickListener = v -> {
        if (ClickGuard.isRapidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.a0a:
            case R.id.as8:
                dismissHelpLayout();
                return;
            case R.id.xg:
                go2VideoHelp();
                stopHelpBtnAnim();
                return;
            // OK path: the statistics hook, then a func_use event for sample functions, then ok(),
            // and the feature usage is counted only after ok() returns.
            case R.id.hi:
                statisticsOk();
                if (isSampleFuncFragment()) {
                    PageNavigator.getInstance().pushParams(
                            EventBuilder.create("func_use")
                                    .put("func", getEditFucName()).getParams());
                }
                ok();

                //记录特征使用
                featureUsageCount();
                return;
            // Cancel path: the statistics hook runs before cancel() starts the exit.
            case R.id.gv:
                statisticsCancel();
                cancel();
                return;
            default:
                break;
        }
    };

    private void resetPremiumInState() {
    }

    private void resetPremiumOutState() {
    }

    /**
     * Adds a move from 0 up to -transYProgress that plays together with the builder's animation;
     * null targets are skipped.
     */
    private void WithAnObjectAnimatorIn(AnimatorSet.Builder builder, float transYProgress, View targetView) {
        if (targetView != null) {
            builder.with(ObjectAnimator.ofFloat(targetView, "translationY", 0, -transYProgress));
        }
    }

    /**
     * On edit pages the view returns from -transYProgress to 0; elsewhere it moves from 0 down to
     * +transYProgress.
     */
    private void WithAnObjectAnimatorOut(AnimatorSet.Builder builder, float transYProgress, View targetView) {
        if (targetView != null) {
            if (isEditPage) {
                builder.with(ObjectAnimator.ofFloat(targetView, "translationY", -transYProgress, 0));
            } else {
                builder.with(ObjectAnimator.ofFloat(targetView, "translationY", 0, transYProgress));
            }
        }
    }

    /**
     * The seekbar offset comes from dimension xc on edit pages and from xb elsewhere. The progress
     * text and any subclass targets move up by the same amount as the seekbar.
     */
    private void withAnimatorsIn(AnimatorSet.Builder builder) {
        float transY = getReminderHintTransY(R.dimen.xb);
        ObjectAnimator seekbarAnimator;
        if (isEditPage) {
            transY = getReminderHintTransY(R.dimen.xc);
            seekbarAnimator = ObjectAnimator.ofFloat(mRlSeekbar, "translationY", 0, -transY);
        } else {
            seekbarAnimator = ObjectAnimator.ofFloat(mRlSeekbar, "translationY", transY, 0);
        }
        builder.with(seekbarAnimator);
        WithAnObjectAnimatorIn(builder, transY, mTvProgress);
        List<View> additionalTargets = getAdditionalTargetFollowHintReminderAnimator();
        if (ListUtils.isNotEmpty(additionalTargets)) {
            for (View view : additionalTargets) {
                WithAnObjectAnimatorIn(builder, transY, view);
            }
        }
    }

    private void withAnimatorsOut(AnimatorSet.Builder builder) {
        float transY = getReminderHintTransY(R.dimen.xb);
        WithAnObjectAnimatorOut(builder, transY, mRlSeekbar);
        WithAnObjectAnimatorOut(builder, transY, mTvProgress);
        List<View> additionalTargets = getAdditionalTargetFollowHintReminderAnimator();
        if (ListUtils.isNotEmpty(additionalTargets)) {
            for (View view : additionalTargets) {
                WithAnObjectAnimatorOut(builder, transY, view);
            }
        }
    }

    /**
     * Example on a 1080x1920 px screen at density 3: 1920 - 1080*4/3 = 480, which beats 155.5dp
     * (about 466 px), so the bottom bar is 480 px and the menu gets 480 minus about 166 px for the
     * 55.5dp row, about 314 px. On 1080x1800 the estimate is 360, so the 466 px floor is used.
     */
    private void adjustEditMenuLayoutHeightIfNeed(View rootView) {
        try {
            float estimateHeightAtSpecificScreenRatio = DensityUtils.getScreenHeight(mActivity)
                    - DensityUtils.getScreenWidth(mActivity) * DEFAULT_4_3;

            if (estimateHeightAtSpecificScreenRatio > DensityUtils.dpToPx(mActivity, DEFAULT_HEIGHT_LOW)) {
                mBottomBarHeight = (int) estimateHeightAtSpecificScreenRatio;
            } else {
                mBottomBarHeight = DensityUtils.dpToPx(mActivity, DEFAULT_HEIGHT_LOW);
            }
            toolBarHeight = mBottomBarHeight - DensityUtils.dpToPx(mActivity, DEFAULT_HEIGHT_MENU);

            // Any failure here, such as the menu view being missing, is caught and printed, and
            // the entrance animation below is then skipped.
            RelativeLayout editMenu = (RelativeLayout) rootView.findViewById(R.id.a_4);
            ViewGroup.LayoutParams layoutParams = editMenu.getLayoutParams();
            layoutParams.height = toolBarHeight;
            editMenu.setLayoutParams(layoutParams);
            // The bar fades in only after the menu height is set.
            fragmentAttachAnim();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnSubFunctionEventListener(SubFunctionEventListener l) {
        this.mOnSubFunctionEventListener = l;
    }

    @Override
    public void attachARouterLevel(EditARouter.ARouterLevel aRouterLevel, String editARouterUrl) {
        this.aRouterLevel = aRouterLevel;
        this.editARouterUrl = editARouterUrl;
    }

    /**
     * onApply is called from ok(), onCancel from cancel(), and onFragmentDismissAnimEnd when the
     * exit animation ends, with the concrete fragment class.
     */
    public interface SubFunctionEventListener {
        void onFragmentDismissAnimEnd(Class<? extends BaseEditFragment> targetClass);

        void onApply();

        void onCancel();

        void onMakeUpNoFaceCancel(Class<? extends BaseEditFragment> targetClass);
    }

    private void checkPremiumAnim() {
    }

    public void handlePremiumAnimVariantA() {
    }

    public void handlePremiumAnimDisappearVariantA() {
    }

    /**
     * 100 ms entrance animation: the bottom bar fades from alpha 0 to 1 while its x translation
     * goes from 1 px to 0.
     */
    private void fragmentAttachAnim() {
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(mLayoutBottomBar, "alpha", 0f, 1f);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(mLayoutBottomBar, "translationX", 1, 0);
        mAnimatorSet = new AnimatorSet();    //组合动画
        mAnimatorSet.play(yAnimator).with(xAnimator);
        mAnimatorSet.setDuration(100);  //设置动画时间
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the first frame, when alpha is already 0, so the bar does not
                // flash at full opacity.
                mLayoutBottomBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    Logger.logInfo("onAnimationEnd");
                    // A GL view that ViewCore only creates after construction is picked up here,
                    // and only if none is held yet.
                    if (mGLSurfaceView != null || ViewCore.getGLSurfaceView() == null) {
                        Logger.logInfo("not need add surface view ");
                    } else {
                        mGLSurfaceView = ViewCore.getGLSurfaceView();
                        Logger.logInfo("add surface view");
                    }

                    // Subclass hook, called after the GL view lookup so an override can read
                    // mGLSurfaceView.
                    onFragmentAttachAnimEnd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mAnimatorSet.start();
    }

    /**
     * 如果Fragment入场动画结束
     * If fragment's entrance animation ends
     */
    protected void onFragmentAttachAnimEnd() {

    }

    @Override
    protected void initData(Bundle savedInstanceState, Bundle bundle) {
    }

    /**
     * 初始化Views
     * Initialize views
     */
    @Override
    protected void initMembers() {
        try {

            super.initMembers();
            mLayoutBottomBar = (LinearLayout) mRootView.findViewById(R.id.a87);
            mButtonOk = (RelativeLayout) mRootView.findViewById(R.id.hi);
            mButtonCancel = (RelativeLayout) mRootView.findViewById(R.id.gv);
            mButtonHelp = (ImageView) mRootView.findViewById(R.id.xg);
            mBrushHintLayout = mRootView.findViewById(R.id.a08);
            mBrushView = mRootView.findViewById(R.id.gd);
            initAlbumLibrary();

            // Must be set before getReminderHintTransY is used, since that method adds this
            // offset.
            mWithAnimatorsOffset = DensityUtils.dpToPx(8);

            // Only looked up when a subclass has not already supplied the seekbar.
            if (!ProxyManager.getGate().isPurchased() && mRlSeekbar == null) {
                mRlSeekbar = (RelativeLayout) findViewById(R.id.aco);
            }

            if (mGLSurfaceView != null || ViewCore.getGLSurfaceView() == null) {
                Logger.logInfo("not need add surface view ");
            } else {
                mGLSurfaceView = ViewCore.getGLSurfaceView();
                Logger.logInfo("add surface view");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAlbumLibrary() {
        try {
            // The banner is added only when the session reports a deep link, the subclass reports
            // a library button, and the deep-link params say album-instant.
            if (isDeepLinkIn() && hasLibraryBtn() && isDeepLinkAlbumInstant()) {
                View originParentView = View.inflate(mActivity, R.layout.gj, null);
                if (mRootView instanceof ViewGroup) {
                    ((ViewGroup) mRootView).addView(originParentView);
                    mAlbumLibraryBanner = mRootView.findViewById(R.id.a82);
                    mAlbumLibraryIcon = mRootView.findViewById(R.id.vs);
                    mTv_des = (TextView) mRootView.findViewById(R.id.aq3);
                    ViewUtils.setVisible(true, mRootView.findViewById(R.id.a07));

                    // The banner is shown only if it exists and AppConfig reports session status
                    // 32768 as missing. That status is then raised, so the next check takes the
                    // icon branch.
                    if (mAlbumLibraryBanner == null || !AppConfig.isSessionStatusMissing(32768)) {
                        updateTopUi(false);
                    } else {
                        AppConfig.increaseSessionStatus(32768);
                        updateTopUi(true);
                    }

                    View imgLibraryView = mRootView.findViewById(R.id.apm);
                    // Opens the album, then 500 ms later switches the top area from the banner to
                    // the icon.
                    imgLibraryView.setOnClickListener(v -> {
                        Navigator.openAlbumForResult(mActivity, 3, true);
                        mHandler.postDelayed(() -> {
                            updateTopUi(false);
                        }, 500);
                    });
                    // Request code 3 is the one onActivityResult passes to onSaveParamsBundle.
                    mAlbumLibraryIcon.setOnClickListener(v -> Navigator.openAlbumForResult(mActivity, 3, true));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to an empty Bundle when the fragment has no arguments.
     */
    private Bundle newEditParamsBundle() {
        return getArguments() == null ? new Bundle() : getArguments();
    }

    /**
     * Built once and cached, so each call after the first returns the same Bundle that
     * onActivityResult hands to onSaveParamsBundle.
     */
    public Bundle getEditParamsBundle() {
        if (mEditParamsBundle == null) {
            mEditParamsBundle = newEditParamsBundle();
        }
        return mEditParamsBundle;
    }

    /**
     * Counts only when MyKitManager tracks usage and the host is an EditActivity. The model comes
     * from getFeatureModel, which is null unless a subclass overrides it.
     */
    public void featureUsageCount() {
        if (!MyKitManager.getInstance().shouldTrackUsage()) {
            return;
        }
        if (mActivity instanceof EditActivity) {
            MyKitManager.getInstance().countFeatureUsage(getFeatureModel());
        }
    }

    /**
     * 子类可以重写该方法，返回对应的功能模型, 用于MyKit的特征使用统计
     *
     * @return 对应的功能模型
     */
    protected BaseFunctionModel getFeatureModel() {
        return null;
    }

    protected abstract String getEditFucName();

    /**
     * Dismisses the brush hint only on the first call that reaches it through the shared
     * hasDismiss flag.
     */
    public void dismissBrushHintOnce() {
        if (hasDismiss) {
            return;
        }
        hasDismiss = true;
        onBrushAnimationDismiss();
    }


    /**
     * Pixel size of the dimension plus the 8dp offset. For example, a 40 px dimension at density 3
     * gives 40 + 24 = 64 px.
     */
    protected int getReminderHintTransY(int resId) {
        return mActivity.getResources().getDimensionPixelSize(resId) + mWithAnimatorsOffset;
    }

    protected void hidePremiumHint() {
        checkPremiumAnim();

        if (!isRemiderDisAppear) {
            handlePremiumAnimDisappearVariantA();
        }
    }

    /**
     * Tip height plus 42dp. A 120 px tip at density 3 gives 120 + 126 = 246 px above the anchor.
     */
    protected int getCompareTipsOffset(TipsPopupWindow tipsPopupWindow) {
        return tipsPopupWindow.getContentHeight() + DensityUtils.dpToPx(mActivity, 42.0f);
    }

    /**
     * Returns null when no EditSession has been attached through init.
     */
    protected EditRouterParams getDeepLinkParams() {
        if (mEditController != null) {
            return mEditController.getDeepLinkParams();
        }
        return null;
    }

    /**
     * Replaces the GL view taken at construction and attaches the session that ok(), the deep-link
     * checks and the save path read.
     */
    @Override
    public void init(MTGLSurfaceView glS, EditSession controller) {
        mGLSurfaceView = glS;
        mEditController = controller;
    }

    /**
     * Reads the buttons found in initMembers, so that method must have run first; a missing button
     * is caught by the try block.
     */
    @Override
    protected void initWidgets() {
        try {
            // Sample functions report func_enter here, and func_use from the OK click.
            if (isSampleFuncFragment()) {
                PageNavigator.getInstance().pushParams(
                        EventBuilder.create("func_enter")
                                .put("func", getEditFucName())
                .getParams());
            }

            mButtonOk.setOnClickListener(mBaseOnClickListener);
            mButtonCancel.setOnClickListener(mBaseOnClickListener);
            mButtonHelp.setOnClickListener(mBaseOnClickListener);
            // Sizes the menu and starts the entrance animation.
            adjustEditMenuLayoutHeightIfNeed(mRootView);

            // The root stays non-clickable; a subclass can make the bottom bar clickable through
            // needBottomBarClickable.
            mRootView.setClickable(false);
            if (needBottomBarClickable()) {
                mLayoutBottomBar.setFocusable(true);
                mLayoutBottomBar.setClickable(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 开始闪动动画
    private void startHelpBtnAnim() {
        // No pulse once the exit animation has begun.
        if (mIsFinishing) {
            return;
        }
        // Runs only while the stored NEED_SHOW_HELP_TIP flag is on; it is switched off below, so
        // the pulse starts at most once per stored flag.
        if (!AppConfig.isBooleanEnabled(mActivity, "NEED_SHOW_HELP_TIP")) {
            return;
        }

        // Each cycle scales 0.85 to 1, holds, and returns to 0.85 over 750 ms, repeating until
        // stopHelpBtnAnim cancels the set.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mButtonHelp, "scaleX", 0.85f, 1f, 1f, 0.85f);
        animatorX.setDuration(750);
        animatorX.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mButtonHelp, "scaleY", 0.85f, 1f, 1f, 0.85f);
        animatorY.setDuration(750);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.play(animatorX).with(animatorY);
        mAnimatorSet.start();
        AppConfig.saveBoolean(mActivity, "NEED_SHOW_HELP_TIP", false);
    }

    protected void go2VideoHelp() {
    }

    /**
     * Shows the guide dialog with its message, picture and optional video.
     */
    protected void showNewGuide(View anchor, int messageId, int roleOneId, int roleTwoId, int videoId, Uri videoUri) {
        try {
            // Set before the guide check, so even a guide that isKnownMessageId suppresses still keeps
            // checkFirstShowBrushHint from starting the brush hint.
            hasShowBrushHint = true;
            // Unknown message ids end the method here with hasShowBrushHint already set.
            if (!AppUtils.isKnownMessageId(messageId)) {
                return;
            }
            Dialog dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            GuideVideoBinding binding = GuideVideoBinding.inflate(getLayoutInflater());
            binding.label.setText(messageId);
            // The video is optional; it starts right away and is stopped on dismiss only if it is
            // still playing.
            if (videoUri != null) {
                binding.videoView.setVideoURI(videoUri);
                binding.videoView.start();
            }
            dialog.setOnDismissListener(dialogInterface -> {
                if (binding.videoView.isPlaying()) {
                    binding.videoView.stopPlayback();
                }
            });
            // The first picture is chosen by the message id. An id matching none of these keeps
            // the image from the layout.
            if (messageId == R.string.hy) {
                binding.iconOne.setImageResource(R.drawable.a7r);
            }
            if (messageId == R.string.h_) {
                binding.iconOne.setImageResource(R.drawable.a7o);
            }
            if (messageId == R.string.h8) {
                binding.iconOne.setImageResource(R.drawable.a7z);
            }
            if (messageId == R.string.h9) {
                binding.iconOne.setImageResource(R.drawable.a83);
            }
            if (messageId == R.string.hz) {
                binding.iconOne.setImageResource(R.drawable.a7x);
            }
            if (messageId == R.string.hv) {
                binding.iconOne.setImageResource(R.drawable.a7t);
            }
            if (messageId == R.string.hv) {
                binding.iconOne.setImageResource(R.drawable.a7t);
            }
            if (messageId == R.string.i9) {
                binding.iconOne.setImageResource(R.drawable.a8c);
            }
            if (messageId == R.string.hw) {
                binding.iconOne.setImageResource(R.drawable.a7v);
            }
            if (messageId == R.string.hu) {
                binding.iconOne.setImageResource(R.drawable.a7q);
            }
            // Tapping the frame closes the dialog and opens TutorialActivity; the second icon only
            // closes it.
            binding.frame.setOnClickListener(v -> {
                dialog.dismiss();
                mActivity.startActivity(new Intent(mActivity, TutorialActivity.class));
            });
            binding.iconTwo.setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(binding.getRoot());
            dialog.create();
            // The dialog is shown first, then its window is made transparent, full screen and
            // centered. With no window it is never shown.
            Window window = dialog.getWindow();
            if (window != null) {
                dialog.show();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the help layout is visible.
     */
    private void startVideo(Uri path) {
        if (mHelpLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        // A new video is opened only from the INIT or RELEASE states; in any other state the
        // current player is kept.
        switch (mVvUserTip.getState()) {
            case INIT:
            case RELEASE:
                mVvUserTip.openVideo(path);
                count = 0;
                break;
            default:
                break;
        }

        if (mHideBaffleTask == null) {
            mHideBaffleTask = new HideBaffleTask();
        }

        // Any pending poll is removed before a new one is posted, so one HideBaffleTask chain runs
        // at a time, starting 50 ms later with the counter at 0.
        mHelpLayout.removeCallbacks(mHideBaffleTask);
        count = 0;
        mHelpLayout.postDelayed(mHideBaffleTask, 50);
    }

    /**
     * Hides the help layout, asks the player to release, then starts the brush hint flow.
     */
    protected void dismissHelpLayout() {
        mHelpLayout.setVisibility(View.GONE);
        if (mVvUserTip != null) {
            mVvUserTip.requestRelease();
        }

        startBrushHintAnimation();
    }

    protected void showCompareTipPopupWindow(View anchor) {
    }

    /**
     * Posted to mHandler, so the activity and anchor checks and the anchor's window position are
     * read when the message runs, not when the call is made.
     */
    private void showTipPopupWindow(final TipsPopupWindow tipsPopupWindow, final View anchor, final int viewType) {
        mHandler.post(() -> {
            if (mActivity == null || mActivity.isFinishing() || anchor.getWindowVisibility() != View.VISIBLE)
                return;

            int[] location = new int[]{-1, -1};
            anchor.getLocationInWindow(location);
            // The x offset is 14dp, or 64dp for the lucky-wheel type.
            int offsetX = DensityUtils.dpToPx(mActivity, 14.0f);
            if (viewType == LUCKY_WHEEL_PREMIUM_HINT) {
                offsetX = DensityUtils.dpToPx(mActivity, 64.0f);
            }
            int offsetHeight = tipsPopupWindow.getContentHeight();
            hasUpdateResetTisPositionVA = true;
            hasUpdatCompareTisPositionVA = true;

            // Example with a 1500 px anchor top and a 120 px tip: hidden reminder gives y = 1380;
            // a shown reminder at density 3 adds 150 px, so y = 1230. The weekly type replaces
            // both with tip height plus 42dp.
            if (!isRemiderDisAppear) {
                offsetHeight = tipsPopupWindow.getContentHeight() + DensityUtils.dpToPx(mActivity, 50.0f);
            }

            if (viewType == WEEKLY_TASTER_PREMIUM_HINT) {
                offsetHeight = getCompareTipsOffset(tipsPopupWindow);
            }
            tipsPopupWindow.showTips(anchor, Gravity.TOP | Gravity.END, offsetX, location[1] - offsetHeight, viewType);
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tip video stops whenever the fragment pauses, and onResume restarts it if
        // helpVideoPath is set.
        stopVideo();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (helpVideoPath != null) {
            startVideo(helpVideoPath);
        }
    }

    /**
     * Stops a playing video and cancels a pending baffle poll, but only while the help layout is
     * visible.
     */
    private void stopVideo() {
        isPlaying = false;
        if (mVvUserTip != null && mVvUserTip.getState() == VideoView.MediaState.PLAYING) {
            mVvUserTip.requestStop();
        }

        if (mHelpLayout != null) {
            if (mHelpLayout.getVisibility() != View.VISIBLE) {
                return;
            }

            if (mHideBaffleTask != null) {
                mHelpLayout.removeCallbacks(mHideBaffleTask);
            }
        }
    }

    /**
     * Clears the stored reset anchor, then closes the popup if it is showing; its dismiss listener
     * clears mResetPopupWindow.
     */
    protected void dismissResetTipPopupWindow() {
        mResetView = null;

        if (resetTipsIsShowing()) {
            mResetPopupWindow.dismiss();
        }
    }

    protected void dismissCompareTipPopupWindow() {
        if (resetTipsIsShowing()) {
            mResetPopupWindow.dismiss();
        }
    }

    /**
     * False when no popup exists, which the dismiss listener arranges by clearing the field.
     */
    private boolean resetTipsIsShowing() {
        return mResetPopupWindow != null && mResetPopupWindow.isShowing();
    }

    /**
     * The type is stored first because onBrushAnimationDismiss uses it to update BrushHintConfig.
     */
    protected void checkFirstShowBrushHint(String currentType) {
        this.currentType = currentType;
        // The hint starts only if no guide has run in this fragment and BrushHintConfig returns
        // true for the type. onBrushAnimationDismiss stores false, so after one dismissal the type
        // skips straight to the after-check hook.
        if (!hasShowBrushHint && BrushHintConfig.isHintShown(mActivity, currentType)) {
            startBrushHintAnimation();
        } else {
            afterBrushHintCheckAndABrushAnimDismiss();
        }
    }

    /**
     * Needs both needShowBrushHint (false unless overridden) and the hint layout; otherwise it
     * goes straight to the after-check hook.
     */
    public void startBrushHintAnimation() {
        if (needShowBrushHint()) {
            if (mBrushHintLayout != null) {
                mBrushHintLayout.setVisibility(View.VISIBLE);
                // A touch down hides the overlay, stops the animation and dismisses once.
                // Returning false leaves the touch unconsumed.
                mBrushHintLayout.setOnTouchListener((v, event) -> {
                    if (event.getAction() != MotionEvent.ACTION_DOWN) {
                        return false;
                    }

                    mBrushHintLayout.setVisibility(View.GONE);
                    stopBrushHintAnimation();

                    if (hasDismiss) {
                        return false;
                    }
                    hasDismiss = true;
                    onBrushAnimationDismiss();
                    return false;
                });
                // The brush animation starts after 300 ms unless stopBrushHintAnimation has run in
                // the meantime.
                mHandler.postDelayed(() -> {
                    if (!hasCancelBrushHint) {
                        actualBrushAnimation();
                    }
                }, 300);
                return;
            }
        }
        afterBrushHintCheckAndABrushAnimDismiss();
    }

    protected void actualBrushAnimation() {
        if (mBrushView != null) {
            mBrushView.setVisibility(View.VISIBLE);
            // When the animation finishes, the hint is dismissed unless a touch or
            // dismissBrushHintOnce got there first.
            mBrushView.setAnimationListener(() -> {
                if (hasDismiss) {
                    return;
                }
                hasDismiss = true;
                onBrushAnimationDismiss();
            });
            mBrushView.start();
        }
    }

    protected void afterBrushHintCheckAndABrushAnimDismiss() {

    }

    /**
     * hasCancelBrushHint stops the delayed start in startBrushHintAnimation as well as the running
     * animation.
     */
    public void stopBrushHintAnimation() {
        hasCancelBrushHint = true;
        if (mBrushView != null) {
            mBrushView.stop();
        }
    }

    public void onBrushAnimationDismiss() {
        if (mBrushHintLayout != null) {
            mBrushHintLayout.setVisibility(View.GONE);
        }
        // Storing false makes checkFirstShowBrushHint skip this type on later checks.
        BrushHintConfig.setHintShown(mActivity, currentType, false);
        afterBrushHintCheckAndABrushAnimDismiss();
    }

    protected boolean needBottomBarClickable() {
        return false;
    }

    protected boolean needShowBrushHint() {
        return false;
    }

    /**
     * Refused during the exit animation, while a reset tip is already showing, or once
     * NEED_SHOW_RESET_TIP is off.
     */
    protected void showResetTipPopupWindow(View anchor) {
        if (mIsFinishing || resetTipsIsShowing()) {
            return;
        }

        if (!AppConfig.isBooleanEnabled(mActivity, "NEED_SHOW_RESET_TIP")) {
            return;
        }

        // The listener clears the field, so resetTipsIsShowing turns false once the popup closes.
        mResetPopupWindow = new TipsPopupWindow(mActivity, 2);
        mResetPopupWindow.setOnDismissListener(() -> mResetPopupWindow = null);
        // Positioned as the lucky-wheel type, so it uses the 64dp x offset.
        showTipPopupWindow(mResetPopupWindow, anchor, LUCKY_WHEEL_PREMIUM_HINT);
        mResetView = null;
        // Switching the flag off limits the reset tip to once per stored flag.
        AppConfig.saveBoolean(mActivity, "NEED_SHOW_RESET_TIP", false);
    }

    protected void updateResetTisVa() {

    }

    protected boolean canUpdateCompareTipsAnim() {
        return false;
    }

    protected List<View> getAdditionalTargetFollowHintReminderAnimator() {
        return null;
    }

    protected boolean hasLibraryBtn() {
        return false;
    }

    protected boolean isSampleFuncFragment() {
        return false;
    }

    protected void onReminderVAAppear() {
    }

    protected void onReminderVADisappeaer() {
    }

    public void noOpHook() {

    }

    /**
     * 打开相册选择图片<br/>
     * Open photo album to choose image<br/>
     */
    public void openAlbumFromClick(View view) {
        Navigator.openAlbumForResult(mActivity, 3, true);
    }

    /**
     * Shows the album library banner or its icon.
     */
    protected void updateTopUi(boolean showBanner) {
        ViewUtils.setVisible(showBanner, mAlbumLibraryBanner);
        ViewUtils.setVisible(!showBanner, mAlbumLibraryIcon);
        this.mDisablePremiumFeatureHint = showBanner;
    }

    /**
     * view显示提示动画
     * View displays hint animation
     */
    public void showChildReminderAnim(View view) {
        if (isRemiderDisAppear) {
            // Moves the view up by dimension xc plus 8dp over 400 ms, only while the reminder is
            // hidden; hideChildReminderAnim moves it back only while it is shown.
            ObjectAnimator premiumFeatureHintAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, -getReminderHintTransY(R.dimen.xc));
            premiumFeatureHintAnimator.setDuration(REMINDER_APPEAR_ANIM_TIME);
            premiumFeatureHintAnimator.start();
        }
    }

    /**
     * view隐藏提示动画
     * View hides hint animation
     */
    protected void hideChildReminderAnim(View view) {
        if (!isRemiderDisAppear) {
            ObjectAnimator premiumFeatureHintAnimator = ObjectAnimator.ofFloat(view, "translationY", -getReminderHintTransY(R.dimen.xc), 0);
            premiumFeatureHintAnimator.setDuration(REMINDER_APPEAR_ANIM_TIME);
            premiumFeatureHintAnimator.start();
        }
    }

    /**
     * 这里实现子类具体的业务逻辑<br/>
     * Realise the specific logical relationship of the subclass<br/>
     * 一般ok走这里，cancel走另一个方法。<br/>
     * Ok go here, cancel to go another method.<br/>
     */
    protected void ok() {
        if (mEditController != null) {
            // The image stack is saved before any event or listener call.
            EditSaveController.getInstance().saveEditStack(mEditController.getImgStack());
            if (mEditController.getImgStack() != null
                    && mEditController.getImgStack() != null
                    && !TextUtils.isEmpty(getEditFucName())) {
                // The func_saved event is pushed only when the subclass reports a non-empty
                // function name; onEditSaveParams can add more keys to the map.
                Map<String, String> mEditEventParams = new HashMap<>(8);
                PageNavigator.getInstance().pushParams(onEditSaveParams(mEditEventParams));
            }
        }

        // The subclass hook runs before the listener's onApply and before the exit animation
        // starts.
        onBeforeFragmentExitAnim();
        if (mOnSubFunctionEventListener != null) {
            mOnSubFunctionEventListener.onApply();
        }

        fragmentDismissAnim();
        // Deep-link sessions also record this fragment's path if the subclass asks for it.
        if (isDeepLinkIn()) {
            onDeepLinkAutoInterrupt();
        }
    }

    /**
     * 在Fragment开始退出动画前执行
     * Before starting the exit animation, it needs to do some actions.
     */
    protected void onBeforeFragmentExitAnim() {

    }

    /**
     * 子类可重写该方法，扩展在ok()中上报的事件参数
     * The subclass may override this method to expand the event parameters reported in ok ().
     *
     * @param params 事件参数Map Event parameter Map
     * @return 扩展的事件参数Map Extended event parameter Map
     */
    protected Map<String, String> onEditSaveParams(Map<String, String> params) {

        // Subclasses that override should keep this key or call super.
        params.put("func_saved", getEditFucName());

        return params;
    }

    /**
     * Runs only when ifNeedInterruptDeepLinkAuto returns true, which it does not unless
     * overridden.
     */
    private void onDeepLinkAutoInterrupt() {

        if (!ifNeedInterruptDeepLinkAuto()) {
            return;
        }

        if (mEditController != null) {
            // The class simple name is the key that isDeepLinkAutoInterrupt later looks up, so
            // fragments are told apart by simple name.
            mEditController.addPath(this.getClass().getSimpleName());
        }
    }

    protected boolean ifNeedInterruptDeepLinkAuto() {

        return false;
    }


    /**
     * 判断当前Fragment是否走DeepLink
     * Whether the current Fragment was entered through a DeepLink
     *
     * @return true 走DeepLink true with a DeepLink ；false 不走deepLink false without a DeepLink
     */
    public boolean isDeepLinkIn() {
        // True only when a session is attached and it reports isSaved().
        return mEditController != null && mEditController.isSaved();
    }

    public boolean isDeepLinkAutoInterrupt() {
        return mEditController != null && mEditController.containsPath(this.getClass().getSimpleName());
    }

    public boolean isDeepLinkAlbumInstant() {
        // With no session or no params, a default EditRouterParams decides the result.
        EditRouterParams params = mEditController != null ? mEditController.getDeepLinkParams() : null;
        return (params == null ? new EditRouterParams() : params).isAlbumInstant();
    }


    /**
     * 取消编辑并退出，子类如需在退出时做其他动作，建议重写onBeforeFragmentExitAnim<br/>
     * Cancels the edit and exits; to do other actions on exit, override onBeforeFragmentExitAnim<br/>
     */
    protected void cancel() {
        // Same order as ok(): the hook, then the listener's onCancel, then the exit animation,
        // then the deep-link path.
        onBeforeFragmentExitAnim();
        if (mOnSubFunctionEventListener != null) {
            mOnSubFunctionEventListener.onCancel();
        }

        fragmentDismissAnim();
        if (isDeepLinkIn()) {
            onDeepLinkAutoInterrupt();
        }
    }

    public void setBottomBarVisible(boolean visible) {
        ViewUtils.setVisible(visible, mLayoutBottomBar);
    }

    @Override
    public boolean onBackPressed() {
        // A visible help layout is closed first and the back press is consumed without leaving.
        if (isGuideShown()) {
            dismissHelpLayout();
            return true;
        }

        statisticsCancel();
        cancel();
        if (isDeepLinkIn()) {
            onDeepLinkAutoInterrupt();
        }
        // Both branches return true, so the back press is consumed in every case.
        return true;
    }

    public boolean isGuideShown() {
        return mHelpLayout != null && mHelpLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 结束fragment时候，制作fragment消失动画<br/>
     * When ending fragment, make fragment disappears animation<br/>
     */
    protected void fragmentDismissAnim() {
        // A second OK, cancel or back press during the exit animation does nothing.
        if (mIsFinishing) {
            return;
        }
        mIsFinishing = true;
        if (mActivity != null) {
            // The exit animation runs on the bottom bar. When it ends the bar turns invisible, the
            // listener learns the concrete class, and the finishing flag is cleared.
            Animation mDismissToDown = AnimationUtils.loadAnimation(mActivity, R.anim.aa);
            mDismissToDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(mLayoutBottomBar == null){
                        return;
                    }
                    mLayoutBottomBar.setVisibility(View.INVISIBLE);
                    if (mOnSubFunctionEventListener != null) {
                        mOnSubFunctionEventListener.onFragmentDismissAnimEnd(BaseEditFragment.this.getClass());
                    }
                    mIsFinishing = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            if (mLayoutBottomBar != null) {
                mLayoutBottomBar.startAnimation(mDismissToDown);
            }
        }
        // Tip popups and the help pulse are stopped at once, without waiting for the animation.
        dismissCompareTipPopupWindow();
        stopHelpBtnAnim();
    }

    public void stopHelpBtnAnim() {
        // Cancels whatever mAnimatorSet holds now, which may be the entrance animation rather than
        // the pulse.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets hasCancelBrushHint, so a delayed brush start still pending after the view is gone
        // does not run.
        stopBrushHintAnimation();

        if (mVvUserTip != null && mVvUserTip.getState() == VideoView.MediaState.PLAYING) {
            mVvUserTip.requestRelease();
        }
        // Unregisters this fragment from the default EventBus.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissCompareTipPopupWindow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3, the album request, is handled; it passes the cached params Bundle
        // to the subclass.
        switch (requestCode) {
            case 3:
                // Open photo album to choose image
                Bundle paramsBundle = getEditParamsBundle();
                onSaveParamsBundle(paramsBundle);
                break;
            default:
                break;
        }
    }

    /**
     * 从相册拿到图片后，做参数赋值操作，由子类实现<br/>
     * After getting album images , do the parameter assignment operation, realizated by subclass<br/>
     */
    protected void onSaveParamsBundle(Bundle params) {

    }

    protected void statisticsCancel() {
    }

    protected void statisticsOk() {
    }

    protected void statisticsProcessed() {
    }

    /**
     * Hides the baffle image once the tip video has started playing.
     */
    private class HideBaffleTask implements Runnable {

        @Override
        public void run() {
            try {
                // Polls every 50 ms. A run stops when neither isPlaying is set nor the baffle is
                // visible, or when the count is past 100, so a chain makes about 101 runs, roughly
                // five seconds.
                if (!(isPlaying || mIvTipBaffle.getVisibility() == View.VISIBLE)) {
                    return;
                }

                if (count > 100) {
                    return;
                }

                count++;

                // The counter is raised before these checks, so runs that stop here still count
                // toward the cap.
                if (mVvUserTip == null || mVvUserTip.getVisibility() != View.VISIBLE) {
                    return;
                }

                MediaPlayer mPlayer = mVvUserTip.getMediaPlayer();
                if (mPlayer == null) {
                    return;
                }

                // Until playback has passed 100 ms the task reposts itself; after that the baffle
                // is hidden and polling ends.
                if (mPlayer.getCurrentPosition() < 100) {
                    mHelpLayout.postDelayed(this, 50);
                } else {
                    mIvTipBaffle.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showPremiumLayoutWithoutAnim() {

    }

    public void hidePremiumLayoutWithoutAnim() {
    }

    /**
     * Hides the tool's premium hint (premium_feature_hint_layout), where its layout has one.
     */
    public void hideVipIcon() {
        // Looked up by id on every call, so tools whose layout lacks this view are left alone.
        View hint = mRootView == null ? null : mRootView.findViewById(R.id.premium_feature_hint_layout);
        if (hint != null) {
            hint.setVisibility(View.GONE);
        }
    }

    public void showPremiumFeatureHintAnimator() {
        showPremiumFeatureHintAnimator(true);
    }

    /**
     * Shows the tool's premium hint, where its layout has one, to a user who is not premium.
     */
    public void showPremiumFeatureHintAnimator(boolean animate) {
        View hint = mRootView == null ? null : mRootView.findViewById(R.id.premium_feature_hint_layout);
        // Shown only to users the gate does not report as premium; the view is looked up on every
        // call.
        if (hint != null && !ProxyManager.getGate().isPremium()) {
            hint.setVisibility(View.VISIBLE);
        }
    }


}
