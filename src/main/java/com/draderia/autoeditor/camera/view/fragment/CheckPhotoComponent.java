/*
 * Shows a just-taken camera picture, renders beauty and the selected filter onto a display-sized
 * copy, and lets the user switch filters, save, share or open the editor. initData(Bundle, Bundle)
 * takes the capture from CameraBottomBehavior and shows a scaled original. On a CPU executor it
 * renders the beauty and filter result, then cross-fades from the original to that result. Filter
 * changes come from the child FilterListFragment, horizontal flings or EventBus events, and pass
 * through applyChangeEffect into doSwitchFilter, which renders in the background and swaps the
 * shown bitmap on the main thread. Saving renders a full-size image to a new path and records the
 * filter id and alpha in mSaveFilterInfo, so a repeat save with the same settings only inserts
 * into the media store. The fragment pauses the camera in onCreate, resumes it at most once
 * through resumeCamera, and recycles its native bitmaps in onDestroy.
 */
package com.draderia.autoeditor.camera.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.penadjust.EditFeatureChecker;
import com.draderia.autoeditor.ar.bean.ArConfigModel;
import com.draderia.autoeditor.camera.config.CameraConfig;
import com.draderia.autoeditor.camera.view.event.PhotoProcessEvent;
import com.draderia.autoeditor.camera.view.fragment.behavior.BeautyCameraBehavior;
import com.draderia.autoeditor.camera.view.fragment.behavior.CameraBottomBehavior;
import com.draderia.autoeditor.camera.view.fragment.behavior.MainCameraBehavior;
import com.draderia.autoeditor.common.SaveAndShareActivity;
import com.draderia.autoeditor.common.asset.FacebookShare;
import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.config.BeautyConfig;
import com.draderia.autoeditor.common.config.ImageConfig;
import com.draderia.autoeditor.common.ui.widget.HoloAnimationView;
import com.draderia.autoeditor.edit.util.ExifManager;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.edit.view.widget.GestureDetectorView;
import com.draderia.autoeditor.edit.view.widget.LoadingDialog;
import com.draderia.autoeditor.filtermanager.FilterManager;
import com.draderia.autoeditor.render.BeautyFilterRenderer;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.filter.model.entity.FilterGroupBean;
import com.draderia.autoeditor.filter.model.entity.FilterIdHolder;
import com.draderia.autoeditor.filter.model.entity.FilterItemState;
import com.draderia.autoeditor.filter.model.entity.FlagHolder;
import com.draderia.autoeditor.filter.model.entity.FlagWithCount;
import com.draderia.autoeditor.filter.model.entity.GroupIdWithIndex;
import com.draderia.autoeditor.filter.store.FilterListFragment;
import com.draderia.autoeditor.camera.CameraTimer;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.library.common.ui.BaseFragment;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.FilePathUtils;
import com.draderia.library.common.util.MediaScanner;
import com.draderia.library.common.util.ThreadPoolManager;
import com.draderia.library.common.util.ToastUtils;
import com.draderia.library.common.util.ViewAnimator;
import com.draderia.library.common.util.ViewUtils;

import java.util.ArrayList;

import org.dallator.core.MTCore;
import org.dallator.core.imageloader.ImageInfo;
import org.dallator.core.imageloader.MteImageLoader;
import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.camera.MTCamera;
import com.draderia.library.common.util.StringUtils;
import org.dallator.library.locale.DensityUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Receives clicks from the four bottom-bar views registered in initViews, and flings from
 * mGestureDetectorView; horizontal flings drive filter swiping.
 */
public class CheckPhotoComponent extends BaseFragment implements View.OnClickListener, GestureDetectorView.FlingListener {
    TextView tvCameraOk;
    TextView tvCancel;
    TextView tvFilter;
    TextView tvShare;
    ImageView mBackImageView;
    ImageView mFilterImageView;
    ImageView mShareImageView;
    RelativeLayout mRootView;
    RelativeLayout mRlBottomBar;
    ImageView mOkayButton;
    ImageView mIvShow;
    LinearLayout rlShare;
    LinearLayout rlBtnFilter;
    FrameLayout filtersContainer;
    GestureDetectorView mGestureDetectorView;
    /**
     * Full capture from CameraBottomBehavior, or after recreation the cached display file reloaded
     * at display size. It is the source for the display copy, the cache file, the temp JPEG and
     * the full-size save, and it is recycled in onDestroy.
     */
    private NativeBitmap oriBitmap;
    private Animation mFilterInfoDismissAnim;
    private TextView mTvFilterInfo;
    /**
     * 切换滤镜后, 当前滤镜的透明度
     */
    private int mCurrentAlpha;
    /**
     * Guard so that resumeCamera calls resumeManual at most once, whether it is reached through
     * hideSelf or onDestroy.
     */
    private boolean hasResumeCamera;
    /**
     * Created in initData and replaced by a fresh LoadingDialog on every savePhoto call.
     */
    private Dialog mProcessDialog;
    /**
     * 相机原始拍照的图片
     */
    private String mSavedOrgPicPath;
    /**
     * 效果处理后的图片存储路径
     */
    private String mSavedPicPath;
    /**
     * 显示滤镜的列表
     */
    private ArrayList<FilterBean> mFilterEntities = new ArrayList<>();
    /**
     * 从初次设滤镜之后一直保留的
     */
    private FilterListFragment mCameraFilterFragment;
    private ArrayList<FilterGroupBean> mFilterTypeList;
    /**
     * 拍照时的相机参数
     */
    private CameraConfig mPictureEntity;

