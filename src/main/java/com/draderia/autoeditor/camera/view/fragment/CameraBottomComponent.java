/*
 * Bottom bar of the camera screen. It handles the shutter, filter, magic, aspect-ratio and gallery
 * taps, keeps the current aspect ratio in a CameraModeCycler, and restyles both bars to match it.
 * A shutter tap goes through setStartTakePhoto, which either calls takePicture at once or starts a
 * countdown on the timing behavior; takePicture sets mIsTakingPicture and asks the main behavior
 * to capture. Results come back over EventBus. A TakePhotoEvent opens the photo check component
 * and clears the busy flag, while PhotoProcessEvent counts photos still in processing to drive the
 * progress spinner and the last-photo thumbnail.
 */
package com.draderia.autoeditor.camera.view.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.draderia.autoeditor.camera.view.event.PhotoProcessEvent;
import com.draderia.autoeditor.camera.view.event.TakePhotoEvent;
import com.draderia.autoeditor.camera.view.fragment.behavior.CameraBottomBehavior;
import com.draderia.autoeditor.camera.view.fragment.behavior.MainCameraBehavior;
import com.draderia.autoeditor.camera.view.fragment.mvpview.CameraBottomView;
import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.common.config.CameraConfig;
import com.draderia.autoeditor.gallery.GalleryActivity;
import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.camera.CameraModeCycler;
import com.draderia.autoeditor.camera.LatestPhotoFinder;
import com.draderia.library.common.util.PermissionChecker;
import com.draderia.library.common.util.PermissionUtils;
import com.draderia.library.common.util.ToastUtils;
import com.bumptech.glide.Glide;

import java.io.File;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.camera.MTCamera;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import snapix.photoeditor.photoretouch.editingapps.R;

public class CameraBottomComponent extends BehaviorCameraComponent implements View.OnClickListener, CameraBottomView, CameraBottomBehavior {

    /**
     * Holds the current aspect ratio; each restyle reads getMode and each ratio tap advances it
     * with nextMode.
     */
    private final CameraModeCycler mPreviewSizeStateMachine = new CameraModeCycler();

    RelativeLayout mFilterContainer;
    RelativeLayout mImageTookRL;
    ImageView mImageTookIV;

    /**
     * These hide the same-named fields of BehaviorCameraComponent. Code in this class uses these
     * copies, filled in initMembers, and the base-class copies are assigned from them in
     * onContainerInflated.
     */
    ImageView mIvFilter;
    ImageView mIvTakePicture;
    ImageView mMagicImageView;
    ConstraintLayout mRlBottom;

    RelativeLayout mRatioContainer;
    ImageView mIvRatio;
    RelativeLayout mRandomFilterContaienr;

    ProgressBar mTookProgressBar;

    /**
     * True from takePicture until a TakePhotoEvent reaches onTakePictureFinish; while it is true,
     * further shutter taps are ignored.
     */
    boolean mIsTakingPicture = false;

    @Override
    public void onContainerInflated() {
        super.onContainerInflated();

    }

    @Override
    protected void initMembers() {
        super.initMembers();

        mFilterContainer = findViewById(R.id.a8w);
        mImageTookIV = findViewById(R.id.xk);
        mImageTookRL = findViewById(R.id.a_z);
        mIvFilter = findViewById(R.id.wb);
        mIvRatio = findViewById(R.id.wg);
        mIvTakePicture = findViewById(R.id.zp);
        mMagicImageView = findViewById(R.id.wc);
        mRandomFilterContaienr = findViewById(R.id.a8x);
        mRatioContainer = findViewById(R.id.a90);
        mRlBottom = findViewById(R.id.a87);
        mTookProgressBar = findViewById(R.id.a6f);

        // One listener serves all five click targets, and onClick tells them apart by view id.
        mRatioContainer.setOnClickListener(this);
        mIvTakePicture.setOnClickListener(this);
        mImageTookRL.setOnClickListener(this);
        mRandomFilterContaienr.setOnClickListener(this);
        mFilterContainer.setOnClickListener(this);
    }

    /**
     * Full-screen styling used when the filter or magic panel opens: it sets the ratio and magic
     * icons and gives the bottom bar a solid background.
     */
    private void changeFullToDark() {
        mIvRatio.setImageResource(R.drawable.a1o);
        mIvRatio.setContentDescription("full");
        mMagicImageView.setImageResource(R.drawable.ali);
        changeLayoutToDark();
    }

