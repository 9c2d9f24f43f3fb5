/*
 * Drives a filter-editing screen: it loads the visible filter groups, flattens their enabled
 * filters into one indexed list, embeds a FilterListFragment to choose from them, and renders the
 * choice on the GL surface through MyKitFilterTextureView. The list fragment's listener fixes the
 * selected index and id through initFilterPosition, then calls processFilter. processFilter
 * renders on a background thread and returns to onProcessFilterSuccess on the main thread, which
 * refreshes the seek bar, the compare button and the label text. Index 0 with id "0" is treated as
 * the unfiltered image. The alpha seek bar changes render strength live and stores per-filter
 * values in BeautyConfig, while ok() captures the rendered bitmap for the edit controller or sends
 * purchase-locked filters to a purchase or deep-link flow.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.billing.order.PurchaseUpdateNotifier;
import app.billing.order.OrdersUpdateListener;

import com.draderia.autoeditor.analytics2.FilterTracker;
import com.draderia.autoeditor.ar.bean.ArConfigModel;
import com.draderia.autoeditor.camera.view.widget.CommonProgressDialog;
import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.common.config.BeautyConfig;
import com.draderia.autoeditor.deeplink.DeepLinkManager;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.FunctionModelFactory;
import com.draderia.autoeditor.edit.mykit.tune.MyKitFilterTextureView;
import com.draderia.autoeditor.edit.presenter.stack.FilterImgStack;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.fragment.base.PurchaseBaseEditFragment;
import com.draderia.autoeditor.edit.view.widget.GestureDetectorView;
import com.draderia.autoeditor.face.FaceDetectHelper;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.filter.model.entity.FilterGroupBean;
import com.draderia.autoeditor.filter.model.entity.FilterItemState;
import com.draderia.autoeditor.filter.model.entity.FlagHolder;
import com.draderia.autoeditor.filter.model.entity.FlagWithCount;
import com.draderia.autoeditor.filter.store.FilterListFragment;
import com.draderia.autoeditor.filtermanager.FilterManager;
import com.draderia.autoeditor.lucky_wheel.view.LuckyWheelFragment;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.view.PurchaseAnalyticsKt;
import com.draderia.autoeditor.luckywheel.controller.LuckyWheelEvent;
import com.draderia.autoeditor.luckywheel.controller.LuckyWheelManager;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.FilePathUtils;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;
import com.draderia.library.common.util.ViewAnimator;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.AnimRes;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DimenRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dallator.core.imageloader.MteImageLoader;
import org.dallator.core.types.NativeBitmap;
import org.dallator.global.billing.purchase.data.MTGPurchase;
import com.draderia.library.common.util.StringUtils;
import org.dallator.library.opengl.base.BaseTuneController;
import org.dallator.library.locale.DensityUtils;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import org.dallator.parse.FilterData;
import org.dallator.parse.FilterDataHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Desc 滤镜编辑界面
 */