    /**
     * Quality-100 JPEG of oriBitmap written by initFilterData and handed to the filter list
     * builder as its image path; onDestroy deletes it if it exists.
     */
    private String mOrgImageTempPath;
    /**
     * The filter currently applied to the preview. initFilter falls back to id "0", and
     * doSwitchFilter treats id "0" as no filter.
     */
    private FilterBean mSelectedFilterBean;
    /**
     * 是否要显示框
     */
    private boolean isShowFilterMore = false;
    /**
     * Overlay played during the first cross-fade; while it runs, onClick and onBackPressed ignore
     * input.
     */
    private HoloAnimationView mHoloAnimationView;
    /**
     * 打开界面的时候, 是否保存过图片了, 如果保存过了, 就不在进行保存操作
     */
    private boolean isCanRetouch;
    /**
     * 图片最大质量
     */
    private int mMaxPictureSize;
    /**
     * Display-sized copy of the capture written once by saveCacheImage. Whether it exists decides
     * how the picture is restored after recreation and which source saveEffectImage loads. A first
     * creation deletes any stale copy.
     */
    private String mImageCachePath;
    /**
     * Set by insertImage and cleared before each re-save. If it is still false in onDestroy, the
     * last saved effect file is deleted.
     */
    private boolean mHasInsertImage;
    /**
     * 原始图像, 用来展示
     */
    private NativeBitmap mShowOrgBitmap;
    /**
     * 要显示的美颜图像 ， 不带滤镜
     */
    private NativeBitmap mShowBitmapWithoutEffect;
    /**
     * 用来展示的效果图像
     */
    private NativeBitmap mShowEffectBitmap;
    /**
     * 是否正在操作
     */
    private boolean mIsProcesing;
    /**
     * 用来处理是否保存
     */
    private boolean mIsSaved;
    /**
     * 处理后的效果图片
     */
    private NativeBitmap afterEffectBitmap;
    /**
     * filter info
     */
    private SaveFilterInfo mSaveFilterInfo;
    /**
     * Set first in onDestroy. Background work that finishes later checks it: doSwitchFilter then
     * recycles its new bitmap, and saveFilterPath deletes the file it just wrote.
     */
    private boolean mHasDestroy;

    @Override
    public int getLayoutRes() {
        return R.layout.a8;
    }

    @Override
    public void initWidgets() {

    }

    @Override
    public void initMembers() {
        super.initMembers();
    }