    /**
     * Counterpart for full-screen with no panel open. It returns early once the view is destroyed,
     * because another component can reach it through changeToLight.
     */
    private void changeFullToLight() {
        if (isDestroyView) return;

        mIvRatio.setImageResource(R.drawable.a1p);
        mIvRatio.setContentDescription("full");
        mMagicImageView.setImageResource(R.drawable.alj);
        changeLayoutToLight();
    }

    private void changeLayoutToDark() {
        mRlBottom.setBackgroundColor(getResources().getColor(R.color.e5));

    }

    private void changeLayoutToLight() {
        mRlBottom.setBackgroundColor(getResources().getColor(android.R.color.transparent));

    }

    private void updateLeftCornerPhoto(File file) {
        // A null file leaves the thumbnail unchanged; while loading and on a load error, the
        // placeholder drawable is shown.
        if (file != null) {
            Glide.with(mActivity).load(file).placeholder(R.drawable.a9r).error(R.drawable.a9r).into(mImageTookIV);
        }
    }

    @Override
    public void changePhotoRatioUI() {
        // Returns early after the view is destroyed, and before inflation, when mRlTop and the
        // other title views copied in onContainerInflated are still null.
        if (!isContainerInflated || isDestroyView) return;

        // 4:3 gives both bars a solid background and makes the top bar non-clickable. 1:1 keeps
        // the solid colour but leaves the top bar clickable. Any other ratio is treated as
        // full-screen.
        if (mPreviewSizeStateMachine.getMode() == MTCamera.AspectRatios.ratio4by3) {
            mIvRatio.setImageResource(R.drawable.rz);
            mIvRatio.setContentDescription("4:3");
            mMagicImageView.setImageResource(R.drawable.ali);
            changeLayoutToDark();

            mRlTop.setBackgroundColor(getResources().getColor(R.color.e5));
            mRlTop.setClickable(false);
            mBackButton.setImageResource(R.drawable.sv);
            mCameraSwitch.setImageResource(R.drawable.all);
            mCameraMore.setImageResource(R.drawable.a01);
        } else if (mPreviewSizeStateMachine.getMode() == MTCamera.AspectRatios.ratio1by1) {
            mIvRatio.setImageResource(R.drawable.ry);
            mIvRatio.setContentDescription("1:1");
            mMagicImageView.setImageResource(R.drawable.ali);
            mCameraSwitch.setImageResource(R.drawable.all);

            mRlTop.setClickable(true);
            mRlTop.setBackgroundColor(getResources().getColor(R.color.e5));
            mBackButton.setImageResource(R.drawable.sv);
            mCameraMore.setImageResource(R.drawable.a01);
        } else {
            // Full-screen first closes the filter and magic panels, then picks dark or light
            // styling from whether the filter fragment still reports itself shown.
            hideFilterComponent();
            hideMagicComponent();

            if (mainCameraBehavior.isFilterFragmentShow()) {
                changeFullToDark();
            } else {
                changeFullToLight();
            }

            mRlTop.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            mBackButton.setImageResource(R.drawable.sy);
            mCameraSwitch.setImageResource(R.drawable.alm);
            mCameraMore.setImageResource(R.drawable.a02);
        }

        // The flash and timer icons are refreshed after every ratio change, whichever branch ran.
        mCameraTitleBehavior.setFlashUI();
        mCameraTitleBehavior.setTimerUI();
    }

    @Override
    public void changeToDark() {
        changeFullToDark();
    }

    @Override
    public void changeToLight() {
        changeFullToLight();
    }

    /**
     * Native bitmap from the last TakePhotoEvent with code 0 and a config, kept for callers of
     * getResultBitmap.
     */
    NativeBitmap resultBitmap;

    @Override
    public MTCamera.AspectRatio getCurrentPhotoRatio() {
        return mPreviewSizeStateMachine.getMode();
    }

    /**
     * Only stores the mode; the icons are not restyled until changePhotoRatioUI runs.
     */
    @Override
    public void setCurrentPhotoRatio(MTCamera.AspectRatio mode) {
        mPreviewSizeStateMachine.setMode(mode);
    }

    @Override
    public NativeBitmap getResultBitmap() {
        return resultBitmap;
    }

