/*
 * Drives the camera's top bar: it binds the bar's views, handles taps for settings, close, camera
 * switch, timer and the two flash buttons, and keeps their icons matched to the current photo
 * ratio. Other components are reached through behaviors: CameraBottomBehavior supplies the ratio
 * and is looked up in onContainerInflated, so the icon methods depend on that having run.
 * mPVCameraBehavior receives camera-switch and flash-mode changes, and mCameraTipsBehavior shows a
 * tip after each timer change. Timer and front-flash state are stored in CameraConfig, while
 * back-flash mode lives in a FlashModeCycler. A settings tip popup is gated by a preference flag,
 * re-shown on resume and hidden on pause or in manual mode.
 */
package com.draderia.autoeditor.camera.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.draderia.autoeditor.camera.view.fragment.behavior.CameraBottomBehavior;
import com.draderia.autoeditor.camera.view.fragment.behavior.FlashBehavior;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.config.CameraConfig;
import com.draderia.autoeditor.common.reddot.RedDot;
import com.draderia.autoeditor.common.ui.widget.CommonTips;
import com.draderia.autoeditor.camera.FlashModeCycler;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.app.MainActivity;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.util.CameraUtil;
import org.dallator.library.locale.DensityUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import snapix.photoeditor.photoretouch.editingapps.R;

public class CameraTitleComponent extends BehaviorCameraComponent implements View.OnClickListener, FlashBehavior {
    ImageView mCameraMore;
    ImageView mCameraMoreRedDot;
    ImageView mCameraSwitch;
    ImageView mIvTiming;
    ImageView mIvFlash;
    ImageView mIvFrontFlash;
    LinearLayout mRlTop;
    FrameLayout mLayoutTiming;
    FrameLayout mCancelLayout;
    FrameLayout mLayoutCameraSwitch;

    FrameLayout mLayoutCameraMore;
    ImageView mBackButton;
    FrameLayout mFLFlash;
    FrameLayout mFLFrontFlash;

    private PopupWindow mPopupWindow;
    /**
     * Holds the back-flash mode as a string; setBackFlash only distinguishes "on", "auto" and
     * everything else.
     */
    private final FlashModeCycler mFlashStateMachine = new FlashModeCycler();

    /**
     * Set to "FRONT_FACING" or "BACK_FACING" in initWidgets and replaced by updateFlashVisible;
     * the code compares these by exact string.
     */
    private String mCameraId;

    @Override
    public int getLayoutRes() {
        return R.layout.dv;
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        // Views are bound before setClick runs, because the listeners are attached to these
        // fields; an id missing from the layout would leave a field null and make setClick throw.
        mRlTop = (LinearLayout) mRootView.findViewById(R.id.aa2);
        mLayoutTiming = (FrameLayout) mRootView.findViewById(R.id.a0j);
        mLayoutCameraSwitch = (FrameLayout) mRootView.findViewById(R.id.a0_);
        mLayoutCameraMore = (FrameLayout) mRootView.findViewById(R.id.a09);

        mIvTiming = (ImageView) mRootView.findViewById(R.id.ek);
        mIvFrontFlash = (ImageView) mRootView.findViewById(R.id.x7);
        mIvFlash = (ImageView) mRootView.findViewById(R.id.x5);

        mFLFrontFlash = (FrameLayout) mRootView.findViewById(R.id.a0e);
        mCancelLayout = (FrameLayout) mRootView.findViewById(R.id.ij);
        mCameraSwitch = (ImageView) mRootView.findViewById(R.id.wh);
        mCameraMoreRedDot = (ImageView) mRootView.findViewById(R.id.we);
        mCameraMore = (ImageView) mRootView.findViewById(R.id.wd);

        mBackButton = (ImageView) mRootView.findViewById(R.id.wa);
        mFLFlash = (FrameLayout) mRootView.findViewById(R.id.a0d);
        setClick();
    }