public class EditFilterFragment extends BaseEditFragment implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
        OrdersUpdateListener, GestureDetectorView.FlingListener {
    private static final String TAG = "EditFilterFragment";

    /**
     * Compare button; updateButtonStatus shows it only while a filter other than index 0 is
     * selected, and pressing it shows the original image.
     */
    private ImageButton mBtnOri;
    private SeekBar mSbFilter;
    private TextView mTvAlpha;

    private TextView mTvName;

    // 编辑菜单和按钮有滑动事件
    private GestureDetectorView mGestureDetectorView;
    // 本地所有滤镜实体
    private ArrayList<FilterBean> mFilterEntities = new ArrayList<>();

    // 全部，最热滤镜实体
    private ArrayList<FilterGroupBean> mFilterGroupList;

    /**
     * 是否改变了透明度
     */
    private boolean mIsAlphaChanged = false;

    /**
     * 记录上一次seek bar event的时间
     */
    private long mLastSeekEventTime = 0;

    /**
     * 当前选择的滤镜的Position
     */
    private int mSelectFilterPosition = 0;

    /**
     * 当前选择的滤镜ID
     */
    private String mSelectFilterId = "0";
    /**
     * ok() returns at once without doing anything while this flag is true.
     */
    private boolean mIsProcessing = false;

    private FilterImgStack mFilterImgStack = null;

    /**
     * Set when ok() finishes its capture while the fragment is not resumed; onResume then performs
     * the deferred super.ok() and clears it.
     */
    private boolean isWaitDismissForResume = false;

    /**
     * Guards the one-time creation and wiring of the child list fragment in initFilter; later
     * initFilter calls only reload the filter lists.
     */
    private boolean hasInitFilterFragment = false;
    private RelativeLayout mRlSeekLayout;

    /**
     * Face result detected once, in the first processFilter call, and reused by every later
     * render.
     */
    private MTFaceResult mtFaceData;

    /**
     * Child list fragment, looked up by tag or built in initFilter; it stays null when no groups
     * exist, so every caller checks it first.
     */
    FilterListFragment mFilterFragment;

    /**
     * Passed to the list builder as the more-popup visibility; dismissHelpLayout sets it back to
     * true and restarts the list's tip timer when it is false.
     */
    private boolean isShowFilterMorePop = true;

    /**
     * Path of the preview image; processFilterPreview assigns it synchronously, while the file
     * itself is written later on a background thread.
     */
    private String mImagePath;

    private Animation mFilterNameTextDismissAnim;//底栏文字提示盖在图像上时候，显示的淡出动画

    /**
     * Created lazily by the first processFilter; while it is null nothing has been rendered, so
     * ok() cancels and the seek and compare handlers skip it.
     */
    private MyKitFilterTextureView myKitFilterGLTool;

    // AR滤镜配置
    private ArConfigModel mCurrentArModel;

    /**
     * Progress dialog shown while a filter renders; it is dismissed by onProcessFilterSuccess, by
     * applyFilterEffect when nothing needs rendering, and in onDestroy.
     */
    private CommonProgressDialog mFilterProcessDialog;

    /**
     * Looked up once in initMembers; updateHintStyle rewrites these texts whenever the hint style
     * changes.
     */
    private TextView mPremiumFeatureHintDes;
    private TextView mPremiumFeatureHintCTA;
    private View mPremiumFeatureHintCaption;

    /**
     * Runs after the attach animation. With no filters, or with the original selected, there is
     * nothing to render, so it only closes the dialog that initDialog opened; otherwise it
     * refreshes the alpha label and renders the selected filter.
     */
    private void applyFilterEffect() {
        if (mFilterEntities != null && (mFilterEntities.isEmpty() || mSelectFilterPosition <= 0)) {
            dismissFilterDialog();
        } else if (mFilterEntities != null) {
            FilterBean filterBean = mFilterEntities.get(mSelectFilterPosition);
            doChangeEffect(filterBean);
            processFilter(mFilterEntities.get(mSelectFilterPosition));
        }
    }

    private void dismissFilterDialog() {
        if (mFilterProcessDialog != null && mFilterProcessDialog.isShowing()) {
            mFilterProcessDialog.dismiss();
        }
    }

    /**
     * Cancels any running fade before hiding the view, so the name label disappears at once
     * instead of finishing its animation.
     */
    private void dismissFilterNameText() {
        mTvName.clearAnimation();
        mTvName.setVisibility(View.GONE);
    }

    /**
     * Tracks every change, but passes "filter_apply" to StringValidator only for real filters, not
     * for the original with id "0"; the alpha label then shows the bean's stored alpha.
     */
    private void doChangeEffect(final FilterBean bean) {
        FilterTracker.getInstance().trackFilterChange(bean);
        if (!StringUtils.isEqual("0", bean.getFilterId())) {
            StringValidator.validate("filter_apply");
        }

        mTvAlpha.setText(FilterListFragment.formatProgressValue(bean.getFilterAlpha()));
    }

    /**
     * Needs both fling events and a loaded group list. FilterManager.getSwipeTarget works from the
     * current id, the end event and the start x, and its count is the index to select; that index
     * is range-checked, so with 5 entries a count of 5 or -1 is dropped.
     */
    private void handleFilterTouch(MotionEvent e1, MotionEvent e2) {
        if (mFilterGroupList == null || mFilterGroupList.isEmpty() || e1 == null || e2 == null) {
            return;
        }
        FlagWithCount swipeTarget = FilterManager.getSwipeTarget(mFilterEntities, mSelectFilterId, e2, e1.getX());
        if (swipeTarget == null) {
            return;
        }
        int selectFilterIndex = swipeTarget.getCount();

        if (selectFilterIndex < mFilterEntities.size() && selectFilterIndex >= 0) {
            selectFilterPosition(selectFilterIndex);
        }
    }

    /**
     * Rapid repeat clicks are ignored. Style 3 opens the lucky wheel; otherwise it acts only when
     * the list fragment reports the current filter as purchase-locked. On deep-link entry it saves
     * the effect image first with needEditInApp true; otherwise it opens the purchase dialog.
     */
    private void handleVipTipsClick() {
        if (ClickGuard.isRapidClick()) {
            return;
        }

        // 3: 幸运转盘提示样式
        if (mHintStyle == 3) {
            LuckyWheelFragment.show(getFragmentManager());
        } else {
            FilterBean currentBean = mFilterEntities.get(mSelectFilterPosition);
            if (mFilterFragment == null || !mFilterFragment.checkPurchaseLock(currentBean)) {
                return;
            }

            if (isDeepLinkIn()) {
                needSaveEffectImageToTemp(true);
            } else {
                mFilterFragment.showPurchaseDialog(true);
            }
        }
    }

    /**
     * Reports whether the package manager declares the given vendor screen-shape system feature;
     * it is static and reads no fragment state.
     */
    public static boolean hasNotchAtOPPO(Context context) {
        return context.getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * True while the seek layout is lifted by premium_seek_offset. The show and hide calls flip it
     * before animating, so lifts and drops alternate and repeated calls do nothing.
     */
    private boolean hasShowPremiumAnim = false;

    private void hidePremiumSeekAnimVA() {
        if (ProxyManager.getGate().isPremium()) {
            return;
        }
        // 已经隐藏了，则不需要在处理而且 va 无法取消，会导致重复先显示，再隐藏的操作
        if (!hasShowPremiumAnim) {
            return;
        }
        hasShowPremiumAnim = false;

        // Reverses the lift from -dy back to 0 over 400 ms; with dy of 48 px, for example, the
        // layout moves down 48 px to its resting place.
        int dy = mActivity.getResources().getDimensionPixelSize(DimenRes.premium_seek_offset);

        ObjectAnimator transamAnim = ObjectAnimator.ofFloat(mRlSeekLayout, "translationY", -dy, 0);
        transamAnim.setDuration(400);
        transamAnim.start();
    }

    /**
     * The image stack is created here before initFilter builds the lists; onDetach clears it
     * later, so it relies on this having run.
     */
    private void initData() {
        Logger.logWarning(TAG, "initData...");
        mFilterImgStack = new FilterImgStack();
        initFilter();
        isEditNeedPremiumAnimVA = true;
    }

    /**
     * The dialog sits at the center, shifted by 20 dp, and is shown right away, so progress is
     * visible until applyFilterEffect or the first render closes it.
     */
    private void initDialog() {
        mFilterProcessDialog = new CommonProgressDialog.Builder(mActivity)
                .setPosition(Gravity.CENTER, 0, DensityUtils.dp2px(20))
                .create();
        showFilterDialog();
    }

    private void initEvent() {
        if (mPremiumFeatureHintLayout != null) {
            mPremiumFeatureHintLayout.setOnClickListener(v -> { /*触摸穿透 */ });
            // Only the call-to-action inside the hint layout does real work; handleVipTipsClick
            // picks the lucky-wheel or purchase path from mHintStyle.
            mPremiumFeatureHintLayout.findViewById(IdRes.premium_feature_hint_cta).setOnClickListener(v -> handleVipTipsClick());
        }
    }

    /**
     * 初始化滤镜后台数据，初始化滤镜选择
     */
    private void initFilter() {
        // Both lists are reloaded on every call, including from the FlagHolder event, so positions
        // in mFilterEntities can shift; callers run initFilterPosition again afterwards.
        mFilterGroupList = FilterManager.getVisibleGroups();
        this.mFilterEntities = FilterManager.collectEnabledFilters(mFilterGroupList);

        // A saved id is kept only if it still resolves to a filter whose group is downloaded;
        // otherwise selection starts at the original, id "0".
        if (FilterManager.hasGroups() && !hasInitFilterFragment) {
            String filterId = BeautyConfig.getSavedFilterId(getActivity());
            FilterBean bean = FilterManager.findFilterById(filterId);
            if (bean == null) {
                filterId = "0";
            } else if (bean.getFilterGroupBean() != null && !bean.getFilterGroupBean().isDownloaded) {
                filterId = "0";
            }

            initFilterPosition(filterId);
            Logger.logWarning(TAG, "filterId :" + filterId + ", mSelectFilterPosition :" + mSelectFilterPosition);


            // An existing child found by tag is reused rather than added again. Only a missing one
            // is built, with its own seek bars hidden, because this screen supplies its own bar.
            mFilterFragment = (FilterListFragment) getChildFragmentManager()
                    .findFragmentByTag(FilterListFragment.LOG_TAG);
            if (mFilterFragment == null) {
                FilterListFragment.FilterListBuilder builder = new FilterListFragment.FilterListBuilder(filterId)
                        .setFilterFrom(2);
                builder.setImagePath(mImagePath);
                builder.setSeekBarVisible(false);
                builder.setArSeekBarVisible(false);
                builder.setBackgroundRes(ColorRes.filter_list_background);
                builder.setMorePopVisible(isShowFilterMorePop);
                builder.setEditLayout(true);
                mFilterFragment = builder.build();
            }

            // The listener is attached only in this one-time branch, so a list fragment built or
            // found later would not get it.
            mFilterFragment.setSelectionListener(new FilterListFragment.FilterSelectionListener() {
                @Override
                public void onReminderAppear() {
                    ViewAnimator.slideViewUp(mActivity, mTvAlpha);
                }

                @Override
                public void onAlphaChanged(int progress) {
                    dismissFilterNameText();
                    mIsAlphaChanged = true;
                    mTvAlpha.setVisibility(View.VISIBLE);
                    mTvAlpha.setText(FilterListFragment.formatProgressValue(progress));

                    // 保存 alpha
                    FilterBean filterEntity = mFilterEntities.get(mSelectFilterPosition);
                    filterEntity.setFilterAlpha(progress);
                }

                @Override
                public void onFilterChanged(FilterBean filterBean) {
                    if (filterBean == null) {
                        return;
                    }

                    Logger.logInfo(TAG, "doChangeFilter " + filterBean.toString());
                    initFilterPosition(filterBean.getFilterId());
                    BeautyConfig.setSavedFilterId(getActivity(), filterBean.getFilterId());
                    doChangeEffect(filterBean);
                    processFilter(filterBean);
                }


                public void onFilterEvent(String s, String s1) {
                    //暂无需要统计的事件在这里添加打点
                }

                @Override
                public void onReminderDisappear() {
                    ViewAnimator.slideViewDown(mActivity, mTvAlpha);
                }

                @Override
                public void onAlphaTrackingStopped() {
                    FilterBean filterEntity = mFilterEntities.get(mSelectFilterPosition);
                    BeautyConfig.setSavedFilterAlpha(filterEntity.getFilterId(), getActivity(),
                            filterEntity.getFilterAlpha());

                    processFilter(filterEntity);
                    StringValidator.validate("filter_adjust");
                }
            });

            // Set before the commit, so a FlagHolder event that calls initFilter again only
            // reloads the lists.
            hasInitFilterFragment = true;

            // commitAllowingStateLoss lets the add or show run even after state is saved, at the
            // cost of the change being lost if that state is restored.
            if (!mFilterFragment.isAdded()) {
                getChildFragmentManager().beginTransaction()
                        .add(IdRes.filter_container, mFilterFragment, FilterListFragment.LOG_TAG)
                        .commitAllowingStateLoss();
            } else {
                getChildFragmentManager().beginTransaction()
                        .show(mFilterFragment)
                        .commitAllowingStateLoss();
            }
        } else {
            Logger.logInfo(TAG, "hasDowloadedFilter is false...");

        }
    }

    private void initViews(View rootView) {
        ((TextView) rootView.findViewById(IdRes.tv_edit_title)).setText(StringRes.edit_title);
        mGestureDetectorView = rootView.findViewById(IdRes.gesture_detector_view);
        mGestureDetectorView.setOnTouchDetectorListener(this);
        mTvAlpha = rootView.findViewById(IdRes.tv_alpha);
        mTvName = rootView.findViewById(IdRes.tv_name);
        mBtnOri = rootView.findViewById(IdRes.btn_ori);
        // Enlarges the compare button's touch area by 10 dp converted to pixels; its touches go to
        // onTouch.
        int touchSize = DensityUtils.dp2px(mActivity, 10);
        AppTools.expandTouchArea(mBtnOri, touchSize);
        mBtnOri.setOnTouchListener(this);

        mSbFilter = rootView.findViewById(IdRes.sb_filter);
        mSbFilter.setOnSeekBarChangeListener(this);

        mRlSeekLayout = rootView.findViewById(IdRes.rl_seek_layout);
        // Kept hidden until a filter other than the original renders and updateSeekBarUI shows it.
        mRlSeekLayout.setVisibility(View.GONE);
    }

    /**
     * Works only on deep-link entry. It captures the rendered bitmap off the main thread, saves it
     * through DeepLinkManager, then posts FilterPurchaseDialogTask with needEditInApp to the main
     * handler. A null capture saves and shows nothing.
     */
    private void needSaveEffectImageToTemp(final boolean needEditInApp) {
        if (isDeepLinkIn()) {
            SingleThreadUtil.runInBackground(() -> {
                NativeBitmap bitmap = myKitFilterGLTool.captureBitmap();//可以在这里截取，在子线程中额外获取一张bitmap用于保存
                if (null == bitmap) {
                    return;
                }
                DeepLinkManager.saveEffectImage(bitmap);
                mHandler.post(new FilterPurchaseDialogTask(this, needEditInApp));
            });
        }
    }

    /**
     * The background render can finish after the view is gone, hence the early return. The bean is
     * assumed to have a group, because its purchase flag decides between the premium hint with a
     * seek-bar lift and hiding both.
     */
    private void onProcessFilterSuccess(FilterBean filterBean){
        if (isDestroyView || !isAdded()) {
            return; // 当前页面已不存在
        }
        if (filterBean.getFilterGroupBean().isNeedPurchase()) {
            showPremiumFeatureHintAnimator();
            showPremiumSeekAnimVA();
        } else {
            hideVipIcon();
            hidePremiumSeekAnimVA();
        }
        updateSeekBarUI();
        updateButtonStatus();
        // During a drag the alpha label replaces the name label, so only one of them is faded; the
        // flag is then reset so the next plain filter switch shows the name again.
        if (!mIsAlphaChanged) {
            playFilterNameTextDismissAnim();
        } else {
            playAlphaTextDismiss();
        }

        mIsAlphaChanged = false;
        dismissFilterDialog();
    }

    /**
     * 处理原图对比操作
     *
     * @param event
     */
    private void onTouchOri(MotionEvent event) {
        // While the button is pressed the original image is shown; release or cancel redraws the
        // filtered result. Cancel is handled too, otherwise a lost gesture would leave the
        // original on screen.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dismissCompareTipPopupWindow();
                if (myKitFilterGLTool != null) {
                    ((BaseTuneController) myKitFilterGLTool).showOriginal();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (myKitFilterGLTool != null) {
                    ((BaseTuneController) myKitFilterGLTool).showRedraw();
                }
                break;
        }
    }

    /**
     * Kept as a field so that playAlphaTextDismiss can remove a pending post before scheduling a
     * new one.
     */
    private Runnable mDismissAlphaTextRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTvAlpha != null) {
                mTvAlpha.setVisibility(View.GONE);
            }
        }
    };

    private void playAlphaTextDismiss() {
        // Repeated calls restart the delay: two calls 300 ms apart hide the label 500 ms after the
        // second call.
        mHandler.removeCallbacks(mDismissAlphaTextRunnable);
        mHandler.postDelayed(mDismissAlphaTextRunnable, 500);
    }

    private void playFilterNameTextDismissAnim() {
        // Loaded once and reused; its end listener hides the name label when the fade finishes.
        if (mFilterNameTextDismissAnim == null) {
            mFilterNameTextDismissAnim = AnimationUtils.loadAnimation(mActivity, AnimRes.filter_name_fade_out);
            mFilterNameTextDismissAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    dismissFilterNameText();
                }


                @Override
                public void onAnimationRepeat(Animation animation) {
                }


                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }

        mTvName.setVisibility(View.VISIBLE);

        // The text changes only for a valid index; otherwise the previous name stays while the
        // label fades.
        if (mSelectFilterPosition >= 0
                && mSelectFilterPosition < mFilterEntities.size()) {
            FilterBean filterEntity = mFilterEntities.get(mSelectFilterPosition);
            mTvName.setText(filterEntity.getFilterName());
        }

        mTvName.startAnimation(mFilterNameTextDismissAnim);
    }

    /**
     * 直接传图到GPUimage上 进行滤镜变换
     *
     * @param filterBean 选择的滤镜
     */
    private void processFilter(final FilterBean filterBean) {
        // A null bean does nothing. Otherwise the dialog opens and one of two background jobs is
        // chosen, depending on whether the GL tool exists yet.
        if (filterBean == null) {
            return;
        }

        showFilterDialog();
        Logger.logWarning(TAG, "filterBean :" + filterBean + ", mIsProcessing :" + mIsProcessing);
        Runnable runnable;
        // The tool is created here on the main thread, so every later call takes the second branch
        // and reuses mtFaceData.
        if (null == myKitFilterGLTool) {
            myKitFilterGLTool = new MyKitFilterTextureView(mActivity, mGLSurfaceView);
            // 首次创建时先检测人脸
            runnable = () -> {
                mtFaceData = FaceDetectHelper.getInstance().detectFaceResult(mEditController.getNativeBitmap());
                myKitFilterGLTool.updateFaceImage(mtFaceData, mEditController.getNativeBitmap());
                // Without a face result the render is dropped and the edit is canceled on the main
                // thread; onProcessFilterSuccess is not called on this path.
                if (mtFaceData == null) {
                    SingleThreadUtil.runOnMainThread(this::cancel);
                    return;
                }
                // Each render passes the face result, the AR model, the parsed filter data (null
                // for none) and the render order. The success callback moves to the main thread
                // because it touches views.
                myKitFilterGLTool.updateFaceResult(mtFaceData, filterBean.toARModel(), toFilterData(filterBean), filterBean.getRenderOrder());
                SingleThreadUtil.runOnMainThread(() -> onProcessFilterSuccess(filterBean));
            };
        } else {
            runnable = () -> {
                myKitFilterGLTool.updateFaceResult(mtFaceData, filterBean.toARModel(), toFilterData(filterBean), filterBean.getRenderOrder());
                SingleThreadUtil.runOnMainThread(() -> onProcessFilterSuccess(filterBean));
            };
        }
        SingleThreadUtil.runInBackground(runnable);
    }

    /**
     * The path is assigned at once, but deletion and saving run on the cached executor. The old
     * file is deleted first so a stale preview is not left behind, and the image is written at
     * quality 100 only if the controller's bitmap exists and is not recycled.
     */
    private void processFilterPreview() {
        mImagePath = FilePathUtils.getOrgImageTempPath(getContext());
        Logger.logInfo(TAG, "processFilterPreview mImagePath :" + mImagePath);
        ThreadPoolManager.getCachedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //如果路径存在，先删除
                if (FileHelper.fileExists(mImagePath)) {
                    FileHelper.deleteFile(mImagePath);
                    Logger.logInfo(TAG, "onClickFilterTab delFile :" + mImagePath + " ...");
                }

                //保存预览图
                if (mEditController.getNativeBitmap() != null && !mEditController.getNativeBitmap().isRecycled()) {
                    MteImageLoader
                            .saveImageToDisk(mEditController.getNativeBitmap(), mImagePath, 100);
                    Logger.logInfo(TAG, "onClickFilterTab saveImageToDisk :" + mImagePath + " ...");
                }
            }
        });
    }

    private void processFreeUserHintViewFreeUser() {
        // Free-user style: free texts, with the caption shown.
        mPremiumFeatureHintDes.setText(getString(StringRes.premium_hint_free_des));
        mPremiumFeatureHintCTA.setText(getString(StringRes.premium_hint_free_cta));
        ViewUtils.setVisible(true, new View[]{mPremiumFeatureHintCaption});
    }

    /**
     * 处理幸运转盘数据
     *
     * @return 处理结果
     */
    private boolean processLuckyWheelHintView() {
        // The lucky-wheel hint is used only when the wheel is enabled and not pending; this style
        // hides the caption.
        if (!LuckyWheelManager.isLuckyWheelEnabled() || LuckyWheelManager.isLuckyWheelPending())
            return false;

        mPremiumFeatureHintDes.setText(getString(StringRes.lucky_wheel_hint_des));
        mPremiumFeatureHintCTA.setText(getString(StringRes.lucky_wheel_hint_cta));
        ViewUtils.setVisible(false, new View[]{mPremiumFeatureHintCaption});

        return true;
    }

    /**
     * Acts only while the list fragment is visible. It moves the index and passes the new id to
     * mFilterFragment.selectFilter; no render is started here.
     */
    private void selectFilterPosition(int count) {
        if (mFilterFragment != null && mFilterFragment.isVisible()) {
            mSelectFilterPosition = count;
            Logger.logWarning(TAG, "handleFilterTouch selectFilterIndex :" + mSelectFilterPosition);

            mFilterFragment.selectFilter(mFilterEntities.get(mSelectFilterPosition).getFilterId());
        }
    }

    private void showFilterDialog() {
        // Skipped when the dialog is already showing or the activity is finishing, so repeated
        // processFilter calls do not stack it.
        if (mFilterProcessDialog != null && !mFilterProcessDialog.isShowing() && !activityIsFinish()) {
            mFilterProcessDialog.show();
        }
    }

    private void showPremiumSeekAnimVA() {
        if (ProxyManager.getGate().isPremium()) {
            return;
        }
        // 已经显示了，则不需要在显示，而且 va 无法取消
        if (hasShowPremiumAnim) {
            return;
        }
        hasShowPremiumAnim = true;

        int dy = mActivity.getResources().getDimensionPixelSize(DimenRes.premium_seek_offset);

        // Lifts the layout by dy pixels over 400 ms; with dy of 48 it moves from 0 to -48.
        ObjectAnimator transamAnim = ObjectAnimator.ofFloat(mRlSeekLayout, "translationY", 0, -dy);
        transamAnim.setDuration(400);
        transamAnim.start();
    }

    private FilterData toFilterData(FilterBean bean) {
        // An empty config path or "0" yields no parsed data, and that null goes on to the
        // renderer.
        if (TextUtils.isEmpty(bean.getFilterConfigPath()) || StringUtils.isEqual("0", bean.getFilterConfigPath()))
            return null;
        return FilterDataHelper.parserFilterData(bean.getFilterConfigPath());
    }

    /**
     * 更新[原图按钮]和[引导按钮]的状态
     */
    private void updateButtonStatus() {
        // The compare button and its tip exist only for real filters; the tip popup appears only
        // while the guide has not been shown.
        mBtnOri.setVisibility(mSelectFilterPosition != 0 ? View.VISIBLE : View.GONE);
        if (mSelectFilterPosition != 0) {
            if (!isGuideShown()) {
                showCompareTipPopupWindow(mBtnOri);
            }
        } else {
            dismissCompareTipPopupWindow();
        }
    }

    /**
     * mHintStyle is read by handleVipTipsClick; a LuckyWheelEvent runs this again so the hint
     * follows the wheel's state.
     */
    private void updateHintStyle() {
        // 3: 幸运转盘提示样式, 1: 免费用户提示样式
        if (processLuckyWheelHintView()) {
            mHintStyle = 3;
        } else {
            processFreeUserHintViewFreeUser();
            mHintStyle = 1;
        }
    }

    /**
     * 滤镜下方的调节SeekBar
     */
    private void updateSeekBarUI() {
        // The bean is read before the index check, so the list must hold the current position even
        // when the original is selected.
        FilterBean filterEntity = mFilterEntities.get(mSelectFilterPosition);

        if (mSelectFilterPosition == 0) {
            mRlSeekLayout.setVisibility(View.GONE);
            return;
        }

        mRlSeekLayout.setVisibility(View.VISIBLE);
        // With seek type 0 the layout shows but the bar hides, and no stored alpha or progress is
        // loaded.
        if (filterEntity.getFilterSeekType() == 0) {
            mSbFilter.setVisibility(View.GONE);
        } else {
            mSbFilter.setVisibility(View.VISIBLE);
        }

        if (mSelectFilterPosition > 0) {
            FilterBean filterBean = mFilterEntities.get(mSelectFilterPosition);
            // Two values are stored per filter id: alpha, where 0 is read as unset, and bar
            // progress, where -1 is read as unset. Each unset value is seeded from the bean's
            // alpha. On a first visit with bean alpha 80, both are stored as 80 and the bar shows
            // 80.
            int progress = BeautyConfig.getFilterSeekBarProgress(filterBean.getFilterId(), getActivity());
            if (filterBean.getFilterSeekType() != 0) {
                int alpha = BeautyConfig.getSavedFilterAlpha(filterBean.getFilterId(), getActivity());
                if (alpha == 0) {
                    BeautyConfig.setSavedFilterAlpha(filterBean.getFilterId(), getActivity(), filterBean.getFilterAlpha());
                    alpha = filterBean.getFilterAlpha();
                }
                // A stored alpha overrides the bean's own value, so the render below uses the
                // user's last setting.
                if (alpha != filterBean.getFilterAlpha()) {
                    filterBean.setFilterAlpha(alpha);
                }
                Logger.logInfo(TAG, "progress=" + progress + " filterEntity.getFilterAlpha()=" + filterBean.getFilterAlpha());
                //自己保存的sp还没有时使用服务器的数值
                if (progress == -1) {
                    BeautyConfig.setFilterSeekBarProgress(filterBean.getFilterId(), getActivity(), filterBean.getFilterAlpha());
                    progress = filterBean.getFilterAlpha();
                }
                mSbFilter.setProgress(progress);
            }

            if (null != myKitFilterGLTool && null != filterBean) {
                // Strength is alpha as a fraction, so 80 becomes 0.8; this also runs for seek type
                // 0, using the bean's alpha.
                myKitFilterGLTool.setStrength(filterBean.getFilterAlpha() / 100F);
            }
        }
    }

    @Override
    protected void cancel() {
        super.cancel();
    }

    @Override
    protected void dismissHelpLayout() {
        super.dismissHelpLayout();
        if (!isShowFilterMorePop && mFilterFragment != null) {
            isShowFilterMorePop = true;
            mFilterFragment.restartTipTimer();
        }
    }

    /**
     * Returns the dialog's content view only while the dialog shows, so the base reminder
     * animation moves it too; otherwise it returns null.
     */
    @Override
    protected List<View> getAdditionalTargetFollowHintReminderAnimator() {
        if (null != mFilterProcessDialog && mFilterProcessDialog.isShowing()) {
            List<View> list = new ArrayList<>();
            list.add(mFilterProcessDialog.getContentView());
            return list;
        }
        return null;
    }

    @Override
    protected String getEditFucName() {
        return "fil";
    }

    @Override
    protected BaseFunctionModel getFeatureModel() {
        if (mFilterEntities != null && !mFilterEntities.isEmpty()) {
            // Model of the selected entry; null when no filters are loaded.
            return FunctionModelFactory.getInstance().toFilterModel(mFilterEntities.get(mSelectFilterPosition));
        }
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_edit_filter;
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        // Opens the help video screen with EXTRA_FROM 0 and passes "filter_tutorial" to
        // StringValidator.
        Intent in = new Intent(mActivity, VideoHelpActivity.class);
        in.putExtra("EXTRA_FROM", 0);
        startActivity(in);
        StringValidator.validate("filter_tutorial");
    }

    @Override
    protected boolean hasLibraryBtn() {
        return true;
    }

    public void initFilterPosition(String filterId) {
        if (mFilterEntities.isEmpty()) {
            return;
        }

        // Linear scan where the first matching id wins; an empty list leaves both fields
        // unchanged. With ids "0","a","b", the id "b" gives position 2, and an unknown "x" gives
        // position 0 with id "0".
        int j = 0;
        for (; j < mFilterEntities.size(); j++) {
            if (StringUtils.isEqual(filterId, mFilterEntities.get(j).getFilterId())) {
                mSelectFilterPosition = j;
                break;
            }
        }
        // 未找到对应滤镜时回到原图
        if (j >= mFilterEntities.size()) {
            mSelectFilterPosition = 0;
            filterId = "0";
        }

        // The id is stored after the fallback, so mSelectFilterId and mSelectFilterPosition always
        // name the same entry.
        mSelectFilterId = filterId;
    }

    @Override
    protected void initMembers() {
        super.initMembers();

        // The null check makes the view lookups and the first hint setup run only once, even if
        // initMembers is called again.
        if (mPremiumFeatureHintLayout == null) {
            mPremiumFeatureHintLayout = mRootView.findViewById(IdRes.premium_feature_hint_layout);
            mPremiumFeatureHintDes = mPremiumFeatureHintLayout.findViewById(IdRes.premium_feature_hint_des);
            mPremiumFeatureHintCTA = mPremiumFeatureHintLayout.findViewById(IdRes.premium_feature_hint_cta);
            mPremiumFeatureHintCaption = mPremiumFeatureHintLayout.findViewById(IdRes.premium_feature_hint_caption);
            updateHintStyle();
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Views must exist before initData, because initFilter and the listeners it installs write
        // to mTvAlpha and the seek views.
        initViews(mRootView);
        initData();
        initDialog();
        initEvent();
    }

    @Override
    protected void ok() {
        if (mIsProcessing){
            return;
        }
        // With no render yet, or with the original selected, there is nothing to apply, so the
        // edit is canceled.
        if (myKitFilterGLTool == null || mSelectFilterPosition == 0) {
            cancel();
            return;
        }

        statisticsProcessed();
        FilterBean bean = mFilterEntities.get(mSelectFilterPosition);
        // An unlocked filter, or no list fragment, takes the apply path: capture and
        // applyFilterResult run off the main thread, and leaving the screen runs on the main
        // thread.
        if (mFilterFragment == null || !mFilterFragment.checkPurchaseLock(bean)) {
            FilterTracker.getInstance().trackFilterApply(bean);
            CommonProgressDialog dialog = new CommonProgressDialog.Builder(mActivity).create();
            dialog.show();
            SingleThreadUtil.runInBackground(() -> {
                NativeBitmap bitmap = myKitFilterGLTool.captureBitmap();
                Runnable runnable;
                // A null capture only closes the dialog; the edit stays open.
                if (bitmap == null) {
                    runnable = dialog::dismiss;
                } else {
                    mEditController.applyFilterResult(bitmap, bean);
                    runnable = () -> {
                        boolean waitForResume;
                        // super.ok() runs only while the fragment is resumed; otherwise the flag
                        // makes onResume run it.
                        if (isResumed()) {
                            // 由当前页面通知上级页面退出编辑界面
                            super.ok();
                            waitForResume = false;
                        } else {
                            waitForResume = true;
                        }
                        isWaitDismissForResume = waitForResume;
                        dialog.dismiss();
                    };
                }
                SingleThreadUtil.runOnMainThread(runnable);
            });
            return;
        }

        // A locked filter is not applied. Deep-link entry saves the effect image with
        // needEditInApp false; otherwise the purchase dialog opens.
        if (isDeepLinkIn()) {
            needSaveEffectImageToTemp(false);
        } else {
            mFilterFragment.showPurchaseDialog(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        PurchaseBaseEditFragment fragment = this.mFilterFragment;
        if (fragment != null) {
            // Every result is forwarded to the list fragment, typed here as
            // PurchaseBaseEditFragment.
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts writing the preview image, then registers for bus events and order updates;
        // onDestroy undoes both registrations.
        processFilterPreview();
        EventBus.getDefault().register(this);
        PurchaseUpdateNotifier.getInstance().addListener(this);

        FilterTracker.getInstance().setScene(1);
    }

    @Override
    public void onDestroy() {
        // The progress dialog is closed before teardown so it is not left showing.
        dismissFilterDialog();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        PurchaseUpdateNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Relies on initData having created the stack.
        mFilterImgStack.clear();
        SingleThreadUtil.init();
    }

    @Override
    protected Map<String, String> onEditSaveParams(Map<String, String> params) {
        // Assumes a valid index; the bean's stat filter and pack ids are added before the base
        // class fills in the rest.
        FilterBean bean = mFilterEntities.get(mSelectFilterPosition);
        if (bean != null) {
            params.put("filter_id", FilterTracker.getInstance().getStatFilterId(bean));
            params.put("filter_pack_id", FilterTracker.getInstance().getStatPackId(bean));
        }

        return super.onEditSaveParams(params);
    }

    @Override
    protected void onFragmentAttachAnimEnd() {
        super.onFragmentAttachAnimEnd();
        Logger.logWarning(TAG, "onFragmentAttachAnimEnd applyFilterEffect...");
        // Rendering waits until the attach animation ends, then starts from the selection that
        // initFilter set.
        applyFilterEffect();
    }

    @Override
    public void onHorizontalFling(MotionEvent e1, MotionEvent e2) {
        Logger.logWarning(TAG, "onHorizontalFling...");
        // Flings that arrive after the view is destroyed are ignored.
        if (isDestroyView) {
            return;
        }

        handleFilterTouch(e1, e2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterItemState event) {
        // Any FilterItemState event confirms the edit, the same as pressing ok.
        ok();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagHolder flagHolder) {
        // Because hasInitFilterFragment is already set, initFilter only reloads the lists here.
        // The current id is then looked up again because its position may have moved, and the list
        // fragment gets it as a pending id; nothing is rendered in this handler.
        initFilter();
        //用户已选择了滤镜
        if (!StringUtils.isEqual(mSelectFilterId, "0") && mSelectFilterPosition > 0) {
            initFilterPosition(mSelectFilterId);
            if (mFilterFragment != null && mFilterFragment.isAdded()) {
                mFilterFragment.setPendingFilterId(mSelectFilterId);
            }
        } else {//没有选择
            // With no current choice, a saved id is restored only if its filter exists and its
            // group is downloaded.
            String filterId = BeautyConfig.getSavedFilterId(getActivity());
            if (!StringUtils.isEqual(filterId, "0")) {
                FilterBean bean = FilterManager.findFilterById(filterId);
                if (bean != null && bean.getFilterGroupBean() != null && bean.getFilterGroupBean().isDownloaded) {
                    initFilterPosition(filterId);

                    if (mFilterFragment != null && mFilterFragment.isAdded()) {
                        mFilterFragment.setPendingFilterId(mSelectFilterId);
                    }
                }
            }
        }

        Logger.logWarning(TAG, "onMessageEvent applyFilterEffect...");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LuckyWheelEvent event) {
        // Hint texts use getString, which needs the fragment to be attached.
        if (!isAdded())
            return;

        updateHintStyle();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // update is true whenever the clock has moved past the last event. onStartTrackingTouch
        // resets the time to 0, so the first event of a drag always updates, and a later event in
        // the same millisecond skips the strength change and saving.
        boolean update = false;
        long now = SystemClock.elapsedRealtime();
        if (now - mLastSeekEventTime > 0) {
            mLastSeekEventTime = now;
            update = true;
        }
        // Only user drags are handled; setProgress from updateSeekBarUI arrives with fromUser
        // false and does not store anything again.
        if (fromUser) {
            dismissFilterNameText();
            mIsAlphaChanged = true;

            // Alpha never goes below 5; for example, a drag to 3 shows, stores and renders 5
            // (strength 0.05). setFilterSeekBarProgress below records seekBar.getProgress(), the bar's
            // own position, which is not clamped.
            if (progress <= 5) {
                progress = 5;
            }
            mTvAlpha.setVisibility(View.VISIBLE);

            mTvAlpha.setText(String.valueOf(progress));

            // 保存 alpha
            FilterBean filterEntity = mFilterEntities.get(mSelectFilterPosition);
            filterEntity.setFilterAlpha(progress);
            // Strength changes live here, while the full processFilter waits for
            // onStopTrackingTouch.
            if (update) {
                FilterBean bean = mFilterEntities.get(mSelectFilterPosition);
                if (null != myKitFilterGLTool) {
                    myKitFilterGLTool.setStrength(progress / 100F);
                }
                BeautyConfig.setSavedFilterAlpha(bean.getFilterId(), getActivity(), bean.getFilterAlpha());
                BeautyConfig.setFilterSeekBarProgress(bean.getFilterId(), getActivity(), seekBar.getProgress());
            }
        }
    }

    @Override
    protected void onReminderVAAppear() {
        ViewAnimator.slideViewUp(mActivity, mTvAlpha);
    }

    @Override
    protected void onReminderVADisappeaer() {
        ViewAnimator.slideViewDown(mActivity, mTvAlpha);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Completes the exit that ok() deferred while the fragment was not resumed.
        if (isWaitDismissForResume) {
            // 由当前页面通知上级页面退出编辑界面
            super.ok();
            isWaitDismissForResume = false;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Resets the time so the first progress event of this drag always applies and saves.
        mLastSeekEventTime = 0;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // On release the filter renders again in full and the final alpha and bar position are
        // stored; the index is assumed valid.
        final FilterBean bean = mFilterEntities.get(mSelectFilterPosition);
        processFilter(bean);
        BeautyConfig.setSavedFilterAlpha(bean.getFilterId(), getActivity(), bean.getFilterAlpha());
        BeautyConfig.setFilterSeekBarProgress(bean.getFilterId(), getActivity(), seekBar.getProgress());
        StringValidator.validate("filter_adjust");
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == IdRes.btn_ori) {
            onTouchOri(motionEvent);
        }
        // Returns false so the touch is not consumed and the button's default handling still runs.
        return false;
    }

    @Override
    public void onUpdateOrders(List<MTGPurchase> orderList) {
        // Acts only once the gate reports premium, then clears the premium indicators.
        if (ProxyManager.getGate().isPremium()) {
            hideVipIcon();
            hidePremiumSeekAnimVA();
        }
    }

    @Override
    public void onVerticalFling(MotionEvent e1, MotionEvent e2) {
        Logger.logWarning(TAG, "onVerticalFling...");
    }

    @Override
    protected void statisticsCancel() {
        StringValidator.validate("filter_discard");
    }

    @Override
    protected void statisticsOk() {
        // The bounds check keeps the stat calls from reading past the list.
        if (mSelectFilterPosition < mFilterEntities.size()) {
            StringValidator.validateParams("filter_save", "filter_id", FilterTracker.getInstance().getStatFilterId(mFilterEntities.get(mSelectFilterPosition)));
            PurchaseAnalyticsKt.logFilterOpen(mActivity, mFilterEntities.get(mSelectFilterPosition));
        }
    }

}
