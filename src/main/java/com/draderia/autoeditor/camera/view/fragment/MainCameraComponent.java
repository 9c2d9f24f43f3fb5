/*
 * Runs the main camera screen: a slide-in strip of filters, the filter-name label over the
 * preview, the settings popup, the grid overlay and the collapse animation played when the camera
 * opens. onCreate builds and attaches the presenter. initData adds the filter list fragment
 * hidden, then either plays the opening animation or, for launches with a data URI or a return
 * bundle, skips it. Either way, doAfterCameraAnimationEnd runs once to show the strip and, unless
 * the selfie camera is in use, schedule mHideFilterFragment on mHandler. The filter callbacks,
 * hideFilterFragment and onDestroy all cancel that same pending runnable, so any interaction keeps
 * the strip open.
 */
package com.draderia.autoeditor.camera.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.draderia.autoeditor.camera.view.event.CameraTipVisibleEvent;
import com.draderia.autoeditor.camera.view.fragment.mvpview.MainCameraView;
import com.draderia.autoeditor.camera.view.fragment.behavior.FlashBehavior;
import com.draderia.autoeditor.camera.view.fragment.behavior.MainCameraBehavior;
import com.draderia.autoeditor.camera.view.widget.CameraGridLineView;
import com.draderia.autoeditor.camera.view.widget.CameraSettingPopupWindow;
import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.common.config.BeautyConfig;
import com.draderia.autoeditor.common.config.CameraConfig;
import com.draderia.autoeditor.common.ui.widget.CircleCollapseView;
import com.draderia.autoeditor.common.ui.widget.CollapseAnimView;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.camera.presenter.MainCameraPresenter;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.filter.store.FilterListFragment;
import com.draderia.library.common.util.ViewAnimator;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.locale.DensityUtils;
import org.greenrobot.eventbus.EventBus;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Implements the view contract for MainCameraPresenter and receives toggle callbacks from the
 * settings popup; the bottom, preview, tips and magic behaviors it drives come from
 * BehaviorCameraComponent.
 */