    /**
     * Needs mPictureEntity already set, because changeUIColor reads its ratio type and initFilter
     * reads its filter name; initData assigns it before calling this.
     */
    private void initViews() {
        rlBtnFilter = (LinearLayout) findViewById(R.id.a8d);
        filtersContainer = (FrameLayout) findViewById(R.id.q5);
        mBackImageView = (ImageView) findViewById(R.id.wi);
        mFilterImageView = (ImageView) findViewById(R.id.w_);
        mIvShow = (ImageView) findViewById(R.id.za);
        mGestureDetectorView = (GestureDetectorView) findViewById(R.id.qk);
        rlShare = (LinearLayout) findViewById(R.id.a_l);
        tvCameraOk = (TextView) findViewById(R.id.apn);
        tvCancel = (TextView) findViewById(R.id.apo);
        tvFilter = (TextView) findViewById(R.id.aq8);
        tvShare = (TextView) findViewById(R.id.arq);
        mShareImageView = (ImageView) findViewById(R.id.z_);
        mRootView = (RelativeLayout) findViewById(R.id.aa8);
        mRlBottomBar = (RelativeLayout) findViewById(R.id.a87);
        mOkayButton = (ImageView) findViewById(R.id.wf);

        // These four ids are the cancel, save, share and filter-toggle buttons dispatched in
        // onClick.
        findViewById(R.id.a91).setOnClickListener(this);
        findViewById(R.id.a8z).setOnClickListener(this);
        findViewById(R.id.a_l).setOnClickListener(this);
        findViewById(R.id.a8d).setOnClickListener(this);
        mTvFilterInfo = (TextView) findViewById(R.id.aqa);
        changeUIColor(mPictureEntity.getRatioType());

        mHoloAnimationView = (HoloAnimationView) findViewById(R.id.rl);
        // The listener keeps the overlay visible only between the start and end of its animation.
        mHoloAnimationView.loadImages(R.drawable.aj9, R.drawable.aj_);
        mHoloAnimationView.setHoloAnimationListener(new HoloAnimationView.HoloAnimationListener() {
            @Override
            public void onAnimationStart(int duration) {
                mHoloAnimationView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd() {
                mHoloAnimationView.setVisibility(View.GONE);

            }
        });

        mGestureDetectorView.setOnTouchDetectorListener(this);

        // Loads the filter groups and the flat swipe list before any fling or click can use them.
        initFilter();
    }

    /**
     * Ignores null and any filter whose id equals the current one, so picking the same item again
     * does not re-render. Otherwise it adopts the filter's stored alpha, flashes its name and
     * re-renders.
     */
    private void applyChangeEffect(FilterBean filter) {
        if (filter != null) {
            if (mSelectedFilterBean == null || !StringUtils.isEqual(filter.getFilterId(), mSelectedFilterBean.getFilterId())) {
                mSelectedFilterBean = filter;
                mCurrentAlpha = mSelectedFilterBean.getFilterAlpha();
                setFilterTvName(mSelectedFilterBean.getFilterName());
                doSwitchFilter();
            }
        }
    }

    /**
     * Applies the default bottom-bar icons, text colors and backgrounds; showFullBg(false) is the
     * transparent counterpart. The match-parent image layout is applied only for fullScreen with a
     * big-eye level of 0.
     */
    private void changeUIColor(MTCamera.AspectRatio ratioType) {
        // The preview fills the root for this ratio type.
        if (ratioType == MTCamera.AspectRatios.fullScreen && mPictureEntity.getBigEyeLevel() == 0) {
            mIvShow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        mBackImageView.setImageResource(R.drawable.qf);
        mFilterImageView.setImageResource(R.drawable.ro);
        tvCancel.setTextColor(getResources().getColor(R.color.dn));
        tvFilter.setTextColor(getResources().getColor(R.color.dn));
        tvShare.setTextColor(getResources().getColor(R.color.dn));
        mShareImageView.setImageResource(org.dallator.core.filtergl.R.drawable.notification_icon_background);
        mRlBottomBar.setBackgroundColor(getResources().getColor(R.color.by));
        mRootView.setBackgroundColor(getResources().getColor(R.color.by));
    }

    /**
     * 切换滤镜
     */
    private void doSwitchFilter() {
        // Every switch works from mShowBitmapWithoutEffect, the unfiltered beauty result.
        // Rendering on a copy keeps that source clean for the next switch.
        if (mProcessDialog != null) mProcessDialog.show();

        SingleThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                NativeBitmap effectBitmap = mShowBitmapWithoutEffect;
                if (effectBitmap != null) {
                    effectBitmap = effectBitmap.copy();
                    // Id "0" means no filter, so the copy is shown as it is.
                    if (mSelectedFilterBean != null && !StringUtils.isEqual(mSelectedFilterBean.getFilterId(), "0")) {
                        BeautyCameraBehavior photoRGB = findBehavior(BeautyCameraBehavior.class);
                        renderSelectedFilter(effectBitmap, photoRGB);
                    }

                }
                final NativeBitmap newEffectBitmap = effectBitmap;

                // The effect bitmap is swapped on the main thread, and the previous one is
                // recycled only after mIvShow has been handed the new one. mIsProcesing is true
                // while that happens.
                SingleThreadUtil.runOnMainThread(() -> {
                    mIsProcesing = true;
                    NativeBitmap oldBitmap = null;
                    // The bitmap is swapped only when a new one exists and differs from the shown
                    // one. After onDestroy the fields are already released, so the new bitmap is
                    // recycled instead of being kept.
                    if (newEffectBitmap != null && mShowEffectBitmap != newEffectBitmap) {
                        if (mHasDestroy) {
                            newEffectBitmap.recycle();
                        } else {
                            oldBitmap = mShowEffectBitmap;
                            mShowEffectBitmap = newEffectBitmap;
                        }
                    }
                    NativeBitmap drawBitmap = mShowEffectBitmap;
                    if (drawBitmap != null && !isDestroyView) {
                        try {
                            mIvShow.setImageBitmap(drawBitmap.getImage());
                        } catch (OutOfMemoryError ex) {
                            ToastUtils.showMessageRes(mActivity, R.string.sz);
                            hideSelf();
                        }

                        // The chosen filter id is persisted whenever the effect bitmap is drawn
                        // while the view still exists.
                        BeautyConfig.setSavedFilterId(mActivity, mSelectedFilterBean.getFilterId());
                    }
                    if (oldBitmap != null) {
                        oldBitmap.recycle();
                    }

                    mProcessDialog.dismiss();
                    mIsProcesing = false;
                });
            }
        });
    }

    /**
     * Longest display edge: the larger of screen width and the screen height minus three
     * picture-entity values, capped at mMaxPictureSize. Two of those values are also the top and
     * bottom margins set in initAndShowOrgBitmap. For example, width 1080, height 2340, values
     * 200, 0, 300 give max(1080, 1840) = 1840, and a cap of 1600 gives 1600.
     */
    private int getMaxShowSize() {
        return Math.min(
                Math.max(
                        DensityUtils.getScreenWidth(),
                        DensityUtils.getScreenHeight()
                                - mPictureEntity.getSharpenLevel()
                                - mPictureEntity.getRotation()
                                - mPictureEntity.getCropMode()
                ),
                mMaxPictureSize
        );
    }

    /**
     * 处理滑动事件
     */
    private void handleFilterTouch(MotionEvent first, MotionEvent second) {
        // A swipe needs a filter list and both motion events; otherwise it is ignored.
        if (mFilterTypeList == null || mFilterTypeList.isEmpty() || first == null || second == null) {
            return;
        }

        // Compute target index based on current selected filter
        final String selectedFilterId = mSelectedFilterBean != null ? mSelectedFilterBean.getFilterId() : "0";
        // FilterManager.getSwipeTarget returns the target position in its count. A position
        // outside mFilterEntities, for example past either end, is ignored.
        FlagWithCount flagWithCount = FilterManager.getSwipeTarget(mFilterEntities, selectedFilterId, second, first.getX());
        if (flagWithCount != null) {
            int targetIndex = flagWithCount.getCount();

            if (targetIndex < mFilterEntities.size() && targetIndex >= 0) {
                // When the list fragment exists, the selection goes through it so its own
                // highlight moves; otherwise the filter is applied directly.
                if (mCameraFilterFragment != null) {
                    mCameraFilterFragment.selectFilter(mFilterEntities.get(targetIndex).getFilterId());
                } else {
                    applyChangeEffect(mFilterEntities.get(targetIndex));
                }
            }
        }
    }

    /**
     * 隐藏滤镜面板
     */
    private void hideFilterFragment() {
        // A fullScreen shot with big-eye level 0 switches to the transparent styling first.
        if (mPictureEntity.getRatioType() == MTCamera.AspectRatios.fullScreen && mPictureEntity.getBigEyeLevel() == 0)
            showFullBg(false);

        Animation dismissAnimation = AnimationUtils.loadAnimation(mActivity,
                R.anim.a9);
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The child fragment is hidden only when the dismiss animation ends. hideTips'
                // result is kept in isShowFilterMore, so the next show scrolls to the last item.
                if (mCameraFilterFragment != null && !mCameraFilterFragment.isHidden()) {
                    getChildFragmentManager().beginTransaction()
                            .hide(mCameraFilterFragment)
                            .commitAllowingStateLoss();
                    isShowFilterMore = mCameraFilterFragment.hideTips();
                }
            }
        });
        filtersContainer.startAnimation(dismissAnimation);
    }

    /***
     * 显示原图
     */
    private void initAndShowOrgBitmap() {
        // Scales the longer edge to getMaxShowSize and keeps the aspect ratio. For example, a
        // 3000x4000 portrait capture with a max of 1600 becomes 1200x1600.
        final int maxSize = getMaxShowSize();

        if (oriBitmap.getHeight() > oriBitmap.getWidth()) {
            mShowOrgBitmap = NativeBitmap.createBitmap((int) (maxSize * ((float) oriBitmap.getWidth() / (float) oriBitmap.getHeight())), maxSize);
        } else {
            mShowOrgBitmap = NativeBitmap.createBitmap(maxSize, (int) (maxSize * ((float) oriBitmap.getHeight() / (float) oriBitmap.getWidth())));
        }
        NativeBitmap.drawBitmap(oriBitmap, mShowOrgBitmap);

        RelativeLayout.LayoutParams ivLP = (RelativeLayout.LayoutParams) mIvShow.getLayoutParams();
        // Top and bottom margins reserve the same space that getMaxShowSize subtracted from the
        // screen height.
        ivLP.setMargins(0, mPictureEntity.getSharpenLevel(), 0, mPictureEntity.getCropMode());
        // 根据图片与控件的宽高比选择对齐方式
        if (mPictureEntity.getRatioType() == MTCamera.AspectRatios.ratio4by3) {
            // For 4:3 the alignment waits for layout through post, because the view's size is
            // needed. A picture relatively wider than the view (wR >= hR) is top-aligned,
            // otherwise centered. For example, 1200x1600 in a 1080x1800 view gives wR 1.11 and hR
            // 0.89, so FIT_START.
            mIvShow.post(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyView) {
                        int imageViewW = mIvShow.getWidth();
                        int imageViewH = mIvShow.getHeight();
                        if (imageViewW > 0 && imageViewH > 0) {
                            float wR = (float) mShowOrgBitmap.getWidth() / (float) imageViewW;
                            float hR = (float) mShowOrgBitmap.getHeight() / (float) imageViewH;
                            if (wR >= hR) {
                                mIvShow.setScaleType(ImageView.ScaleType.FIT_START);
                            } else {
                                mIvShow.setScaleType(ImageView.ScaleType.FIT_CENTER);

                            }
                        } else {
                            // Before the view has a size, top alignment is used.
                            mIvShow.setScaleType(ImageView.ScaleType.FIT_START);
                        }
                    }
                }
            });
        } else {
            mIvShow.setScaleType(ImageView.ScaleType.FIT_CENTER);

        }
        mIvShow.setLayoutParams(ivLP);

        if (mShowOrgBitmap == null) {
            processFailFinish();
            return;
        }

        try {
            mIvShow.setImageBitmap(mShowOrgBitmap.getImage());
        } catch (OutOfMemoryError ex) {
            ToastUtils.showMessageRes(mActivity, R.string.sz);
            hideSelf();
        }

    }

    /**
     * 生成效果图并以渐变动画显示
     */
    private void initDataAndShowEffectBitmap() {
        // Beauty and filter rendering run off the main thread. The UI step then always dismisses
        // the loading dialog, but cross-fades only when both bitmaps were produced; when initData
        // fails it has already posted processFailFinish.
        ThreadPoolManager.getCpuExecutor().execute(() -> {
            initData();

            SingleThreadUtil.runOnMainThread(() -> {
                if (mProcessDialog != null && mProcessDialog.isShowing()) {
                    mProcessDialog.dismiss();
                }

                CameraTimer.logTakePictureTime();

                if (mShowOrgBitmap == null || mShowEffectBitmap == null) {
                    return;
                }

                // The overlay and the TransitionDrawable both run for 1200 ms, so input is blocked
                // until the fade ends.
                mHoloAnimationView.playHoloAnimation(1200, 100, 1.0f);
                try {
                    TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{
                            new BitmapDrawable(getResources(), mShowOrgBitmap.getImage()),
                            new BitmapDrawable(getResources(), mShowEffectBitmap.getImage())});

                    mIvShow.setImageDrawable(drawable);
                    drawable.startTransition(1200);

                } catch (OutOfMemoryError ex) {
                    ToastUtils.showMessageRes(mActivity, R.string.sz);
                    hideSelf();
                }
            });
        });
    }


    /**
     * 初始化滤镜列表
     */
    private void initFilter() {
        // 获得要显示的特效面板
        mFilterTypeList = FilterManager.getVisibleGroups();
        // 获取传递过来的滤镜id
        mSelectedFilterBean = FilterManager.findFilterById(mPictureEntity.getFilterName());
        // An unknown filter name passed from the camera falls back to filter "0".
        if (mSelectedFilterBean == null) {
            mSelectedFilterBean = FilterManager.findFilterById("0");
        }
        if (mSelectedFilterBean != null) {
            mCurrentAlpha = mSelectedFilterBean.getFilterAlpha();
        }

        // This flat list of enabled filters across visible groups is what swipe positions index
        // into.
        mFilterEntities = FilterManager.collectEnabledFilters(mFilterTypeList);
    }

    /**
     * 预览界面的滤镜和美肤使用
     */
    private void initFilterData() {
        // Writes the quality-100 temp JPEG the filter list needs as its image path, then opens the
        // filter panel on the main thread once the file exists.
        ThreadPoolManager.getCpuExecutor().execute(() -> {
            mOrgImageTempPath = FilePathUtils.getOrgImageTempPath(mActivity);
            MteImageLoader.saveImageToDisk(oriBitmap, mOrgImageTempPath, 100, ImageInfo.ImageFormat.JPEG);

            SingleThreadUtil.runOnMainThread(() -> showFilterFragment());
        });
    }

    /**
     * 初始化滤镜界面
     */
    private void initFilterFragment() {
        // Can run from a callback posted by a background job, so it returns when the fragment is
        // no longer added. Any exception is logged and the panel simply does not appear.
        try {
            if (!isAdded()) {
                return;
            }

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            FilterListFragment fragment = (FilterListFragment) getChildFragmentManager()
                    .findFragmentByTag(FilterListFragment.class.getName());

            // The list fragment is built once, preselected with the current filter id, and then
            // reused across show and hide; the listener below is reattached on every call.
            if (mCameraFilterFragment == null) {
                FilterListFragment.FilterListBuilder builder = new FilterListFragment.FilterListBuilder(mSelectedFilterBean.getFilterId());
                builder.setImagePath(mOrgImageTempPath);
                builder.setArSeekBarVisible(false);
                builder.setFilterFrom(3);
                mCameraFilterFragment = builder.build();
            }
            mCameraFilterFragment.setSelectionListener(new FilterListFragment.FilterSelectionListener() {
                /** 显示tips */
                @Override
                public void onReminderAppear() {
                    ViewAnimator.slideViewUp(mActivity, mTvFilterInfo);
                }

                @Override
                public void onAlphaChanged(int alpha) {
                    // While the slider moves, only the label and mCurrentAlpha change; nothing is
                    // re-rendered until tracking stops.
                    mTvFilterInfo.setVisibility(View.VISIBLE);
                    mTvFilterInfo.setText(FilterListFragment.formatProgressValue(alpha));
                    mCurrentAlpha = alpha;
                }

                @Override
                public void onFilterChanged(FilterBean filter) {
                    applyChangeEffect(filter);
                }

                @Override
                public void onReminderDisappear() {
                    ViewAnimator.slideViewDown(mActivity, mTvFilterInfo);
                }

                @Override
                public void onAlphaTrackingStopped() {
                    playFilterInfoDismissAnim();
                    if (mSelectedFilterBean != null) {
                        //再次获取最新的滤镜属性
                        mSelectedFilterBean = FilterManager.findFilterById(mSelectedFilterBean.getFilterId());

                        //进度是否改变
                        if (mCurrentAlpha != mSelectedFilterBean.getFilterAlpha()) {
                            mCurrentAlpha = mSelectedFilterBean.getFilterAlpha();
                            doSwitchFilter();
                        }
                    }

                }
            });

            // A list that is already added is shown again with tips enabled, a pending scroll and
            // its default filter restored. A new one is added into the filter container under its
            // class-name tag.
            if (mCameraFilterFragment.isAdded()) {
                transaction.show(mCameraFilterFragment).commitAllowingStateLoss();
                mCameraFilterFragment.setTipsEnabled(true);
                mCameraFilterFragment.setScrollPending(true);
                mCameraFilterFragment.restoreDefaultFilter();

                if (isShowFilterMore) {
                    mCameraFilterFragment.scrollToLastItem();
                }
            } else {
                transaction.add(R.id.q5, mCameraFilterFragment, FilterListFragment.class.getName()).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将效果图写入媒体库
     */
    private void insertImage() {
        // Runs at most once per saved file: it clears the EXIF orientation, marks the software
        // tag, inserts the file into the media store and scans it.
        if (!mHasInsertImage) {
            ExifManager.setOrientation(mSavedPicPath, 0);
            ExifManager.markSoftware(mSavedPicPath);
            MediaScanner.insertImage(mSavedPicPath, mActivity);
            MediaScanner.scanMediaFile(mSavedPicPath, mActivity);
            mHasInsertImage = true;
        }
    }

    /**
     * Blocks a save and shows the purchase dialog when the list reports that the selected filter
     * is locked. With no list fragment it never blocks.
     */
    private boolean isFilterSaveIntercepted() {
        if (mCameraFilterFragment != null
                && mCameraFilterFragment.checkPurchaseLock(mSelectedFilterBean)) {
            mCameraFilterFragment.showPurchaseDialog(false);
            return true;
        }
        return false;
    }

    /**
     * 是否需要重新保存
     */
    private boolean isNeedSave() {
        // True when nothing has been saved yet or when the id or alpha changed since the last
        // saveEffectImage. For example, saved "12"/80 against current "12"/60 gives true.
        return mSaveFilterInfo == null
                || !mSaveFilterInfo.getFilterId().equals(mSelectedFilterBean.getFilterId())
                || mSaveFilterInfo.getFilterAlpha() != mSelectedFilterBean.getFilterAlpha();
    }

    /**
     * 通知当前选中的滤镜id
     */
    private void onFilterChange() {
        // Broadcasts the current filter id so other subscribers follow the filter chosen here.
        EventBus.getDefault().post(new FilterIdHolder(mSelectedFilterBean.getFilterId()));
    }

    /**
     * 切换滤镜时用户提示
     */
    private void playFilterInfoDismissAnim() {
        // The animation is loaded once, but its listener is set again on each call; when it ends,
        // the info label is hidden.
        if (mFilterInfoDismissAnim == null) {
            mFilterInfoDismissAnim = AnimationUtils.loadAnimation(mActivity, R.anim.m);
        }
        mFilterInfoDismissAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTvFilterInfo.clearAnimation();
                mTvFilterInfo.setVisibility(View.GONE);
            }
        });
        mTvFilterInfo.startAnimation(mFilterInfoDismissAnim);
    }

    /**
     * Posts to the main thread, so background jobs can call it directly; it shows an error toast
     * and closes this screen.
     */
    private void processFailFinish() {
        SingleThreadUtil.runOnMainThread(() -> {
            ToastUtils.showMessageRes(mActivity, R.string.my);
            hideSelf();
        });
    }

    /**
     * Renders in place on the given bitmap. When both a config path and an AR model exist, render
     * order 0 or -1 applies beauty and then AR, order 1 applies AR and then beauty, and any other
     * order renders nothing. With only a config path, only beauty runs; with only an AR model,
     * only AR runs; with neither, the bitmap stays unchanged.
     */
    private void renderSelectedFilter(NativeBitmap bitmap, BeautyCameraBehavior photoRGB) {
        if (mSelectedFilterBean != null) {
            int renderedOrder = mSelectedFilterBean.getRenderOrder();
            ArConfigModel arConfig = mSelectedFilterBean.toARModel();
            String filterConfigPath = mSelectedFilterBean.getFilterConfigPath();
            if (!TextUtils.isEmpty(filterConfigPath) && arConfig != null) {
                if (renderedOrder == 0 || renderedOrder == -1) {
                    BeautyFilterRenderer.applyBeauty(bitmap, (FaceData) null, mSelectedFilterBean);
                    photoRGB.render2Ar(bitmap, arConfig);
                } else {
                    if (renderedOrder == 1) {
                        photoRGB.render2Ar(bitmap, arConfig);
                        BeautyFilterRenderer.applyBeauty(bitmap, (FaceData) null, mSelectedFilterBean);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(filterConfigPath)) {
                    BeautyFilterRenderer.applyBeauty(bitmap, (FaceData) null, mSelectedFilterBean);
                } else {
                    if (arConfig != null) {
                        photoRGB.render2Ar(bitmap, arConfig);
                    }
                }

            }
        }

    }

    @Override
    public void initData(Bundle bundle, Bundle savedInstanceState) {
        // Order matters here: capture, EventBus registration, sizes and picture entity come first,
        // then the dialog and views. Next comes a fresh display or a restore from cache, and
        // finally three background jobs that read the fields set above.
        CameraBottomBehavior bottomBehavior = findBehavior(CameraBottomBehavior.class);
        if (bottomBehavior != null) {
            oriBitmap = bottomBehavior.getResultBitmap();
        }
        EventBus.getDefault().register(this);
        mMaxPictureSize = ImageConfig.getPictureQualityValue(mActivity);
        mImageCachePath = FilePathUtils.getImageTempPath(mActivity);
        mPictureEntity = (CameraConfig) bundle.getSerializable("EXTRA_PICTURE_ENTITY");
        if (mPictureEntity == null) processFailFinish();
        mProcessDialog = new LoadingDialog(requireContext()).make();
        mProcessDialog.show();
        initViews();
        if (savedInstanceState == null) {
            // On a first creation the stale cache is removed, so saveCacheImage writes one for
            // this capture.
            FileHelper.deleteFile(mImageCachePath);
            initAndShowOrgBitmap();
        } else {
            restoreInstanceState(savedInstanceState);
        }
        // The catch covers only exceptions thrown while scheduling; work running on executors
        // reports its own failures through processFailFinish.
        try {
            initDataAndShowEffectBitmap();
            initFilterData();
            saveCacheImage();
        } catch (Exception e) {
            processFailFinish();
        }

        AppConfig.setImageFirstSaveShare(mActivity, true);
    }

    /**
     * 恢复状态
     */
    private void restoreInstanceState(Bundle bundle) {
        if (bundle == null) {
            processFailFinish();
            return;
        }
        if (FileHelper.fileExists(mImageCachePath)) {
            oriBitmap = MteImageLoader.loadImageFromFileToNativeBitmap(mImageCachePath, getMaxShowSize());
            initAndShowOrgBitmap();
        } else {
            processFailFinish();
        }

    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat clicks and any click during the reveal animation.
        if (ClickGuard.isRapidClick() || mHoloAnimationView.isRunning()) {
            return;
        }
        switch (v.getId()) {
            case R.id.a91:
                // 取消保存
                hideSelf();
                // Cancel also broadcasts the current filter id.
                onFilterChange();
                break;
            case R.id.a8z:
                // 保存
                if (isCanRetouch) {
                    // 进入编辑模式
                    PageNavigator.getInstance().pushEvent(
                            EventBuilder.create("edit_enter")
                                    .put("edit_enter_from", "cam_preview"));
                    Navigator.openEditFromCamera(mActivity, mSavedPicPath, true);
                    SingleThreadUtil.runOnMainThreadDelayed(()-> hideSelf(), 300L);

                } else {
                    if (!isFilterSaveIntercepted()) {
                        savePhoto();
                    }
                }
                break;

            case R.id.a_l:
                toSaveAndShare();
                break;
            case R.id.a8d:
                // Opens the panel when the list is missing, not visible or its container is not
                // visible, and closes it otherwise. Fullscreen shots take the non-fullscreen
                // styling while it is open; passing ratio1by1 skips the match-parent layout.
                if (mCameraFilterFragment == null || !mCameraFilterFragment.isVisible() || filtersContainer.getVisibility() != View.VISIBLE) {
                    if (mPictureEntity.getRatioType() == MTCamera.AspectRatios.fullScreen) {
                        changeUIColor(MTCamera.AspectRatios.ratio1by1);
                    }
                    showFilterFragment();
                    ViewUtils.setVisible(true, new View[]{filtersContainer});
                } else {
                    if (mPictureEntity.getRatioType() == MTCamera.AspectRatios.fullScreen) {
                        changeUIColor(MTCamera.AspectRatios.fullScreen);
                    }
                    hideFilterFragment();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the filter name and starts the fade that hides it again.
     */
    private void setFilterTvName(String filterName) {
        mTvFilterInfo.setVisibility(View.VISIBLE);
        mTvFilterInfo.setText(filterName);
        playFilterInfoDismissAnim();
    }

    /**
     * Public because initFilterData also reaches it, by posting from a background thread.
     */
    public void showFilterFragment() {
        if (mPictureEntity.getRatioType() == MTCamera.AspectRatios.fullScreen && mPictureEntity.getBigEyeLevel() == 0)
            showFullBg(true);
        initFilterFragment();
    }

    /**
     * Only false changes anything: transparent bar and root with the alternate icons and text
     * colors, so a fullscreen picture shows through.
     */
    private void showFullBg(boolean isShowFilter) {
        if (!isShowFilter) {
            mBackImageView.setImageResource(R.drawable.qg);
            mFilterImageView.setImageResource(R.drawable.v7);
            tvCancel.setTextColor(getResources().getColor(R.color.er));
            tvFilter.setTextColor(getResources().getColor(R.color.er));
            tvShare.setTextColor(getResources().getColor(R.color.er));
            mShareImageView.setImageResource(R.drawable.a4d);
            mRlBottomBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mRootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    private void toSaveAndShare() {
        // Re-renders and saves on the thread pool only when the filter or alpha changed since the
        // last save; otherwise it opens the share screen at once with the existing file.
        if (isNeedSave()) {
            mProcessDialog.show();
            mHasInsertImage = false;
            ThreadPoolManager.execute(() -> {
                saveEffectImage();
                insertImage();
                SingleThreadUtil.runOnMainThread(() -> {
                    hideFilterFragment();

                    mOkayButton.setImageResource(R.drawable.a26);
                    tvCameraOk.setText(R.string.vx);
                    mIsSaved = true;
                    // The share screen receives the saved effect path, the photo signature and the
                    // display cache path, with SINGLE_TOP so an existing instance on top is
                    // reused.
                    Intent intent = new Intent(mActivity, SaveAndShareActivity.class);
                    intent.putExtra("EXTRA_IMAGE_PATH", mSavedPicPath);
                    intent.putExtra("EXTRA_PHOTO_SIGNATURE", mPictureEntity.getPhotoSignature());
                    intent.putExtra("ORIGINAL_IMAGE_PATH", mImageCachePath);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mProcessDialog.dismiss();
                    startActivity(intent);
                });
            });
        } else {
            Intent intent = new Intent(mActivity, SaveAndShareActivity.class);
            intent.putExtra("EXTRA_IMAGE_PATH", mSavedPicPath);
            intent.putExtra("EXTRA_PHOTO_SIGNATURE", mPictureEntity.getPhotoSignature());
            intent.putExtra("ORIGINAL_IMAGE_PATH", mImageCachePath);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void hideSelf() {
        // Closing this screen also resumes the camera.
        super.hideSelf();
        resumeCamera();
    }

    /**
     * 相机resume
     */
    private void resumeCamera() {
        BeautyCameraBehavior photoRGB = findBehavior(BeautyCameraBehavior.class);
        // Skipped when the camera behavior is absent or the camera was already resumed. Otherwise
        // it shows the main behavior's filter popup before resuming.
        if (!hasResumeCamera && photoRGB != null) {
            hasResumeCamera = true;
            MainCameraBehavior cameraFilmBehavior = findBehavior(MainCameraBehavior.class);
            if (cameraFilmBehavior != null) {
                cameraFilmBehavior.showFilterMorePopWindow();
            }
            photoRGB.resumeManual();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera's manual mode is paused while this screen is up; resumeCamera is the
        // counterpart.
        BeautyCameraBehavior photoRGB = findBehavior(BeautyCameraBehavior.class);
        if (photoRGB != null) {
            photoRGB.stopManual();
        }
    }

    @Override
    public void onDestroy() {
        // Marked first, so background callbacks that finish after this point drop their results.
        mHasDestroy = true;
        EventBus.getDefault().unregister(this);
        if (mShowOrgBitmap != null) {
            mShowOrgBitmap.recycle();
            mShowOrgBitmap = null;
        }
        if (mShowEffectBitmap != null) {
            mShowEffectBitmap.recycle();
            mShowEffectBitmap = null;
        }

        if (mShowBitmapWithoutEffect != null) {
            mShowBitmapWithoutEffect.recycle();
            mShowBitmapWithoutEffect = null;
        }

        if (oriBitmap != null) {
            oriBitmap.recycle();
            oriBitmap = null;
        }

        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }

        // An effect file that never reached the media store is removed.
        if (!mHasInsertImage) {
            FileHelper.deleteFile(mSavedPicPath);
        }

        if (FileHelper.fileExists(mOrgImageTempPath)) {
            FileHelper.deleteFile(mOrgImageTempPath);
        }
        // Covers the case where the fragment is destroyed without hideSelf having run.
        resumeCamera();
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ToastUtils.clearToast();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed during the reveal animation. Otherwise the filter id is broadcast, and
        // a hidden fragment defers to the base class while a visible one hides itself.
        if (mHoloAnimationView.isRunning()) return true;
        onFilterChange();
        if (isHidden()) {
            return super.onBackPressed();
        }
        hideSelf();
        return true;
    }

    @Override
    public void onVerticalFling(MotionEvent e1, MotionEvent e2) {

    }

    @Override
    public void onHorizontalFling(MotionEvent e1, MotionEvent e2) {
        // Flings that arrive after the view is torn down are dropped.
        if (!isDestroyView) handleFilterTouch(e1, e2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterItemState itemState) {

        // For an unselected item, the free count of the selected filter's group product is set to
        // max minus one when enabled and to zero otherwise; with a max of 3, that stores 2. Then
        // the group id and that index are broadcast. The photo is saved in every case.
        if (!itemState.isSelected()) {
            FilterGroupBean groupBean = mSelectedFilterBean.getFilterGroupBean();
            // 不是选中状态，登记使用次数
            if (itemState.isEnabled()) {
                PurchaseUtils.setFreeCount(groupBean.productID, PurchaseUtils.getMaxFreeCount() - 1);
            } else {
                PurchaseUtils.setFreeCount(groupBean.productID, 0);
            }
            EventBus.getDefault().post(new GroupIdWithIndex(groupBean.groupId, PurchaseUtils.getMaxFreeCount() - 1));
        }
        savePhoto();
    }


    /**
     * 保存并进行操作
     */
    private void savePhoto() {
        // Each call builds a new dialog. The background part saves the original when that setting
        // is on and the file is absent, but only for non-basic users or a stored filter id other
        // than 0. It re-renders the effect only when isNeedSave is true, and otherwise just
        // inserts the file if it is not yet inserted.
        mProcessDialog = new LoadingDialog(requireContext()).make();
        mProcessDialog.show();
        SingleThreadUtil.runInBackground(() -> {
            if (ImageConfig.isSaveOriPhoto(mActivity) && !FileHelper.fileExists(mSavedOrgPicPath)) {
                if (!EditFeatureChecker.isBasicUser(mActivity) || BeautyConfig.getFilterId(mActivity) != 0) {
                    saveCameraOrgImage();
                }
            }

            if (isNeedSave()) {
                mHasInsertImage = false;
                saveEffectImage();
                insertImage();
            } else {
                if (!mHasInsertImage) {
                    insertImage();
                }
            }

            mProcessDialog.dismiss();
            SingleThreadUtil.runOnMainThread(() -> {
                // The UI step runs only while the view is still bound. It marks the photo saved,
                // swaps the filter button for share and turns the save button into the editor
                // entry.
                if (filtersContainer != null) {
                    changeUIColor(mPictureEntity.getRatioType());
                    hideFilterFragment();

                    ToastUtils.showRes(mActivity, R.string.wu);
                    mIsSaved = true;
                    mOkayButton.setImageResource(R.drawable.a26);
                    tvCameraOk.setText(R.string.vx);
                    ViewUtils.setVisible(false, new View[]{rlBtnFilter});
                    ViewUtils.setVisible(true, new View[]{rlShare});
                    isCanRetouch = true;
                }
            });
        });
    }

    /**
     * 保存原始的图像，是不带任何效果的图片。
     */
    private void saveCameraOrgImage() {
        // Writes the unscaled capture to the path from the picture entity, then applies the same
        // EXIF and media steps as insertImage on success; exceptions are logged.
        try {
            if (oriBitmap != null) {
                mSavedOrgPicPath = mPictureEntity.getFilterPath();
                boolean save = MteImageLoader.saveImageToDisk(oriBitmap, mSavedOrgPicPath, 100);
                if (save) {
                    ExifManager.setOrientation(mSavedOrgPicPath, 0);
                    ExifManager.markSoftware(mSavedOrgPicPath);
                    MediaScanner.insertImage(mSavedOrgPicPath, mActivity);
                    MediaScanner.scanMediaFile(mSavedOrgPicPath, mActivity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存带效果的图片
     */
    private void saveEffectImage() {
        // The id and alpha are recorded before rendering, so isNeedSave reports false for these
        // settings afterwards.
        if (mSaveFilterInfo == null) {
            mSaveFilterInfo = new SaveFilterInfo();
        }

        mSaveFilterInfo.setFilterAlpha(mSelectedFilterBean.getFilterAlpha());
        mSaveFilterInfo.setFilterId(mSelectedFilterBean.getFilterId());

        NativeBitmap effectImage = null;
        // The source is chosen in this order: the cache file at full decode (-1) if it exists; a
        // copy of oriBitmap when intensity and ratio are both 0; otherwise a version scaled so its
        // longer edge equals mMaxPictureSize, for example 4000x3000 with 2048 becoming 2048x1536.
        if (FileHelper.fileExists(mImageCachePath)) {
            effectImage = MteImageLoader.loadImageFromFileToNativeBitmap(mImageCachePath, -1);
        } else {
            if (mPictureEntity.getIntensity() == 0 && mPictureEntity.getRatio() == 0) {
                effectImage = oriBitmap.copy();
            } else {
                if (oriBitmap.getHeight() > oriBitmap.getWidth()) {
                    effectImage = NativeBitmap.createBitmap((int) (mMaxPictureSize * ((float) oriBitmap.getWidth() / (float) oriBitmap.getHeight())), mMaxPictureSize);
                } else {
                    effectImage = NativeBitmap.createBitmap(mMaxPictureSize, (int) (mMaxPictureSize * ((float) oriBitmap.getHeight() / (float) oriBitmap.getWidth())));
                }
                NativeBitmap.drawBitmap(oriBitmap, effectImage);
            }
        }

        if (effectImage == null) {
            processFailFinish(); //图片错误了
            return;
        }

        BeautyCameraBehavior photoRGB = findBehavior(BeautyCameraBehavior.class);
        if (photoRGB == null) {
            processFailFinish();
            return;
        }
        // The callback recycles the origin result and keeps the cut result. afterEffectBitmap is
        // read right after beautyRender returns, so only a result set within that call gets saved.
        photoRGB.beautyRender(effectImage, (result, originBitmap, cutBitmap) -> {
            if (originBitmap != null) originBitmap.recycle();
            if (cutBitmap != null) {
                afterEffectBitmap = cutBitmap;
            }
        });
        effectImage.recycle();
        if (afterEffectBitmap != null) {
            if (mSelectedFilterBean != null) renderSelectedFilter(afterEffectBitmap, photoRGB);
            saveFilterPath(afterEffectBitmap);
        }
    }

    private void saveFilterPath(NativeBitmap afterEffectBitmap) {
        // Every save gets a fresh path.
        mSavedPicPath = FilePathUtils.createImagePath();
        Bitmap bitmap = null;
        // With GPU use, the image goes through an Android Bitmap and MTCore.saveImageToDisk, then
        // is rebuilt as a NativeBitmap; if that throws, the original bitmap is saved instead.
        if (MTCore.isUseGPU()) {
            try {
                bitmap = Bitmap.createBitmap(afterEffectBitmap.getImage());
                MTCore.saveImageToDisk(bitmap);
                afterEffectBitmap = NativeBitmap.createBitmap(bitmap);
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MteImageLoader.saveImageToDisk(afterEffectBitmap, mSavedPicPath, 100);
        // The rebuilt copy is recycled here, while the field's bitmap is recycled at the end, so
        // neither is released twice.
        if (afterEffectBitmap != null && afterEffectBitmap != this.afterEffectBitmap) {
            afterEffectBitmap.recycle();
        }
        // If the fragment died meanwhile, the new file is deleted; otherwise its path is broadcast
        // in a PhotoProcessEvent.
        if (mHasDestroy) {
            FileHelper.deleteFile(mSavedPicPath);
        } else {
            // 通过event发送处理后的图片路径
            EventBus.getDefault().post(new PhotoProcessEvent(2, mSavedPicPath));
        }

        if (this.afterEffectBitmap != null) {
            this.afterEffectBitmap.recycle();
            this.afterEffectBitmap = null;
        }
    }

    private void saveCacheImage() {
        // Writes the display cache once per capture, with its longest edge at min(mMaxPictureSize,
        // the capture's longer side). For example, 4000x3000 with 2048 gives 2048x1536, while a
        // 1:1 ratio type gives a 2048x2048 square.
        ThreadPoolManager.getCpuExecutor().execute(() -> {
            if (!FileHelper.fileExists(mImageCachePath)) {
                NativeBitmap oriBitmap = this.oriBitmap;
                int maxShowSize = Math.min(mMaxPictureSize, Math.max(oriBitmap.getWidth(), oriBitmap.getHeight()));
                NativeBitmap effectBitmap = null;
                if (mPictureEntity.getRatioType() == CameraConfig.RATIO_1_1) {
                    //1:1
                    effectBitmap = NativeBitmap.createBitmap(maxShowSize, maxShowSize);
                } else {
                    if (oriBitmap.getHeight() > oriBitmap.getWidth()) {
                        effectBitmap = NativeBitmap.createBitmap((int) (maxShowSize * ((float) oriBitmap.getWidth() / (float) oriBitmap.getHeight())), maxShowSize);
                    } else {
                        effectBitmap = NativeBitmap.createBitmap(maxShowSize, (int) (maxShowSize * ((float) oriBitmap.getHeight() / (float) oriBitmap.getWidth())));
                    }
                }
                NativeBitmap.drawBitmap(oriBitmap, effectBitmap);
                MteImageLoader.saveImageToDisk(effectBitmap, mImageCachePath, 100);
                effectBitmap.recycle();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagHolder event) {
        // Rebuilds the lists when filter availability changes. If the current filter is no longer
        // enabled, the added list is told to switch to filter "0"; an empty list skips the check.
        mFilterTypeList = FilterManager.getVisibleGroups();
        mFilterEntities = FilterManager.collectEnabledFilters(mFilterTypeList);
        if (mSelectedFilterBean != null && !mFilterEntities.isEmpty()) {
            boolean eq = false;
            for (FilterBean filterBean : mFilterEntities) {
                if (StringUtils.isEqual(mSelectedFilterBean.getFilterId(), filterBean.getFilterId())) {
                    eq = true;
                    break;
                }
            }
            if (!eq && mCameraFilterFragment != null && mCameraFilterFragment.isAdded()) {
                mCameraFilterFragment.setPendingFilterId("0");
            }
        }
    }

    /**
     * Id and alpha of the last rendered save, compared by isNeedSave; only saveEffectImage creates
     * and updates it.
     */
    public class SaveFilterInfo {
        private String filterId;
        private int filterAlpha;

        private SaveFilterInfo() {
        }

        public void setFilterId(String filterId) {
            this.filterId = filterId;
        }

        public String getFilterId() {
            return filterId;
        }

        public int getFilterAlpha() {
            return filterAlpha;
        }

        public void setFilterAlpha(int filterAlpha) {
            this.filterAlpha = filterAlpha;
        }
    }

    /**
     * Runs on the CPU executor. It takes a copy of the display original through beautyRender,
     * which sets both the unfiltered and the effect bitmap, then renders the selected filter in
     * place onto the effect bitmap. Any failure ends the screen through processFailFinish.
     */
    private void initData() {
        try {
            if (mShowOrgBitmap == null) {
                processFailFinish();
                return;
            }
            BeautyCameraBehavior photoRGB = findBehavior(BeautyCameraBehavior.class);
            NativeBitmap beautyBitmap = mShowOrgBitmap.copy();
            // 美颜结果
            if (photoRGB == null) {
                processFailFinish();
                return;
            }
            photoRGB.beautyRender(beautyBitmap, (result, originBitmap, cutBitmap) -> {
                mShowBitmapWithoutEffect = originBitmap;
                mShowEffectBitmap = cutBitmap;
            });
            renderSelectedFilter(mShowEffectBitmap, photoRGB);
        } catch (Exception e) {
            e.printStackTrace();
            processFailFinish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the picture entity is kept; the picture itself comes back from the display cache
        // file.
        outState.putSerializable("EXTRA_PICTURE_ENTITY", mPictureEntity);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Activity results are passed on to the share helper and to the filter list.
        FacebookShare.onActivityResult(requestCode, resultCode, data);
        if (mCameraFilterFragment != null) {
            mCameraFilterFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