    private void setClick() {
        // Tapping settings toggles the settings window and, only if the tip popup was actually
        // showing, dismisses it and clears the preference flag so showMoreTip no longer builds it.
        mLayoutCameraMore.setOnClickListener((View v) -> {
            mainCameraBehavior.showOrHideCameraSettingWindow();
            if (hideMoreTipWindow()) {
                AppConfig.getPreferences().putBoolean("is_first_show_camera_setting", false);
            }
        });
        mCancelLayout.setOnClickListener((View v) -> cancel());
        mLayoutCameraSwitch.setOnClickListener((View v) -> mPVCameraBehavior.onSwitchCamera());
        mFLFrontFlash.setOnClickListener((View v) -> switchFrontFlash());
        // The timer state is advanced first, then the bottom behavior is asked to refresh its
        // ratio UI.
        mLayoutTiming.setOnClickListener((View v) -> {
            this.setBtnTiming();
            this.mCameraBottomBehavior.changePhotoRatioUI();
        });
        mFLFlash.setOnClickListener((View v) -> switchFlash());
    }

    private void switchFlash() {
        // Order matters: the mode is advanced, then the icon is drawn from the new mode, then that
        // same new mode is passed to the camera.
        this.mFlashStateMachine.nextFlashMode();
        setBackFlash();
        mPVCameraBehavior.onSwitchFlashMode(this.mFlashStateMachine.getFlashMode());
    }

