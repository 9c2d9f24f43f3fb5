/*
 * Abstract base for the camera screen's fragments that gives each of them shortcuts to shared
 * views and to the other components' behavior interfaces. When the container is inflated,
 * onContainerInflated copies view references out of the title and bottom components and looks up
 * each behavior, so subclasses can call across components through these fields. hideMagicComponent
 * and hideFilterComponent use those references to close the magic and filter panels, so both
 * depend on onContainerInflated having run first.
 */
package com.draderia.autoeditor.camera.view.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.draderia.autoeditor.camera.view.fragment.behavior.BeautyCameraBehavior;
import com.draderia.autoeditor.camera.view.fragment.behavior.CameraBottomBehavior;
import com.draderia.autoeditor.camera.view.fragment.behavior.FlashBehavior;
import com.draderia.autoeditor.camera.view.fragment.behavior.MainCameraBehavior;
import com.draderia.autoeditor.camera.view.fragment.behavior.SecondTipsBehavior;
import com.draderia.autoeditor.camera.view.fragment.behavior.TimingBehavior;
import com.draderia.library.common.ui.BaseFragment;
import com.elrovan.core.DrawableRes;

import org.dallator.library.camera.MTCamera;

public abstract class BehaviorCameraComponent extends BaseFragment {

    protected CameraTipsComponent mCameraTipsComponent;

    /**
     * Views owned by CameraTitleComponent and CameraBottomComponent, copied here in
     * onContainerInflated and null until then.
     */
    LinearLayout mRlTop;
    ConstraintLayout mRlBottom;
    ImageView mCameraSwitch;
    ImageView mCameraMore;
    ImageView mBackButton;
    ImageView mIvFilter;
    ImageView mMagicImageView;
    ImageView mIvTakePicture;

    /**
     * Each field holds the behavior of its declared type, so mCameraTitleBehavior is the
     * FlashBehavior and mCameraCenterBehavior is the TimingBehavior.
     */
    protected MainCameraBehavior mainCameraBehavior;
    protected SecondTipsBehavior mCameraTipsBehavior;
    protected BeautyCameraBehavior mPVCameraBehavior;
    protected FlashBehavior mCameraTitleBehavior;
    protected CameraBottomBehavior mCameraBottomBehavior;
    protected TimingBehavior mCameraCenterBehavior;

    /**
     * Cached on first lookup in hideMagicComponent; it stays null until a MagicFragment component
     * exists.
     */
    protected MagicFragment magicFragment;

    protected void hideFilterComponent() {
        // The null check lets this run before onContainerInflated has found the behavior.
        if (mainCameraBehavior != null) {
            mainCameraBehavior.hideFilterFragment();
        }
    }

    /**
     * @return 可见的MagicFragment被隐藏时返回true
     */
    public boolean hideMagicComponent() {
        // The panel is looked up lazily, so a MagicFragment added after inflation is still found;
        // if none exists yet, the method returns false.
        if (magicFragment == null)
            magicFragment = getComponent(MagicFragment.class);

        if (magicFragment != null && magicFragment.isVisible()) {
            magicFragment.hideSelf();

            // After hiding, the magic icon is reset. Full-screen gets one icon and switches the
            // bottom bar to light through the bottom behavior, and other ratios get the other
            // icon. mCameraBottomBehavior must already be set.
            if (mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatios.fullScreen) {
                mMagicImageView.setImageResource(DrawableRes.bH);

                mCameraBottomBehavior.changeToLight();
            } else {
                mMagicImageView.setImageResource(DrawableRes.aD);
            }

            return true;
        }
        return false;
    }

    @Override
    public void onContainerInflated() {
        super.onContainerInflated();

        // The getComponent results are dereferenced directly, so the title and bottom components
        // must already exist when this runs.
        CameraTitleComponent cameraTitleComponent = getComponent(CameraTitleComponent.class);
        mRlTop = cameraTitleComponent.mRlTop;
        mBackButton = cameraTitleComponent.mBackButton;
        mCameraSwitch = cameraTitleComponent.mCameraSwitch;
        mCameraMore = cameraTitleComponent.mCameraMore;

        CameraBottomComponent cameraBottomComponent = getComponent(CameraBottomComponent.class);
        mIvTakePicture = cameraBottomComponent.mIvTakePicture;
        mRlBottom = cameraBottomComponent.mRlBottom;
        mIvFilter = cameraBottomComponent.mIvFilter;
        mMagicImageView = cameraBottomComponent.mMagicImageView;

        mainCameraBehavior = findBehavior(MainCameraBehavior.class);
        mCameraTipsBehavior = findBehavior(SecondTipsBehavior.class);
        mPVCameraBehavior = findBehavior(BeautyCameraBehavior.class);
        mCameraTitleBehavior = findBehavior(FlashBehavior.class);
        mCameraBottomBehavior = findBehavior(CameraBottomBehavior.class);
        mCameraCenterBehavior = findBehavior(TimingBehavior.class);

        mCameraTipsComponent = getComponent(CameraTipsComponent.class);
    }

    @Override
    protected void initMembers() {
    }

}
