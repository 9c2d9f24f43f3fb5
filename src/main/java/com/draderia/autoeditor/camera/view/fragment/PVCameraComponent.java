/*
 * Drives a camera screen: lifecycle callbacks and filter and aspect-ratio changes go to
 * PVCameraPresenter, and captured JPEGs go to TakePhotoPresenter, both assigned by
 * PVCameraComponent$$PresenterBinder. A shot starts in onTakePicture, which checks capacity and
 * may light a front flash view at full brightness before capture, then ends in onJpegPictureTaken,
 * which passes the data and stored margins to takePhoto or releases the shutter. Camera and
 * storage permissions are requested shortly after onStart; denials show dialogs whose dismissal
 * finishes the activity unless the user confirmed. render2Ar and beautyRender post work to the EGL
 * primary engine and block until it runs.
 */
package com.draderia.autoeditor.camera.view.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.draderia.autoeditor.analytics2.FilterTracker;
import com.draderia.autoeditor.ar.bean.ArConfigModel;
import com.draderia.autoeditor.camera.base.BeautyEffectProxy;
import com.draderia.autoeditor.camera.view.event.CameraHintActionEvent;
import com.draderia.autoeditor.camera.view.event.CameraShutterEvent;
import com.draderia.autoeditor.camera.view.fragment.behavior.BeautyCameraBehavior;
import com.draderia.autoeditor.camera.view.fragment.behavior.FlashBehavior;
import com.draderia.autoeditor.camera.view.fragment.mvpview.PVCameraView;
import com.draderia.autoeditor.camera.view.fragment.mvpview.TakePhotoView;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.camera.presenter.PVCameraPresenter;
import com.draderia.autoeditor.camera.presenter.TakePhotoPresenter;
import com.draderia.autoeditor.camera.WindowBrightnessKt;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StringUtils;
import com.android.component.mvp.fragment.container.IComponentContainer;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.util.AppDetailsSettings;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PVCameraComponent extends BehaviorCameraComponent
        implements PVCameraView, TakePhotoView, BeautyCameraBehavior {
    /**
     * Checked one by one in requestPermissionsIfNecessary; only the entries still denied are put
     * into the request.
     */
    private final static String[] REQUIRED_PERMISSIONS = {
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Each create method returns early while the other dialog is showing, and
     * dismissPermissionDialog nulls a field after dismissing its dialog.
     */
    private DealFaceDialog mCameraPermissionDialog;
    private DealFaceDialog mStoragePermissionDialog;
    /**
     * Set to true by a dialog's onConfirm so that its dismiss listener does not finish the
     * activity; reset to false in onRequestPermissionsResult.
     */
    private boolean mIsRequestPremission = false;

    /**
     * Package-private so the binder can assign it; null until binding has run.
     */
    PVCameraPresenter mPVCameraPresenter;
    TakePhotoPresenter mTakePhotoPresenter;
    /**
     * Taken from the container in attachContainer and stays null if the container is not a
     * CameraContainer; onCreate passes it to openCamera, and the two render methods post to its
     * primary engine.
     */
    private org.dallator.library.egl.engine.DefaultEngineImpl eglEngine;
    /**
     * True when the camera opened before mainCameraBehavior existed; the next CameraShutterEvent
     * calls onCameraOpenSuccess again so the opening animation can still run.
     */
    private boolean isRequestOpenSuccessed;

    /**
     * With mGlidLineBottomMargin, caches the last grid margins so that onContainerInflated can
     * apply them again.
     */
    private int mGlidLineTopMargin;

    private int mGlidLineBottomMargin;

    //保存拍照参数
    private int mTopMargin;

    /**
     * Recorded with mTopMargin by the three-argument onAspectRatioChange and passed to takePhoto;
     * both stay 0 if that overload was never called.
     */
    private int mButtonMargin;

    @Override
    public void afterSwitchCamera(String position) {
        // Flash visibility is updated only while the title behavior exists and the activity is not
        // finishing.
        if (mCameraTitleBehavior != null && activityWithoutFinished()) {
            mCameraTitleBehavior.updateFlashVisible(position);
        }
    }

    @Override
    public void attachContainer(IComponentContainer container) {
        // super runs first; the EGL engine is taken only from a CameraContainer, and it must be
        // captured before onCreate uses it.
        super.attachContainer(container);
        if (container instanceof CameraContainer) {
            eglEngine = ((CameraContainer) container).getEglEngine();
        }
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.component_pv_camera;
    }

    public BeautyEffectProxy getRTEffectRender() {
        // Reaches the effect renderer through the presenter's ArKernel, so the presenter must
        // already be bound.
        return mPVCameraPresenter.getArKernel().getEffectRender();
    }

    @Override
    public boolean isCameraOpenRender() {
        return mPVCameraPresenter.isFilterReady();
    }

    @Override
    public void onAspectRatioChange(MTCamera.AspectRatio cameraMode) {
        // Order: the capture presenter records the mode, the bottom UI (if present) updates its
        // ratio display, and then the camera presenter changes the aspect ratio.
        mTakePhotoPresenter.setCameraMode(cameraMode);
        if (mCameraBottomBehavior != null) {
            mCameraBottomBehavior.setCurrentPhotoRatio(cameraMode);
            mCameraBottomBehavior.changePhotoRatioUI();
        }
        mPVCameraPresenter.setAspectRatio(cameraMode);
    }

    @Override
    public void onAspectRatioChange(MTCamera.AspectRatio cameraMode, int topMargin, int buttomMargin) {
        mTakePhotoPresenter.setCameraMode(cameraMode);
        mTopMargin = topMargin;
        mButtonMargin = buttomMargin;
    }

    public void onBeautyLevelChanged(int beautyLevel) {
        mPVCameraPresenter.setFilterMode(beautyLevel);
    }

    @Override
    public void onCameraOpenSuccess() {
        // Without a main behavior there is nothing to animate, so the success is kept as a flag
        // and replayed from the CameraShutterEvent handler.
        if (mainCameraBehavior == null) {
            isRequestOpenSuccessed = true;
        } else {
            mainCameraBehavior.startOpenCameraAnimation();
            isRequestOpenSuccessed = false;
        }
    }

    @Override
    public void onCameraPermissionDeniedByUnknownSecurityPrograms() {
        // Any open dialog is closed first; the camera dialog then gets useRequest true, so
        // confirming asks for permissions again instead of opening app settings.
        dismissPermissionDialog();
        createCameraNoPermissionDialog(true);
    }

    @Override
    public void onContainerInflated() {
        super.onContainerInflated();
        // mainCameraBehavior is dereferenced directly here, so this step needs the behavior to be
        // set by the time the container is inflated.
        FilterBean currentFlterBean = mainCameraBehavior.getCurrentFlterBean();
        // Empty ids, and ids equal to "0", are not reported as clicks. The filter
        // is still applied either way.
        if (currentFlterBean != null && !TextUtils.isEmpty(currentFlterBean.getFilterId())
                && !StringUtils.isEqual(currentFlterBean.getFilterId(), "0")) {
            FilterTracker.getInstance().reportFilterClick(mainCameraBehavior.getCurrentFlterBean());
        }
        // setFilter ignores its argument and reads the current bean from mainCameraBehavior
        // itself.
        setFilter(mainCameraBehavior.getCurrentFlterBean());

        // Applies margins that may have arrived through onGridLineMarginChange while
        // mainCameraBehavior was still null.
        onGridLineMarginChange(mGlidLineTopMargin, mGlidLineBottomMargin);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before the presenter starts the camera, and it is matched by the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        mPVCameraPresenter.onCreate(savedInstanceState);
        // Opens the camera into the camera_preview_container view using the engine captured in
        // attachContainer.
        mPVCameraPresenter.openCamera(PVCameraComponent.this, eglEngine, savedInstanceState,
                IdRes.camera_preview_container);
        FilterTracker.getInstance().setScene(0);
    }

    @Override
    public void onDarkCornerEnabledChanged(boolean isDarkCornerEnabled) {
        // The dark-corner flag goes to setFilterEnabled; the alpha, filter and focus-blur handlers
        // below likewise pass their values straight to presenter setters.
        mPVCameraPresenter.setFilterEnabled(isDarkCornerEnabled);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPVCameraPresenter.onDestroy();
        // Releases the capture presenter's event subscriptions in addition to the camera
        // presenter's teardown.
        mTakePhotoPresenter.unregisterEvents();
    }

    @Override
    public void onFilterAlphaChanged(int progress) {
        mPVCameraPresenter.setFilterParam(progress);
    }

    @Override
    public void onFitlerChanged(FilterBean currentFlterBean, int transformType) {
        mPVCameraPresenter.setFilterAt(currentFlterBean, transformType);
    }

    @Override
    public void onFocusBlurEnabledChanged(boolean isBlurEnabled) {
        mPVCameraPresenter.setFilterVisible(isBlurEnabled);
    }

    @Override
    public void onGridLineMarginChange(int topMargin, int bottomMargin) {
        // The margins are always cached, and they are applied only when mainCameraBehavior exists;
        // otherwise onContainerInflated applies them later.
        mGlidLineTopMargin = topMargin;
        mGlidLineBottomMargin = bottomMargin;
        if (mainCameraBehavior != null) {
            mainCameraBehavior.setGridLineMargin(mGlidLineTopMargin,
                    mGlidLineBottomMargin);
        }
    }

    @Override
    public void onHideFrontFlashView() {
        // Restores the brightness saved by setBrightness before hiding the flash view; the cast
        // requires the container to be a CameraContainer.
        revertBrightness();
        ((CameraContainer) getContainer()).setFrontFlashViewVisible(false);
    }

    @Override
    public void onJpegPictureTaken(MTCamera mtCamera, MTCamera.CameraInfo cameraInfo, MTCamera.PictureInfo pVar) {
        MTCamera.CameraResult cameraResult = cameraInfo.getPictureSize();
        // A missing picture size or missing JPEG data counts as failure: the shutter is released
        // and AR kernel rendering is switched back on, and no photo is processed.
        if(cameraResult==null||pVar.data==null){
            Logger.logWarning("PVCameraComponent", "onJpegPictureTaken fail");
            mCameraBottomBehavior.onTakePictureFinish();
            enableARKernalRender();
        }else{
            Logger.logWarning("PVCameraComponent", "onJpegPictureTaken success");
            // The margins passed here are the ones from the last three-argument
            // onAspectRatioChange, for example 120 and 200, or 0 and 0 if it was never called.
            mTakePhotoPresenter.takePhoto(cameraResult, pVar,mTopMargin,mButtonMargin);
        }

    }

    /**
     * Delivered on the main thread; the hint visibility is taken straight from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CameraHintActionEvent event) {
        mPVCameraPresenter.setHintVisible(event.visible);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CameraShutterEvent event) {
        // Replays an open success that was deferred; if mainCameraBehavior is still null the flag
        // stays set for the next event.
        if (isRequestOpenSuccessed) {
            onCameraOpenSuccess();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPVCameraPresenter.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera gets the raw result first, when one exists, before this component handles the
        // denials.
        if (mPVCameraPresenter.getCamera() != null) {
            mPVCameraPresenter.getCamera().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Cleared before the results are checked, so a dialog created from these results finishes
        // the activity on dismiss unless it is confirmed.
        mIsRequestPremission = false;
        checkRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPVCameraPresenter.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the presenter's state into outState, even though the method is named onRestore.
        mPVCameraPresenter.onRestore(outState);
    }

    public void onShowFrontFlashView() {
        ((CameraContainer) getContainer()).setFrontFlashViewVisible(true);
        setBrightness();
    }

    public void onSkinModeChanged(float value) {
        mPVCameraPresenter.setFilterIntensity(value);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The permission request runs 300 ms later on mHandler, while the presenter's onStart runs
        // at once.
        mHandler.postDelayed(() -> requestPermissionsIfNecessary(), 300);
        mPVCameraPresenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPVCameraPresenter.onStop();
        // dismissPermissionDialog removes the dismiss listeners first, so closing the dialogs on
        // stop does not finish the activity.
        dismissPermissionDialog();
    }

    @Override
    public void onSwitchAspectRatio(MTCamera.AspectRatio mode) {
        mPVCameraPresenter.changeAspectRatio(mode);
    }

    @Override
    public void onSwitchCamera() {
        // getCamera() is called here without a null check, so a camera must already exist.
        mPVCameraPresenter.getCamera().switchCamera();
    }

    @Override
    public void onSwitchFlashMode(String mode) {
        mPVCameraPresenter.setFlashMode(mode);
    }

    @Override
    public void onTakePicture(boolean isFrontCamera, boolean isFlipped, String path) {
        // Capture goes ahead only when hasCapacity() returns true. Otherwise the shutter is released at
        // once.
        if (mTakePhotoPresenter.hasCapacity()) {
            // Mirroring is turned on exactly when the front camera is in use.
            mTakePhotoPresenter.setMirrorEnabled(isFrontCamera);
            mTakePhotoPresenter.setFlipEnabled(isFlipped);
            mTakePhotoPresenter.setSourcePath(path);
            // With a front flash the capture is posted 100 ms later, after the flash view is shown
            // and the brightness is raised; the brightness is restored only when
            // onHideFrontFlashView runs.
            if (mPVCameraPresenter.needsFrontFlash()) {
                onShowFrontFlashView();
                mHandler.postDelayed(() -> {
                    mPVCameraPresenter.takePicture(isFrontCamera);
                }, 100);
            } else {
                mPVCameraPresenter.takePicture(isFrontCamera);
            }
        } else {
            mCameraBottomBehavior.onTakePictureFinish();
        }
    }

    @Override
    public void onTakePictureFailed(MTCamera mtCamera, MTCamera.CameraInfo cameraInfo) {
        Logger.logWarning("PVCameraComponent", "onTakePictureFailed fail");
        // Releases the shutter only; unlike the failure path in onJpegPictureTaken, AR kernel
        // rendering is not re-enabled here.
        mCameraBottomBehavior.onTakePictureFinish();
    }

    @Override
    public void onTouchDown() {
        Logger.logWarning("PVCameraComponent", "onTouchDown...");
    }

    @Override
    public void onTouchTap() {
        Logger.logWarning("PVCameraComponent", "onTouchTap...");
        // A tap on the preview closes both the filter panel and the magic panel.
        hideFilterComponent();
        hideMagicComponent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Gives the presenter the inflated root view so it can attach the camera preview.
        mPVCameraPresenter.attachPreview(view, savedInstanceState);
    }

    /**
     * Blocks the caller until the task posted to the primary engine has run processPhoto and
     * counted down. Interruption and NullPointerException are only logged. The finally countDown
     * leaves the latch open on every exit.
     */
    @Override
    public void render2Ar(NativeBitmap photo, ArConfigModel arConfig) {
        CountDownLatch latch = new CountDownLatch(1);
        try {
            // processPhoto runs on the primary engine's thread, and the caller waits on the latch
            // until that task counts down.
            eglEngine.getPrimaryEngine().post(() -> {
                mPVCameraPresenter.processPhoto(photo, arConfig);
                latch.countDown();
            });
            // If post throws a NullPointerException, for example when eglEngine is null, this
            // await is skipped and the method returns at once.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            latch.countDown();
        }
    }

    @Override
    public void resumeManual() {
        // The presenter is null-checked here; FlashBehavior is then told that manual mode is off,
        // the opposite of what stopManual sets.
        if (mPVCameraPresenter != null) {
            mPVCameraPresenter.resumeManual();
        }

        FlashBehavior behavior = findBehavior(FlashBehavior.class);
        if (behavior != null) {
            behavior.updateManual(false);
        }
    }

    @Override
    protected void initData(Bundle sis, Bundle arg) {

    }

    @Override
    protected void initWidgets() {

    }

    @Override
    public void setFilter(FilterBean bean) {
        // The bean argument is replaced by the behavior's current bean, and when
        // mainCameraBehavior is null the call does nothing.
        if (mainCameraBehavior != null) {
            bean = mainCameraBehavior.getCurrentFlterBean();
            mPVCameraPresenter.setFilter(bean);
        }
    }

    @Override
    public void stopManual() {
        if (mPVCameraPresenter != null) {
            mPVCameraPresenter.stopManual();
        }

        FlashBehavior behavior = findBehavior(FlashBehavior.class);
        if (behavior != null) {
            behavior.updateManual(true);
        }
    }

    @Override
    public void enableARKernalRender() {
        Logger.logInfo("PVCameraComponent","enableARKernalRender...");
        // A null presenter makes this call a no-op, so it can run before binding.
        if(mPVCameraPresenter!=null) {
            mPVCameraPresenter.enableArKernel();
        }
    }

    private void createCameraNoPermissionDialog(boolean useRequest) {
        // Returns early while the storage dialog is showing, so this method never opens a second
        // dialog on top of it.
        if (mStoragePermissionDialog != null && mStoragePermissionDialog.isShowing()) {
            return;
        }
        mCameraPermissionDialog = new DealFaceDialog.Builder()
                .setImageResource(DrawableRes.ic_no_camera_permission)
                .setSubtitleText(mActivity.getResources()
                        .getString(StringRes.no_camera_permission_subtitle))
                .setContentText(mActivity.getResources()
                        .getString(StringRes.no_camera_permission_content))
                .setSubtitleVisible(true)
                .setButtonText(mActivity.getResources()
                        .getString(StringRes.go_open_permission))
                .setTitleText(mActivity.getResources()
                        .getString(StringRes.deny_permission_dialog_title))
                .setTitleVisible(true)
                .setImageVisible(true)
                .setSecondaryVisible(true)
                .setButtonVisible(true).create(mActivity);
        // A title click finishes the activity. onConfirm sets mIsRequestPremission and then either
        // asks for permissions again or opens the app's settings page, depending on useRequest.
        mCameraPermissionDialog.setCallback(
                new DealFaceDialog.ActionListener() {
                    @Override
                    public void onTitleClick() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onConfirm() {
                        mIsRequestPremission = true;
                        if (useRequest) {
                            requestPermissionsIfNecessary();
                        } else {
                            AppDetailsSettings.a(mActivity);
                        }
                    }
                });
        mCameraPermissionDialog
                .setOnDismissListener(dialog -> {
                    if (!mIsRequestPremission) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
        mCameraPermissionDialog.show();
    }

    private void createNoPermissionDialog(String permission, boolean useRequest) {
        // Permissions other than the two listed do nothing. For CAMERA, the storage dialog call
        // that follows returns early as long as the camera dialog reports that it is showing.
        switch (permission) {
            case Manifest.permission.CAMERA:
                // falls through; the storage dialog is skipped while the camera dialog is showing
                createCameraNoPermissionDialog(useRequest);
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                createStorageNoPermissionDialog(useRequest);
                break;
            default:
                break;
        }
    }

    private void createStorageNoPermissionDialog(boolean useRequest) {
        // Mirrors createCameraNoPermissionDialog with storage texts: it returns early while the
        // camera dialog is showing, and its callbacks follow the same finish and confirm rules.
        if (mCameraPermissionDialog != null && mCameraPermissionDialog.isShowing()) {
            return;
        }
        mStoragePermissionDialog = new DealFaceDialog.Builder()
                .setImageResource(DrawableRes.ic_no_storage_permission)
                .setSubtitleText(mActivity.getResources()
                        .getString(StringRes.storage_permission_reason))
                .setContentText(
                        mActivity.getResources()
                                .getString(StringRes.storage_permission_content))
                .setButtonText(mActivity.getResources()
                        .getString(StringRes.go_open_storage_permission))
                .setTitleText(mActivity.getResources()
                        .getString(StringRes.deny_permission_dialog_title))
                .setTitleVisible(true)
                .setImageVisible(true)
                .setSecondaryVisible(true)
                .setButtonVisible(true)
                .setSubtitleVisible(true)
                .create(mActivity);
        mStoragePermissionDialog.setCallback(
                new DealFaceDialog.ActionListener() {
                    @Override
                    public void onTitleClick() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onConfirm() {
                        mIsRequestPremission = true;
                        if (useRequest) {
                            requestPermissionsIfNecessary();
                        } else {
                            AppDetailsSettings.a(mActivity);
                        }
                    }
                });
        mStoragePermissionDialog
                .setOnDismissListener(dialog -> {
                    if (!mIsRequestPremission) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
        mStoragePermissionDialog.show();
    }

    // 关闭弹窗
    private void dismissPermissionDialog() {
        // Dialogs that are not showing keep their field and listener; a showing dialog loses its
        // dismiss listener before it is closed, so closing it does not finish the activity.
        if (mCameraPermissionDialog != null && mCameraPermissionDialog.isShowing()) {
            mCameraPermissionDialog.setOnDismissListener(null);
            mCameraPermissionDialog.dismiss();
            mCameraPermissionDialog = null;
        }

        if (mStoragePermissionDialog != null && mStoragePermissionDialog.isShowing()) {
            mStoragePermissionDialog.setOnDismissListener(null);
            mStoragePermissionDialog.dismiss();
            mStoragePermissionDialog = null;
        }
    }

    private void requestPermissionsIfNecessary() {
        // A detached component cannot check permissions, so the request is skipped; below Android
        // M nothing is requested either.
        if (getActivity() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : REQUIRED_PERMISSIONS) {
                int result =
                        androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), permission);
                if (result == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permission);
                }
            }
            // Only denied permissions are requested, with request code 1. If the camera is granted
            // and storage is denied, the request holds only WRITE_EXTERNAL_STORAGE; if none are
            // denied, nothing is requested.
            if (!deniedPermissions.isEmpty()) {
                requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]),
                        1);
            }
        }
    }

    private void checkRequestPermissionsResult(String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Indexes grantResults in parallel with permissions. If both permissions are denied
            // with rationale, the camera dialog opens and the storage entry is then skipped
            // because that dialog is showing.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // 用户拒绝申请权限
                    if (shouldShowRequestPermissionRationale(permissions[i])) {
                        // 用户拒绝权限
                        createNoPermissionDialog(permissions[i], true);
                    } else {
                        // 用户未授权，且勾选选择不再提示，展示打开权限提示界面
                        dismissPermissionDialog();
                        AppDetailsSettings.a(mActivity);
                    }
                }
            }
        }
    }

    /**
     * The window brightness saved by setBrightness and written back by revertBrightness; it is 0
     * if revertBrightness runs before any save.
     */
    private float mPreWindowBrightness;

    private void revertBrightness() {
        WindowBrightnessKt.setScreenBrightness(mActivity, mPreWindowBrightness);
    }

    private void setBrightness() {
        // The saved value must be read before the brightness is forced to 1f, or revertBrightness
        // would restore the raised value.
        mPreWindowBrightness = WindowBrightnessKt.getScreenBrightness(mActivity);
        WindowBrightnessKt.setScreenBrightness(mActivity, 1f);
    }

    @Override
    public void beautyRender(NativeBitmap bitmap, BeautyRenderCallback beautyRenderCallback) {
        // Uses the same blocking pattern as render2Ar: processFacePhoto runs on the primary engine
        // with a null second argument and true, the latch is counted down afterward, and a null
        // engine is only logged.
        CountDownLatch latch = new CountDownLatch(1);
        try {
            eglEngine.getPrimaryEngine().post(() -> {
                mPVCameraPresenter.processFacePhoto(bitmap,
                        null, beautyRenderCallback, true);
                latch.countDown();
            });
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            latch.countDown();
        }
    }

    @Override
    public String getFlashMode() {
        // Without a title behavior, the mode falls back to "off".
        if (null != mCameraTitleBehavior) {
            return mCameraTitleBehavior.getCurrentFlashMode();
        } else {
            return "off";
        }
    }
}