    @Override
    public void initWidgets() {
        // Sets only the ratio icon from the saved string, not the cycler's mode. Any value other
        // than the 1:1 or full-screen strings, including the default, shows the 4:3 icon.
        String getAspectRatioStr = CameraConfig.getString(mActivity, "CAMERA_ASPECTRATIO", "[AspectRatio 4:3]");
        if (getAspectRatioStr.equals("[AspectRatio 1:1]")) {
            mIvRatio.setImageResource(R.drawable.ry);
            mIvRatio.setContentDescription("1:1");
        } else if (getAspectRatioStr.equals("[Full Screen]")) {
            mIvRatio.setImageResource(R.drawable.a1o);
            mIvRatio.setContentDescription("full");
        } else {
            mIvRatio.setImageResource(R.drawable.rz);
            mIvRatio.setContentDescription("4:3");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zp:
                setStartTakePhoto();
                break;
            case R.id.a8w:
                // Taps during the filter panel's animation are dropped.
                if (mainCameraBehavior.isFilterFragmentAnim()) return;

                // When hideFilterMaybe returns false, the tap closes the magic panel, opens the
                // filter panel and turns full-screen styling dark. When it returns true,
                // full-screen styling turns light.
                if (!mainCameraBehavior.hideFilterMaybe()) {
                    hideMagicComponent();
                    mainCameraBehavior.showFilterFragment();

                    if (mPreviewSizeStateMachine.getMode() == MTCamera.AspectRatios.fullScreen) {
                        changeFullToDark();
                    }
                } else if (mPreviewSizeStateMachine.getMode() == MTCamera.AspectRatios.fullScreen) {
                    changeFullToLight();
                }
                break;
            case R.id.a8x:
                if (mainCameraBehavior.isFilterFragmentAnim()) return;

                // Any open filter panel is asked to close before the magic panel is toggled.
                mainCameraBehavior.hideFilterMaybe();

                // The magic panel is created on first use, which adds and shows it; its commit is still
                // pending then, so showSelf would add it twice. Later taps toggle the same instance.
                magicFragment = getComponent(MagicFragment.class);
                boolean firstUse = magicFragment == null;
                if (firstUse)
                    magicFragment = getContainer().addComponent(MagicFragment.class);

                // A visible panel is closed, light full-screen styling is restored, and the tap
                // ends here.
                if (magicFragment != null && magicFragment.isVisible()) {
                    hideMagicComponent();

                    if (mPreviewSizeStateMachine.getMode() == MTCamera.AspectRatios.fullScreen) {
                        changeFullToLight();
                    }
                    return;
                }

                if (magicFragment != null) {
                    if (!firstUse) magicFragment.showSelf();

                    // Full-screen turns dark whenever the panel opens, including on first use.
                    if (mPreviewSizeStateMachine.getMode() == MTCamera.AspectRatios.fullScreen) {
                        changeFullToDark();
                    }
                }
                break;
            case R.id.a90:
                // Passes the new ratio to the BeautyCameraBehavior; this branch does no restyling
                // itself.
                mPreviewSizeStateMachine.nextMode();
                Logger.logInfo("CurrentPhotoRatio :" + mPreviewSizeStateMachine.getMode());
                mPVCameraBehavior.onSwitchAspectRatio(mPreviewSizeStateMachine.getMode());
                break;
            case R.id.a_z:
                // On API 23 and later, write-storage permission is checked at run time. If it is
                // missing, it is requested with code 2 and the gallery is not opened on this tap.
                if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                    int sdCardPermissionCode = PermissionUtils.checkPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (sdCardPermissionCode != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                        return;
                    }
                }
                Intent intent = new Intent(getContext(), GalleryActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.dp;
    }

    @Override
    public void initData(Bundle arguments, Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered in onCreate and unregistered in onDestroy, so both @Subscribe handlers get
        // events for the fragment's whole lifetime, including while it is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Count of photos still in processing: type-0 events raise it and types 1 and 2 lower it,
     * always through main-thread subscribers.
     */
    volatile int mPhotoProcessNum;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PhotoProcessEvent photoProcessEvent) {
        Logger.logInfo("onMessageEvent event:" + photoProcessEvent.toString());
        int eventType = photoProcessEvent.getEventType();

        // Type 0 starts a job and shows the spinner. Type 1 shows a toast and ends one, and type 2
        // loads the saved photo's path into the thumbnail and ends one. The spinner hides only
        // when the count reaches zero or below, so two starts and one finish leave it at 1 and
        // still visible.
        if (eventType == 0) {
            mPhotoProcessNum++;
            if (mPhotoProcessNum > 0) {
                mTookProgressBar.setVisibility(View.VISIBLE);
            }
        } else if (eventType == 1) {
            ToastUtils.showMessageRes(mActivity, R.string.wp);
            mPhotoProcessNum--;
            if (mPhotoProcessNum <= 0) {
                mTookProgressBar.setVisibility(View.GONE);
            }
        } else if (eventType == 2) {
            String photoPath = photoProcessEvent.getMessage();
            updateAutoSaveImageView(photoPath);
            mPhotoProcessNum--;
            if (mPhotoProcessNum <= 0) {
                mTookProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                // For request code 1, a grant loads the newest photo into the thumbnail; a refusal
                // or empty result shows a confirm dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateLeftCornerPhoto(LatestPhotoFinder.getLatestPhotoFile(mActivity));
                } else {
                    AppTools.showConfirmDialog(getContext(), null, getString(R.string.a0a), null, null
                            , getString(R.string.gd), null, null, false);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The thumbnail is refreshed on every resume, but only when camera and storage permission
        // are both held.
        if (PermissionUtils.hasCameraAndStoragePermission(mActivity)) {
            updateLeftCornerPhoto(LatestPhotoFinder.getLatestPhotoFile(mActivity));
        }
    }

    @Override
    public void onTakePictureFinish() {
        // Clearing the flag and any countdown makes the shutter usable again.
        mIsTakingPicture = false;
        mCameraCenterBehavior.clearTiming();
    }

    public void setStartTakePhoto() {
        // Ignored while a countdown runs, a capture is pending, or the main camera is animating.
        if (mCameraCenterBehavior.isStartTiming() || mIsTakingPicture
                || mainCameraBehavior.isInCameraAnim()) return;

        // The stored value is the delay in seconds: 0 shoots at once, and 3 or 5 start a countdown
        // of that length. Any other value does nothing.
        int timerIndex = CameraConfig.getTakePhotoType(getContext());
        if (timerIndex == 0) {
            takePicture();
        } else if (timerIndex == 3) {
            mCameraCenterBehavior.startTimingTakingPicture(3);
        } else if (timerIndex == 5) {
            mCameraCenterBehavior.startTimingTakingPicture(5);
        }
    }

    @Override
    public void takePicture() {
        // Without storage permission nothing is captured and the busy flag is not set. In both
        // cases the countdown is cleared.
        if (PermissionChecker.checkStoragePermission(getActivity())) {
            mIsTakingPicture = true;

            mainCameraBehavior.takePicture();

            mCameraCenterBehavior.clearTiming();
        } else {
            mCameraCenterBehavior.clearTiming();
        }
    }

    /**
     * Loads the saved photo's path into the thumbnail with the same placeholder and error image as
     * updateLeftCornerPhoto.
     */
    public void updateAutoSaveImageView(String photoPath) {
        Glide.with(mActivity).load(photoPath).placeholder(R.drawable.a9r).error(R.drawable.a9r).into(mImageTookIV);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TakePhotoEvent takePhotoEvent) {
        Logger.logInfo("onMessageEvent event:" + takePhotoEvent.toString());
        int code = takePhotoEvent.getCode();

        // Code 0 with a config opens CheckPhotoComponent, with the config under
        // EXTRA_PICTURE_ENTITY, keeps the bitmap for getResultBitmap and removes the filter pop
        // window. Code 0 without a config, and code 1, only end the capture. Other codes leave
        // mIsTakingPicture set.
        if (code == 0) {
            if (takePhotoEvent.getEntity() != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("EXTRA_PICTURE_ENTITY", takePhotoEvent.getEntity());
                resultBitmap = takePhotoEvent.getBitmap();
                getContainer().addComponent(CheckPhotoComponent.class, bundle);
                MainCameraBehavior mainCameraBehavior = findBehavior(MainCameraBehavior.class);
                mainCameraBehavior.removeFilterMorePopWindow();
            }

            onTakePictureFinish();
        } else if (code == 1) {
            onTakePictureFinish();
        }
    }
}