    private void cancel() {
        // When launched with EXTRA_FROM_GUIDE set to true, MainActivity is started before
        // finishing, so the user lands there; otherwise finishing simply returns to whatever was
        // below.
        if (this.mActivity.getIntent().getBooleanExtra("EXTRA_FROM_GUIDE", false)) {
            startActivity(new Intent(this.mActivity, MainActivity.class));
        }
        this.mActivity.finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData(Bundle savedInstanceState, Bundle arguments) {

    }

    /**
     * Returns true only when a showing popup was dismissed, so callers clear the preference flag
     * only on a real dismissal and not when the popup was never built or already hidden.
     */
    private boolean hideMoreTipWindow() {
        if (this.mPopupWindow == null || !this.mPopupWindow.isShowing()) {
            return false;
        }
        this.mPopupWindow.dismiss();
        return true;
    }

    private void setBackFlash() {
        // Two icon sets are used: one when the ratio is fullScreen or 16:9, another for every
        // other ratio. Within each set the icon is chosen by "on", "auto" or any other mode.
        if (this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.fullScreen || this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.ratio16by9) {
            if ("on".equals(this.mFlashStateMachine.getFlashMode())) {
                this.mIvFlash.setImageResource(R.drawable.vd);
            } else if ("auto".equals(this.mFlashStateMachine.getFlashMode())) {
                this.mIvFlash.setImageResource(R.drawable.v_);
            } else {
                this.mIvFlash.setImageResource(R.drawable.vb);
            }
        } else if ("on".equals(this.mFlashStateMachine.getFlashMode())) {
            this.mIvFlash.setImageResource(R.drawable.ve);
        } else if ("auto".equals(this.mFlashStateMachine.getFlashMode())) {
            this.mIvFlash.setImageResource(R.drawable.va);
        } else {
            this.mIvFlash.setImageResource(R.drawable.vc);
        }
    }

    private void setFrontFlash() {
        // Uses the same ratio split as setBackFlash, but the on/off state is read from
        // CameraConfig rather than from this class.
        if (this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.fullScreen || this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.ratio16by9) {
            if (CameraConfig.isFrontFlash(this.mActivity)) {
                this.mIvFrontFlash.setImageResource(R.drawable.vd);
            } else {
                this.mIvFrontFlash.setImageResource(R.drawable.vb);
            }
        } else if (CameraConfig.isFrontFlash(this.mActivity)) {
            this.mIvFrontFlash.setImageResource(R.drawable.ve);
        } else {
            this.mIvFrontFlash.setImageResource(R.drawable.vc);
        }
    }

    @Override
    public void initWidgets() {
        // The camera id starts as front when the device has a front camera; otherwise it starts as
        // back and the switch button is hidden.
        if (CameraUtil.hasFrontCamera(this.mActivity)) {
            this.mCameraId = "FRONT_FACING";
        } else {
            this.mCameraId = "BACK_FACING";
            // no front camera, nothing to switch to
            this.mCameraSwitch.findViewById(R.id.wh).setVisibility(View.GONE);
        }
    }

    @Override
    public void onContainerInflated() {
        super.onContainerInflated();
        // Must be assigned before any icon method runs, since they all read the current ratio from
        // this behavior.
        this.mCameraBottomBehavior = findBehavior(CameraBottomBehavior.class);
        // The stored type picks the timer icon by ratio; for example, type 3 with a fullScreen
        // ratio gives tn, and a value other than 0, 3 or 5 leaves the icon unchanged.
        int takePhotoType = CameraConfig.getTakePhotoType(this.mActivity);
        if (takePhotoType != 0) {
            if (takePhotoType != 3) {
                if (takePhotoType == 5) {
                    if (this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.fullScreen || this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.ratio16by9) {
                        this.mIvTiming.setImageResource(R.drawable.tp);
                    } else {
                        this.mIvTiming.setImageResource(R.drawable.tq);
                    }
                }
            } else if (this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.fullScreen || this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.ratio16by9) {
                this.mIvTiming.setImageResource(R.drawable.tn);
            } else {
                this.mIvTiming.setImageResource(R.drawable.to);
            }
        } else if (this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.fullScreen || this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.ratio16by9) {
            this.mIvTiming.setImageResource(R.drawable.tr);
        } else {
            this.mIvTiming.setImageResource(R.drawable.ts);
        }
        // Every container inflation resets front flash to off in CameraConfig and then draws the
        // matching icon.
        CameraConfig.setFrontFlash(this.mActivity, false);
        setFrontFlash();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RedDot redDot) {

    }

    @Override
    public void onPause() {
        super.onPause();
        hideMoreTipWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        showMoreTipWindow();
    }

    /**
     * Cycles the stored type 0 → 3 → 5 → 0, and on each step saves the new value, sets the icon
     * for the current ratio and shows that step's tip. A stored value outside these three does
     * nothing.
     */
    public void setBtnTiming() {
        int takePhotoType = CameraConfig.getTakePhotoType(this.mActivity);
        if (takePhotoType == 0) {
            CameraConfig.setTakePhotoType(this.mActivity, 3);
            if (this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.fullScreen || this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.ratio16by9) {
                this.mIvTiming.setImageResource(R.drawable.tn);
            } else {
                this.mIvTiming.setImageResource(R.drawable.to);
            }
            mCameraTipsBehavior.showSecondTips(getString(R.string.sv));
        } else if (takePhotoType == 3) {
            CameraConfig.setTakePhotoType(this.mActivity, 5);
            if (this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.fullScreen || this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.ratio16by9) {
                this.mIvTiming.setImageResource(R.drawable.tp);
            } else {
                this.mIvTiming.setImageResource(R.drawable.tq);
            }
            mCameraTipsBehavior.showSecondTips(getString(R.string.sw));
        } else if (takePhotoType == 5) {
            CameraConfig.setTakePhotoType(this.mActivity, 0);
            if (this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.fullScreen || this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.ratio16by9) {
                this.mIvTiming.setImageResource(R.drawable.tr);
            } else {
                this.mIvTiming.setImageResource(R.drawable.ts);
            }
            mCameraTipsBehavior.showSecondTips(getString(R.string.ff));
        }
    }


    @Override
    public void updateFlashVisible(String id) {
        this.mCameraId = id;
        // At most one flash button is visible: the back layout for "BACK_FACING", the front layout
        // for "FRONT_FACING". Any other id hides both, and a null id throws.
        ViewUtils.setVisible(this.mCameraId.equals("BACK_FACING"), this.mFLFlash);
        ViewUtils.setVisible(this.mCameraId.equals("FRONT_FACING"), this.mFLFrontFlash);
    }

    @Override
    public void updateManual(boolean isManualMode) {
        // Manual mode hides the tip popup; leaving it re-shows the popup only if one was already
        // built.
        if (isManualMode) {
            hideMoreTipWindow();
        } else {
            showMoreTipWindow();
        }
    }

    @Override
    public String getCurrentFlashMode() {
        return this.mFlashStateMachine.getFlashMode();
    }

    private void showMoreTipWindow() {
        // Only re-shows a popup that showMoreTip has already created, so before the first
        // showMoreTip call this does nothing.
        if (this.mPopupWindow != null && !this.mPopupWindow.isShowing()) {
            showMoreTip();
        }
    }

    private void switchFrontFlash() {
        // Toggles the persisted front-flash flag, then redraws the icon from the new value.
        CameraConfig.setFrontFlash(this.mActivity, !CameraConfig.isFrontFlash(this.mActivity));
        setFrontFlash();
    }

    @Override
    public void showMoreTip() {
        try {
            // The flag defaults to true; once a dismissal clears it, no popup is built or shown
            // again.
            if (AppConfig.getPreferences().getBoolean("is_first_show_camera_setting", true)) {
                if (this.mPopupWindow == null) {
                    this.mPopupWindow = new PopupWindow(this.mActivity);
                }
                if (!this.mPopupWindow.isShowing()) {
                    // Fresh content is inflated each time the popup is about to show, and its
                    // dismiss listener clears the flag through hideMoreTipWindow.
                    View tipView = LayoutInflater.from(this.mActivity).inflate(R.layout.j1, null);
                    this.mPopupWindow.setContentView(tipView);
                    CommonTips tips = (CommonTips) tipView.findViewById(R.id.js);
                    if (tips != null) {
                        tips.setOnDismissListener(() -> {
                            if (hideMoreTipWindow()) {
                                AppConfig.getPreferences().putBoolean("is_first_show_camera_setting", false);
                            }
                        });
                    }
                    // The offsets are given as 56 and 14 and passed through DensityUtils.dp2px
                    // before being used with Gravity.TOP | Gravity.END against mRlTop.
                    int yoff = DensityUtils.dp2px(this.mActivity, 56.0f);
                    int xoff = DensityUtils.dp2px(this.mActivity, 14.0f);
                    this.mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    this.mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    this.mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Showing is delayed 300 ms, so the state is checked again inside the
                    // callback: the view may be destroyed, or the activity may be finishing, by
                    // the time it runs.
                    this.mRlTop.postDelayed(() -> {
                        if (!isDestroyView && CameraTitleComponent.this.mPopupWindow != null && !CameraTitleComponent.this.mActivity.isFinishing()) {
                            CameraTitleComponent.this.mPopupWindow.showAtLocation(CameraTitleComponent.this.mRlTop, Gravity.TOP | Gravity.END, xoff, yoff);
                        }
                    }, 300);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, which leaves the popup unshown.
            e.printStackTrace();
        }
    }

    @Override
    public void setFlashUI() {
        setBackFlash();
        setFrontFlash();
    }

    @Override
    public void setTimerUI() {
        // Uses the same type-and-ratio mapping as onContainerInflated, without changing the stored
        // type.
        int takePhotoType = CameraConfig.getTakePhotoType(this.mActivity);
        if (takePhotoType != 0) {
            if (takePhotoType != 3) {
                if (takePhotoType == 5) {
                    if (this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.fullScreen || this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.ratio16by9) {
                        this.mIvTiming.setImageResource(R.drawable.tp);
                    } else {
                        this.mIvTiming.setImageResource(R.drawable.tq);
                    }
                }
            } else if (this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.fullScreen || this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.ratio16by9) {
                this.mIvTiming.setImageResource(R.drawable.tn);
            } else {
                this.mIvTiming.setImageResource(R.drawable.to);
            }
        } else if (this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.fullScreen || this.mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.ratio16by9) {
            this.mIvTiming.setImageResource(R.drawable.tr);
        } else {
            this.mIvTiming.setImageResource(R.drawable.ts);
        }
    }

}