public class MainCameraComponent extends BehaviorCameraComponent implements
        MainCameraView,
        MainCameraBehavior,
        CameraSettingPopupWindow.SettingChangeListener {

    public MainCameraPresenter mPresenter;
    /**
     * Set when hideFilterFragment hides the strip and cleared when a later show scrolls to the
     * last item; it stops the tips popup handlers from acting on a strip that is already hidden.
     */
    private boolean hasHideFilterMore = false;
    private boolean isFromProtocol = false;
    /**
     * Holds the value returned by hideTips when the strip was last closed, so the next show knows
     * to scroll to the last item again.
     */
    private boolean isShowFilterMore = false;
    private boolean mHasInit = false;
    /**
     * True for the first 300 ms after the initial strip is shown; hideFilterFragment does nothing
     * while it is set.
     */
    private boolean mIsFilterFragmentAnim = false;
    private boolean mIsFilterFragmentShow = false;
    private CameraGridLineView mCameraGridLineView;

    private CameraSettingPopupWindow mCameraSettingPopupWindow;
    private View mFiltersContainer;
    private FragmentManager mFragmentManager;
    private Animation mFilterInfoDismissAnim;
    private TextView mTvFilterInfo;
    private FilterListFragment mCameraFilterFragment;

    /**
     * Single instance shared by every post and removeCallbacks call; removal only works because
     * the same Runnable object is used each time.
     */
    private final Runnable mHideFilterFragment = this::hideFilterFragment;
    private View mOpenCameraView;
    private ViewGroup mParentView;
    /**
     * Makes the filter-name label appear only on the first doAfterCameraAnimationEnd that finds a
     * selected filter.
     */
    private boolean mIsFirstIn = true;
    /**
     * Starts true and is cleared only once the opening animation has finished or been skipped.
     */
    private boolean mIsInCameraAnim = true;
    /**
     * The first show of the strip schedules a selection refresh; every later show restores the
     * default filter instead.
     */
    private boolean newFilterAutoScroll = true;

    /**
     * @param view 开始动画的view
     */
    private void animButton(View view) {
        // Loads a fresh Animator on each call, so repeated calls never share a running animator.
        Animator set = AnimatorInflater.loadAnimator(mActivity, R.animator.a4);
        set.setTarget(view);
        set.start();
    }

    private void changeFullToDark() {
        // Only the full-screen ratio switches the bottom bar's look; with any other ratio these
        // calls do nothing.
        if (mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.fullScreen) {
            mCameraBottomBehavior.changeToDark();
        }
    }

    private void changeFullToLight() {
        if (mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.fullScreen) {
            mCameraBottomBehavior.changeToLight();
        }
    }

    /**
     * Runs from both onContainerInflated and the first animation end, so the filter icon animates
     * whichever of the two happens last; earlier calls are skipped by the guards.
     */
    private void checkAnimButton() {
        if (mIvFilter != null && mHasInit) {
            animButton(mIvFilter);
        }
    }

    @Override
    public void initWidgets() {
        mFiltersContainer = mRootView.findViewById(R.id.i_);
        mCameraGridLineView = mRootView.findViewById(R.id.ia);
        mTvFilterInfo = mRootView.findViewById(R.id.aqa);
        // The grid overlay starts in the saved state; later toggles arrive through
        // onGlidLineChanged.
        showOrHideGridLine(BeautyConfig.isGridLineNeeded(getActivity()));
        mCameraSettingPopupWindow = new CameraSettingPopupWindow(getActivity(), this);
    }

    private void dismissFilterInfoText() {
        // Clearing the animation first stops a running dismiss animation from ending later and
        // hiding the label again.
        mTvFilterInfo.clearAnimation();
        mTvFilterInfo.setVisibility(View.GONE);
    }

    private void doAfterCameraAnimationEnd() {
        // The block below runs once per component, even though this method can be reached both
        // from initData and from the animation listener.
        if (!mHasInit) {
            mHasInit = true;
            CameraConfig.setHasInitCameraData(mActivity, true);
            // Posted rather than run inline, so the strip appears after the current frame, such as
            // the listener that removes the collapse view.
            mHandler.post(() -> {
                // While this flag is true, hideFilterFragment returns early. It is cleared after
                // 300 ms (the strip's slide-in), well before the 1500 ms auto-hide runs.
                mIsFilterFragmentAnim = true;
                showFilterFragment();
                checkAnimButton();
                hideMagicComponent();
                changeFullToDark();
                // Launches with isFromProtocol or a return bundle skip the opening animation, so
                // the animation listener that would clear this flag never runs. It is cleared here
                // instead.
                if (isFromProtocol || mOpenCameraView == null) {
                    mIsInCameraAnim = false;
                }
                // The selfie camera gets no 1500 ms auto-hide, so the strip stays open until the
                // user or hideFilterFragment closes it.
                if (!mPresenter.isSelfie()) {
                    mHandler.postDelayed(mHideFilterFragment, 1500);
                }
                mHandler.postDelayed(() -> mIsFilterFragmentAnim = false, 300);
            });

            FlashBehavior flashBehavior = findBehavior(FlashBehavior.class);
            if (flashBehavior != null) {
                flashBehavior.showMoreTip();
            }
        }

        FilterBean bean = mPresenter.getFilter();
        // Only the first call with a non-null filter shows the name. A call that finds no filter
        // leaves mIsFirstIn set, so a later call can still show it.
        if (mIsFirstIn && bean != null) {
            mIsFirstIn = false;
            mTvFilterInfo.setText(bean.getFilterName());
            mTvFilterInfo.setVisibility(View.VISIBLE);
            playFilterInfoDismissAnim();
        }
    }

    private void doSwitchFilter(FilterBean bean) {
        // The pending auto-hide is cancelled before the destroyed-view check, so even a late
        // selection never leaves a hide queued on a dead view.
        mHandler.removeCallbacks(mHideFilterFragment);
        if (isDestroyView) {
            return;
        }
        setFilterTvName(bean.getFilterName());
        mPVCameraBehavior.onFitlerChanged(bean, bean.getFilterAlpha());
        BeautyConfig.setSavedFilterId(getActivity(), bean.getFilterId());
        boolean isOpenCamera = mPVCameraBehavior.isCameraOpenRender();
        // An event goes out only when the hint shown in the list differs from the preview's render
        // state. For example, hint visible and render off posts CameraTipVisibleEvent(false).
        if (mCameraFilterFragment.isHintShowing() != isOpenCamera) {
            EventBus.getDefault().post(new CameraTipVisibleEvent(isOpenCamera));
        }
    }

    private void initFilter() {
        mPresenter.initFilters();
        initFilterFragment();
    }

    private void initFilterFragment() {
        // Looks up the fragment by class-name tag so that an instance the FragmentManager already
        // holds, for example after recreation, is reused instead of added twice.
        mCameraFilterFragment =
                (FilterListFragment)
                        mFragmentManager.findFragmentByTag(FilterListFragment.class.getName());
        if (mCameraFilterFragment == null) {
            mCameraFilterFragment = mPresenter.buildFilterRequest();
            // The listeners are attached only when the fragment is built here; a fragment found by
            // tag is used as it is.
            mCameraFilterFragment.setSelectionListener(new FilterListFragment.FilterSelectionListener() {
                @Override
                public void onReminderAppear() {
                    ViewAnimator.slideViewUp(requireActivity(), mTvFilterInfo);
                }

                @Override
                public void onAlphaChanged(int newAlpha) {
                    // Dragging the strength slider keeps the strip open by cancelling the pending
                    // auto-hide.
                    mHandler.removeCallbacks(mHideFilterFragment);
                    mPVCameraBehavior.onFilterAlphaChanged(newAlpha);
                    mTvFilterInfo.setVisibility(View.VISIBLE);
                    // While dragging, the label shows the formatted strength in place of the
                    // filter name; onAlphaTrackingStopped then fades it out.
                    mTvFilterInfo.setText(FilterListFragment.formatProgressValue(newAlpha));
                }

                @Override
                public void onFilterChanged(FilterBean selection) {
                    // A null selection is ignored, so the presenter, preview and saved filter id
                    // keep the previous filter.
                    if (selection != null) {
                        mPresenter.setFilter(selection);
                        doSwitchFilter(selection);
                        playFilterInfoDismissAnim();
                    }
                }

                @Override
                public void onReminderDisappear() {
                    ViewAnimator.slideViewUp(requireActivity(), mTvFilterInfo);
                }

                @Override
                public void onAlphaTrackingStopped() {
                    playFilterInfoDismissAnim();
                }
            });
            mCameraFilterFragment.setTipListener(new FilterListFragment.TipListener() {
                @Override
                public void onTipShown() {
                    changeFullToLight();
                }

                @Override
                public void onTipDismissed() {
                }
            });
        }

        if (!mCameraFilterFragment.isAdded()) {
            // Added already hidden, so the fragment exists and can take selectFilter calls before
            // showFilterFragment first reveals it.
            mFragmentManager.beginTransaction()
                    .add(R.id.i_, mCameraFilterFragment, FilterListFragment.class.getName())
                    .hide(mCameraFilterFragment)
                    .commitAllowingStateLoss();
        }
    }

    private void playFilterInfoDismissAnim() {
        if (mTvFilterInfo != null) {
            // The dismiss animation is loaded once and reused, and its listener is replaced on
            // every call. Restarting it on the label restarts the fade, so the label stays up for
            // a full run after each change.
            if (mFilterInfoDismissAnim == null) {
                mFilterInfoDismissAnim = AnimationUtils.loadAnimation(mActivity, R.anim.m);
            }
            mFilterInfoDismissAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismissFilterInfoText();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mTvFilterInfo.startAnimation(mFilterInfoDismissAnim);
        }
    }

    private void setFilterTvName(String name) {
        mTvFilterInfo.setVisibility(View.VISIBLE);
        mTvFilterInfo.setText(name);
        playFilterInfoDismissAnim();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dt;
    }

    @Override
    public void changeFilter(String filterId, FilterBean filterBean, boolean opt) {
        // Only the list's selection is changed; the list itself is expected to report it back
        // through onFilterChanged, which applies and saves the filter.
        if (mCameraFilterFragment != null) {
            mCameraFilterFragment
                    .selectFilter(filterId);
        }
    }

    @Override
    public void hideCameraZoomer() {
    }

    @Override
    public FilterBean getCurrentFlterBean() {
        return mPresenter.getFilter();
    }

    @Override
    public void handleFlingTouchEvent(MotionEvent landingEvent, MotionEvent takeoffEvent) {
        // The presenter gets the take-off event together with only the x coordinate of the landing
        // event; a null landing event drops the fling.
        if (mPresenter != null && landingEvent != null) {
            mPresenter.handleTouch(takeoffEvent, landingEvent.getX());
        }
    }

    @Override
    public void hideFilterFragment() {
        if (mIsFilterFragmentAnim) {
            return;
        }

        // A fragment that exists but is not visible returns here before the removeCallbacks at the
        // end, so a pending auto-hide stays queued.
        if (mCameraFilterFragment != null && !mCameraFilterFragment.isVisible()) {
            return;
        }

        if (mCameraFilterFragment != null && !mCameraFilterFragment.isHidden()) {
            changeFullToLight();
            mIsFilterFragmentShow = false;
            mFragmentManager.beginTransaction()
                    .hide(mCameraFilterFragment)
                    .commitAllowingStateLoss();
            // Reselecting the presenter's current id on close keeps the list in step with the
            // applied filter in case the user scrolled away from it.
            mCameraFilterFragment.selectFilter(mPresenter.getCurrentFilterId());
            // hideTips reports whether the tips were up, and the next showFilterFragment uses that
            // to scroll back to the last item.
            isShowFilterMore = mCameraFilterFragment.hideTips();
            hasHideFilterMore = true;
        }

        mHandler.removeCallbacks(mHideFilterFragment);
    }

    @Override
    public boolean hideFilterMaybe() {
        // Reports true only when an open strip was closed, so back handling can stop there.
        if (mCameraFilterFragment != null && mCameraFilterFragment.isVisible()) {
            hideFilterFragment();
            return true;
        }
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState, Bundle returnBundle) {
        mParentView = (ViewGroup) mRootView;
        // The fragment manager must be set before initFilter, because initFilterFragment looks up
        // and adds the list through it.
        mFragmentManager = getFragmentManager();
        initFilter();

        if (mActivity.getIntent() != null) {
            // Any intent carrying a data string counts as a protocol launch and skips the opening
            // animation.
            isFromProtocol = !TextUtils.isEmpty(mActivity.getIntent().getDataString());
        }

        if (returnBundle != null || isFromProtocol) {
            doAfterCameraAnimationEnd();
            return;
        }

        // Devices with less than 1024 MB of total memory get CollapseAnimView; for example, 768 MB
        // picks it, while 2048 MB gets CircleCollapseView.
        if (AppTools.getTotalMemoryMb() < 1024) {
            mOpenCameraView = new CollapseAnimView(mActivity,
                    getResources().getColor(R.color.eg),
                    R.drawable.qc);
        } else {
            mOpenCameraView = new CircleCollapseView(mActivity,
                    getResources().getColor(R.color.eg),
                    R.drawable.qc);
        }
        // The overlay only covers the preview here; it animates when the presenter side calls
        // startOpenCameraAnimation.
        mParentView.addView(mOpenCameraView);
    }

    @Override
    public boolean isAvailable() {
        return isAdded();
    }

    @Override
    public boolean isFilterFragmentAnim() {
        return mIsFilterFragmentAnim;
    }

    @Override
    public boolean isFilterFragmentShow() {
        return mIsFilterFragmentShow;
    }

    @Override
    public boolean isFilterLocked() {
        if (mCameraFilterFragment == null) {
            return false;
        }

        return mCameraFilterFragment.checkPurchaseLock(mPresenter.getFilter());
    }

    @Override
    public boolean isFilterSaveIntercepted() {
        if (mCameraFilterFragment == null) {
            return false;
        }

        // When the selected filter is locked, the purchase dialog opens and true tells the caller
        // to stop the save.
        if (mCameraFilterFragment.checkPurchaseLock(mPresenter.getFilter())) {
            mCameraFilterFragment.showPurchaseDialog(false);
            return true;
        }

        return false;
    }

    @Override
    public boolean isInCameraAnim() {
        return mIsInCameraAnim;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the filter list can handle them, for example for its purchase
        // flow.
        if (mCameraFilterFragment != null) {
            mCameraFilterFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Short-circuits: the magic component is only asked to hide when there was no open filter
        // strip to close. True means back was consumed.
        return hideFilterMaybe() || hideMagicComponent();
    }

    @Override
    public void onBlurChanged(boolean isOpenBlur, String tip) {
        if (mCameraTipsBehavior != null) {
            mCameraTipsBehavior.showSecondTips(tip);
        }
        mPVCameraBehavior.onFocusBlurEnabledChanged(isOpenBlur);
        // The posted value is the preview's render state after the blur change, so listeners can
        // update the tip.
        EventBus.getDefault().post(new CameraTipVisibleEvent(mPVCameraBehavior.isCameraOpenRender()));
    }

    @Override
    public void onContainerInflated() {
        super.onContainerInflated();
        checkAnimButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new MainCameraPresenter();
        mPresenter.attachView(this);
        mPresenter.onCreate(savedInstanceState);
    }

    @Override
    public void onDarckCornerChanged(boolean isOpenDarkCorner, String tip) {
        if (mCameraTipsBehavior != null) {
            mCameraTipsBehavior.showSecondTips(tip);
        }
        mPVCameraBehavior.onDarkCornerEnabledChanged(isOpenDarkCorner);

        // The dark-corner toggle also refreshes the photo-ratio UI.
        mCameraBottomBehavior.changePhotoRatioUI();
        EventBus.getDefault().post(new CameraTipVisibleEvent(mPVCameraBehavior.isCameraOpenRender()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mPresenter.onDestroy();

        mHandler.removeCallbacks(mHideFilterFragment);
        // Passing null removes every pending post on mHandler, including the 300 ms flag reset and
        // the 1500 ms auto-hide.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onGlidLineChanged(boolean isOpenGlidLine, String tip) {
        if (mCameraTipsBehavior != null) {
            mCameraTipsBehavior.showSecondTips(tip);
        }
        showOrHideGridLine(isOpenGlidLine);
    }

    @Override
    public void removeFilterMorePopWindow() {
        if (mCameraFilterFragment != null && mCameraFilterFragment.isAdded()) {
            // Tips state is recorded here only if hideFilterFragment has not already recorded it
            // since the last show.
            if (!hasHideFilterMore) {
                isShowFilterMore = mCameraFilterFragment.hideTips();
            }
        }
    }

    @Override
    public void setCameraZoomer(float maxZoomLength, float currentZoomLength) {
    }

    @Override
    public void setGridLineMargin(int x, int y) {
        // Callers may be on any thread; the margin and redraw are moved to the main thread, and
        // nothing happens if the grid view was never found.
        SingleThreadUtil.runOnMainThread(() -> {
            if (mCameraGridLineView != null) {
                mCameraGridLineView.setGridLineMargin(x, y);
                mCameraGridLineView.postInvalidate();
            }
        });
    }

    @Override
    public void showFilterFragment() {
        mHandler.removeCallbacks(mHideFilterFragment);
        mIsFilterFragmentShow = true;
        // Requires mCameraFilterFragment, which initData sets through initFilterFragment, so this
        // must not run before initData.
        if (mPVCameraBehavior != null) {
            mCameraFilterFragment.setHintVisible(mPVCameraBehavior.isCameraOpenRender());
        }

        mFiltersContainer.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.av));

        if (mCameraFilterFragment.isAdded()) {
            mFragmentManager.beginTransaction()
                    .show(mCameraFilterFragment)
                    .commitAllowingStateLoss();

            // Every show re-enables tips and queues a scroll.
            mCameraFilterFragment.setTipsEnabled(true);
            mCameraFilterFragment.setScrollPending(true);
            if (newFilterAutoScroll) {
                mCameraFilterFragment.scheduleSelectionRefresh();
                newFilterAutoScroll = false;
            } else {
                mCameraFilterFragment.restoreDefaultFilter();
            }

            // If the tips were up when the strip last closed, the list returns to the last item
            // and the hidden flag is reset.
            if (isShowFilterMore) {
                hasHideFilterMore = false;
                mCameraFilterFragment.scrollToLastItem();
            }
        } else {
            // When the fragment is not yet added, it is added visible in one step, and the
            // show-time setup above is skipped.
            mFragmentManager.beginTransaction()
                    .add(R.id.i_, mCameraFilterFragment, FilterListFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void showFilterMorePopWindow() {
        if (mCameraFilterFragment != null && mCameraFilterFragment.isAdded()) {
            mCameraFilterFragment.setTipsEnabled(true);
            // Scrolls back only if the tips were up and the strip has not been hidden since.
            if (isShowFilterMore && !hasHideFilterMore) {
                mCameraFilterFragment.scrollToLastItem();
            }
        }
    }

    @Override
    public void showOrHideCameraSettingWindow() {
        if (mCameraSettingPopupWindow.isShowing()) {
            mCameraSettingPopupWindow.dismiss();
        } else {
            // Right-aligns the popup 16 dp from the top bar's edge, just under it. Example: bar
            // 1080 px wide and 150 px tall, popup 600 px, at density 3 gives x = 1080 - (600 + 48)
            // = 432 and y = 150 + 6 = 156.
            mCameraSettingPopupWindow.showAtLocation(mRlTop,
                    Gravity.TOP | Gravity.LEFT,
                    mRlTop.getWidth() - (mCameraSettingPopupWindow.getPopupWidth() + DensityUtils.dpToPx(16.0F)),
                    mRlTop.getHeight() + DensityUtils.dpToPx(2.0F));
        }
        // Called after both branches, so a showing popup picks up any size or position change.
        mCameraSettingPopupWindow.update();
    }


    /**
     * 显示或隐藏九宫格
     *
     * @param isOpen 是否显示. true:是, false:隐藏
     */
    public void showOrHideGridLine(boolean isOpen) {
        if (mCameraGridLineView == null) {
            return;
        }
        if (isOpen) {
            mCameraGridLineView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the grid view's layout space, so its margins stay valid while it is
            // hidden.
            mCameraGridLineView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void startOpenCameraAnimation() {
        if (mOpenCameraView instanceof CircleCollapseView) {
            CircleCollapseView collapseView = (CircleCollapseView) mOpenCameraView;
            // Clearing the field before starting makes later calls do nothing, since null matches
            // neither type, and lets doAfterCameraAnimationEnd see that no animation is pending.
            mOpenCameraView = null;
            int height = mIvTakePicture.getMeasuredHeight();
            // The circle collapses onto the shutter button. For a 120 px button in a 200 px bottom
            // bar, the radius is 60 and the bottom padding is (200 - 120) / 2 = 40.
            collapseView.setRadius(height / 2);
            collapseView.setPaddingBottom((mRlBottom.getLayoutParams().height - height) / 2);
            collapseView.setOnAnimListener(() -> {
                // The overlay is removed before the filter strip is set up, so it never covers the
                // strip.
                mParentView.removeView(collapseView);
                doAfterCameraAnimationEnd();
                mIsInCameraAnim = false;
            });
            collapseView.startAnimation();
        } else if (mOpenCameraView instanceof CollapseAnimView) {
            CollapseAnimView collapseView = (CollapseAnimView) mOpenCameraView;
            mOpenCameraView = null;
            collapseView.setOnAnimListener(() -> {
                mParentView.removeView(collapseView);
                doAfterCameraAnimationEnd();
                mIsInCameraAnim = false;
            });
            collapseView.startAnimation();
        }
    }

    @Override
    public void takePicture() {
        // The photo is taken with the current popup toggles and the presenter's filter id, read at
        // the moment of the tap.
        mPVCameraBehavior.onTakePicture(
                mCameraSettingPopupWindow.isMainSwitchChecked(),
                mCameraSettingPopupWindow.isDarkCornerChecked(),
                mPresenter.getCurrentFilterId());
    }

    @Override
    public void toNormal() {
        // Returns the screen to its plain state: both panels are closed and the ratio UI is
        // redrawn.
        hideFilterFragment();
        hideMagicComponent();
        mCameraBottomBehavior.changePhotoRatioUI();
    }

}
