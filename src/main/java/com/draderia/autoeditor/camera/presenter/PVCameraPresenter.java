/*
 * Builds and drives one camera session for a preview screen, and routes filter, beauty, zoom and
 * photo work to a render controller. onCreate must run first to create the render controller.
 * openCamera then wires every camera component into a builder and creates the camera. After that
 * the lifecycle methods forward to the camera. Inner callback classes report back from the camera
 * and push results to the view through the main thread. They share the presenter's aspect ratio,
 * facing and saved zoom, so refreshScale recomputes the filter scale whenever facing or ratio
 * changes.
 */
package com.draderia.autoeditor.camera.presenter;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.draderia.autoeditor.ar.bean.ArConfigModel;
import com.draderia.autoeditor.camera.base.BaseCameraRenderer;
import com.draderia.autoeditor.camera.base.BeautyEffectProxy;
import com.draderia.autoeditor.camera.view.fragment.behavior.BeautyCameraBehavior;
import com.draderia.autoeditor.camera.view.fragment.behavior.MainCameraBehavior;
import com.draderia.autoeditor.camera.view.fragment.mvpview.PVCameraView;
import com.draderia.autoeditor.render.pipeline.CameraGestureListener;
import com.draderia.autoeditor.render.pipeline.RenderController;
import com.draderia.autoeditor.render.pipeline.RenderNode;
import com.draderia.autoeditor.camera.CameraSizeChooser;
import com.draderia.autoeditor.camera.CameraSizeUtils;
import com.draderia.autoeditor.camera.CameraTimer;
import com.draderia.autoeditor.common.asset.DeviceCapabilityChecker;
import com.draderia.autoeditor.common.config.CameraConfig;
import com.draderia.autoeditor.common.config.ImageConfig;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ToastUtils;
import com.android.component.mvp.e.b.MvpPresenter;
import com.elrovan.core.DimenRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.StringRes;

import org.dallator.core.MTRtEffectRender;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.component.preview.PreviewRender;
import org.dallator.library.camera.control.ZoomController;
import org.dallator.library.camera.control.focus.FocusManager;
import org.dallator.library.camera.detector.core.camera.FrameState;
import org.dallator.library.camera.detector.core.camera.MTAiEngineManager;
import org.dallator.library.camera.detector.face.camera.FaceResultReceiver;
import org.dallator.library.camera.focus.FaceFocusExposure;
import org.dallator.library.camera.focus.ShakenClearFocusExposure;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.node.listener.CameraConfigListener;
import org.dallator.library.camera.node.listener.CaptureEventListener;
import org.dallator.library.graphics.core.CameraRenderer;
import org.dallator.library.renderarch.arch.input.camerainput.CameraInput;
import org.dallator.library.locale.DensityUtils;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFace;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * 相机预览页面的Presenter类
 *
 * 负责管理相机的打开、关闭、参数配置、拍照流程、滤镜管理等功能，
 * 作为View层和底层相机框架(MTCamera)之间的桥梁。
 */
public class PVCameraPresenter extends MvpPresenter<PVCameraView>
        implements BeautyEffectProxy.RenderListener {

    // ==================== 常量定义 ====================
    private static final String TAG = "PVCameraPresenter";


    // ==================== 成员变量 ====================

    private float savedZoom;

    /**
     * Assigned only by openCamera. startPreview, changeAspectRatio and takePicture also call it
     * without a null check, while setZoom and setAspectRatio do nothing when it is null.
     */
    private MTCamera camera;
    private PreviewRender previewRender;
    private RenderController arKernel;
    /**
     * Holds "FRONT_FACING" or "BACK_FACING". It stays null until getDefaultFacing chooses one, and
     * afterSwitchCamera updates it after each switch.
     */
    private String cameraFacing;
    private CameraRenderer renderer;
    /**
     * Built when the presenter is constructed; setupDetectorConfig adds it to the camera builder
     * as a feature.
     */
    private MTAiEngineManager aiEngine = new MTAiEngineManager
            .Builder().build();
    /**
     * Set by stopManual once the renderer has been stopped, and cleared by resumeManual. onResume
     * checks it so a manual stop still holds after the camera resumes.
     */
    private boolean manualStopped;
    /**
     * Returned by bindRenderPipeline in openCamera. getDefaultPreviewSize reads it to cap the
     * input resize, and skips that step while it is null.
     */
    private CameraInput cameraInput;
    /**
     * Starts at 4:3 and is overwritten from the saved setting by loadAspectRatio.
     * applyAspectRatioLayout and onAspectRatioChanged also write it, and getPreviewRatioType maps
     * it to a filter scale.
     */
    private MTCamera.AspectRatio aspectRatio = MTCamera.AspectRatios.ratio4by3;
    /**
     * Created in openCamera and handed to bindRenderPipeline. processPhoto and processFacePhoto do
     * nothing while it is null.
     */
    private RenderNode photoProcessor;

    /**
     * The attrId passed here is the facing argument of openCamera, and it goes straight into the
     * PreviewRender builder together with the fragment and camera input.
     */
    private void setupCameraInput(
            MTCamera.CameraBuilder builder,
            Object fragment,
            int attrId,
            CameraInput cameraInput) {
        previewRender = new PreviewRender.Builder(fragment, attrId, cameraInput)
                .setOptionEnabled(false)
                .build();

        builder.addFeature(previewRender);
    }

    private void setupDetectorConfig(MTCamera.CameraBuilder builder) {
        builder.addFeature(aiEngine);
    }

    /**
     * Both capture outcomes run the same way: on the main thread, first hide the front flash view
     * when needsFrontFlash is true, then forward the camera and its current settings to the view.
     * onPictureTaken and onAfterTakePicture do nothing.
     */
    private class PictureCallback
            extends BaseCameraRenderer implements CameraConfigListener {

        @Override
        public void onJpegPictureTaken(final MTCamera camera, final MTCamera.PictureInfo pictureData) {
            SingleThreadUtil.runOnMainThread(() -> {
                if (needsFrontFlash()) {
                    getView().onHideFrontFlashView();
                }
                CameraTimer.logGetPictureTime();
                // Success also logs the picture timing before the JPEG data reaches the view; the
                // failure path skips the timer.
                getView().onJpegPictureTaken(camera, camera.getCameraSettings(), pictureData);
            });
        }

        @Override
        public void onPictureTaken(final MTCamera camera) {
        }

        @Override
        public void onTakePictureFailed(final MTCamera camera) {
            SingleThreadUtil.runOnMainThread(() -> {
                if (needsFrontFlash()) {
                    getView().onHideFrontFlashView();
                }
                getView().onTakePictureFailed(camera, camera.getCameraSettings());
            });
        }

        @Override
        public void onAfterTakePicture(final MTCamera camera) {
        }

    }

    /**
     * Supplies the defaults the camera asks for while opening: flash mode, facing, preview layout,
     * preview size and picture size.
     */
    private class CameraConfigCallback extends MTCamera.CameraOptions {

        @Override
        protected String getDefaultFlashMode(MTCamera.CameraInfo cameraInfo) {
            String flashMode = getView().getFlashMode();
            // The view's flash mode wins whenever it is non-null; otherwise the camera's own
            // default is used.
            return flashMode != null ? getView().getFlashMode() : super.getDefaultFlashMode(cameraInfo);
        }

        @Override
        protected String getDefaultFacing(boolean frontCameraExist, boolean backCameraExist) {
            // The facing is chosen only on the first call and then reused. Front is preferred over
            // back. If neither camera exists, the view is told about a denied permission and null
            // is returned.
            if (cameraFacing == null) {
                if (frontCameraExist) {
                    cameraFacing = "FRONT_FACING";
                } else if (backCameraExist) {
                    cameraFacing = "BACK_FACING";
                } else {
                    getView().onCameraPermissionDeniedByUnknownSecurityPrograms();
                }
                // Runs after every first-time choice; with a null facing, isFrontCamera gives
                // false, so the back-camera scale is used.
                refreshScale();
            }
            return cameraFacing;
        }

        @Override
        protected MTCamera.PreviewParams getDefaultPreviewParams(MTCamera.PreviewParams params) {
            // Lays out the preview for the ratio loaded from settings and, because updateView is
            // true, also moves the view's container and grid lines.
            applyAspectRatioLayout(params, aspectRatio, true);
            return params;
        }

        @Override
        protected MTCamera.CameraDecision getDefaultPreviewSize(MTCamera.CameraInfo cameraInfo,
                                                           MTCamera.CameraResult cameraResult) {
            MTCamera.CameraDecision previewAttrId =
                    CameraSizeChooser.choosePreviewSize(cameraInfo, cameraResult);
            // Width over height of the result, for example 1440 by 1080 gives 1.333, which picks
            // the default size used for the resize cap.
            float ratio = cameraResult.width * 1.0f / cameraResult.height;
            MTCamera.CameraSize defaultSize = CameraSizeUtils.getDefaultCameraSize(ratio);
            Logger.logInfo(TAG,
                    "targetDefinedPreviewSize height " + defaultSize.height
                            + ", width :" + defaultSize.width);
            if (cameraInput != null) {
                // The cap is the default height over the chosen preview height, limited to 1. A
                // default of 1080 against a preview of 1440 gives 0.75; against a preview of 720
                // it would be 1.5, so 1 is used.
                float maxResize = Math.min(defaultSize.height * 1.0f / previewAttrId.height, 1f);
                cameraInput.setMaxResize(maxResize);
            }
            Logger.logInfo(TAG, "configPreviewSize height "
                    + previewAttrId.height + ", width :" + previewAttrId.width);
            return previewAttrId;
        }

        @Override
        protected MTCamera.CameraResult getDefaultPictureSize(MTCamera.CameraInfo cameraInfo) {
            return CameraSizeChooser.choosePictureSize(cameraInfo);
        }

    }

    /**
     * Writes the ratio, top and bottom margins and alignment into params, and stores the ratio in
     * the field for the three known ratios. Any other ratio leaves params and the field unchanged
     * and reports zero offsets. The two grid line offsets are screen positions of the preview's
     * top and bottom.
     */
    private void applyAspectRatioLayout(MTCamera.PreviewParams params,
                                        MTCamera.AspectRatio ratio,
                                        boolean updateView) {
        int offset = 0;
        int gridLineOffset1 = 0;
        int gridLineOffset2 = 0;
        if (ratio == MTCamera.AspectRatios.fullScreen) {
            aspectRatio = MTCamera.AspectRatios.fullScreen;
            params.aspectRatio = aspectRatio;
            params.previewMarginTop = 0;
            // gridLineOffset1 is still 0 here, so full screen has no bottom margin and both grid
            // line offsets stay 0.
            params.previewMarginBottom = gridLineOffset1;
            params.previewAlign = 0;
        } else {
            if (ratio == MTCamera.AspectRatios.ratio4by3) {
                offset = activity.getResources().getDimensionPixelOffset(DimenRes.camera_surface_offset);
                aspectRatio = MTCamera.AspectRatios.ratio4by3;
                params.aspectRatio = aspectRatio;
                params.previewMarginTop = offset;
                params.previewMarginBottom = 0;
                params.previewAlign = 1;
                // 4:3 比例时，网格线顶部在预览区域顶部（offset），底部在预览区域底部（offset + 屏幕宽度 * 4/3）
                gridLineOffset1 = offset;
                // The 4/3f keeps the math in floating point, since integer 4/3 would be 1. With a
                // 1080 px screen width and a 200 px offset, the bottom line sits at 200 + 1440 =
                // 1640.
                gridLineOffset2 = (int) (offset + DensityUtils.getScreenWidth() * (4 / 3f));
            } else if (ratio == MTCamera.AspectRatios.ratio1by1) {
                offset = activity.getResources().getDimensionPixelOffset(DimenRes.camera_surface_offset);
                int margin = activity.getResources()
                        .getDimensionPixelOffset(DimenRes.camera_surface_margin);
                // 计算偏移量：预览区域顶部相对于屏幕顶部的位置
                int difference = (DensityUtils.getScreenHeight() - DensityUtils.getScreenWidth() - margin - offset) / 2;
                // Example on a 1080 by 2340 screen with a 300 px margin and a 200 px offset:
                // difference is (2340 - 1080 - 300 - 200) / 2 = 380. The top margin is then 580
                // and the bottom grid line is 1660.
                aspectRatio = MTCamera.AspectRatios.ratio1by1;
                // 1:1 比例时，预览区域顶部 = offset + difference
                gridLineOffset1 = offset + difference;
                params.aspectRatio = aspectRatio;
                params.previewMarginTop = gridLineOffset1;
                params.previewMarginBottom = 0;
                Logger.logDebug("margin", offset + " 0 pianyi:" + difference);
                params.previewAlign = 1;
                // 1:1 比例时，网格线底部在预览区域底部（offset + difference + 屏幕宽度）
                gridLineOffset2 = DensityUtils.getScreenWidth() + gridLineOffset1;
            }
        }
        // 通知View更新预览容器和网格线
        if (updateView) {
            // The view receives the raw dimension offset, even for 1:1, where the real top margin
            // is offset plus difference; for full screen it receives 0.
            getView().onAspectRatioChange(aspectRatio, offset, 0);
            getView().onGridLineMarginChange(gridLineOffset1, gridLineOffset2);
        }
    }

    /**
     * Reacts to camera state changes. Only open success, switch and ratio change do work beyond
     * logging; the other callbacks are empty.
     */
    private class CameraStateListener extends BaseCameraRenderer
            implements CaptureEventListener {

        @Override
        public void onCameraOpenSuccess(final MTCamera camera, final MTCamera.CameraInfo cameraInfo) {
            Runnable runnable;
            Logger.logInfo(TAG, "onCameraOpenSuccess ...");
            Logger.logWarning(TAG, "current zoom :" + cameraInfo.getZoomRatio()
                    + ", min zoom :" + cameraInfo.getMinZoom()
                    + ", max zoom :" + cameraInfo.getMaxZoom());
            // Zoom is restored only for a back camera that supports it. When a positive zoom was
            // saved, it is re-applied to the camera and shown with a max of 0. Otherwise the
            // camera's current and max zoom drive the zoomer.
            if (cameraInfo.getFacing().equals("BACK_FACING") && cameraInfo.isZoomSupported()) {
                if (null != PVCameraPresenter.this.camera && savedZoom > 0) {
                    PVCameraPresenter.this.camera.setZoomRatio(savedZoom);
                    runnable = () -> {
                        getView().onCameraOpenSuccess();
                        setCameraZoom(savedZoom, 0f);
                    };
                } else {
                    runnable = () -> {
                        getView().onCameraOpenSuccess();
                        setCameraZoom(cameraInfo.getZoomRatio(), cameraInfo.getMaxZoom());
                    };
                }
                SingleThreadUtil.runOnMainThread(runnable);
            } else {
                // For a front camera, or when zoom is unsupported, the zoomer is hidden and the
                // view is told the camera opened.
                SingleThreadUtil.runOnMainThread(() -> hideZoomer());
                SingleThreadUtil.runOnMainThread(() -> getView().onCameraOpenSuccess());
            }
        }

        @Override
        public void onCameraOpenFailed(final String error) {
            Logger.logInfo(TAG, "onCameraOpenFailed :" + error);
        }

        @Override
        public void onCameraError(final String error) {
            Logger.logInfo(TAG, "onCameraError :" + error);
        }

        @Override
        public void afterSwitchCamera() {
            String localFacing;
            if (camera.getCameraSettings() != null) {
                localFacing = camera.getCameraSettings().getFacing();
            } else {
                // Without camera settings the facing falls back to front.
                localFacing = "FRONT_FACING";
            }
            // Requires cameraFacing to be non-null, which getDefaultFacing normally ensures. The
            // filter scale is refreshed only when the facing really changed, but the view is told
            // after every switch.
            boolean facingChanged = !cameraFacing.equals(localFacing);
            cameraFacing = localFacing;
            if (facingChanged) {
                refreshScale();
            }
            SingleThreadUtil.runOnMainThread(() -> getView()
                    .afterSwitchCamera(cameraFacing));
        }

        @Override
        public void onCameraInfoReady(final MTCamera.CameraInfo cameraInfo) {
            CameraTimer.logFirstFrameTime();
        }

        @Override
        public void onAspectRatioChanged(final MTCamera.AspectRatio aspectRatio) {
            // Compares ratio objects by reference. The filter scale is refreshed only on a real
            // change, while the view is notified every time.
            boolean ratioChanged = PVCameraPresenter.this.aspectRatio != aspectRatio;
            PVCameraPresenter.this.aspectRatio = aspectRatio;
            if (ratioChanged) {
                refreshScale();
            }
            SingleThreadUtil.runOnMainThread(() -> getView()
                    .onAspectRatioChange(PVCameraPresenter.this.aspectRatio));
        }

        @Override
        public void beforeAspectRatioChange(final MTCamera.AspectRatio fromRatio, final MTCamera.AspectRatio toRatio) {
        }

        @Override
        public void onCameraReleased() {
        }

        @Override
        public void onPreviewStarted() {
        }

        @Override
        public void onPreviewStopped() {
        }

        @Override
        public void onStartFocus() {
        }

        @Override
        public void onFocusSuccess() {
        }

        @Override
        public void onFocusFailed() {
        }

        @Override
        public void onTakePictureClicked() {
        }

        @Override
        public void onCameraClosed() {
        }

    }

    /**
     * Each pinch step sets the camera zoom and saves it in savedZoom, then updates the zoomer with
     * a max of 0. The start and end events only log.
     */
    private class PinchZoomListener implements ZoomController.ZoomListener {

        @Override
        public void onZoomChanged(final float zoom) {
            MTCamera camera = PVCameraPresenter.this.camera;
            // Before the camera exists the zoom step is dropped, and only the log line runs.
            if (camera != null) {
                PVCameraPresenter.this.setZoom(zoom);
                PVCameraPresenter.this.setCameraZoom(zoom, 0);
            }
            Logger.logWarning("PVCameraPresenter",
                    "onPinchZoom ... :" + zoom + Thread.currentThread().getName());
        }

        @Override
        public void onZoomStart() {
            Logger.logWarning("PVCameraPresenter",
                    "onPinchZoomBegin ..." + Thread.currentThread().getName());
        }

        @Override
        public void onZoomEnd() {
            Logger.logWarning("PVCameraPresenter",
                    "onPinchZoomEnd ... :" + Thread.currentThread().getName());
        }

    }

    // ==================== MVP Lifecycle 方法 ====================

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before openCamera, which binds the render pipeline through it.
        arKernel = new RenderController(activity);
    }

    @Override
    public void onRestore(final Bundle savedInstanceState) {
        super.onRestore(savedInstanceState);
        // Passes the restored bundle on to the camera's saveState.
        camera.saveState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logWarning(TAG, "onDestroy...");
        camera.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logWarning(TAG, "onPause...");
        camera.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logWarning(TAG, "onResume...");
        camera.onResume();
        // The camera's resume can bring rendering back, so a stop the user requested is applied
        // again here.
        if (manualStopped) {
            Logger.logWarning(TAG, "handle stopManual camera...");
            stopManual();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.logWarning(TAG, "onStart...");
        camera.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logWarning(TAG, "onStop...");
        camera.onStop();
    }

    // ==================== 相机预览渲染方法 ====================

    public void startPreview() {
        camera.startPreview();
    }

    @Override
    public void onTextureUpdated(int texture, int width, int height) {
        // Every updated texture and its size go to the render controller's face parameters; the
        // call is dropped while the controller is missing.
        if (arKernel != null) {
            arKernel.setFaceParams(texture, width, height);
        }
    }

    /**
     * arKernel must exist, which onCreate ensures. The saved ratio is loaded before the builder so
     * getDefaultPreviewParams uses it. cameraInput is assigned before the components that read it are
     * added. camera is created only here, so the lifecycle methods, attachPreview and setFlashMode
     * depend on this call having run.
     */
    public void openCamera(Fragment fragment, org.dallator.library.egl.engine.DefaultEngineImpl previewSurface, Bundle data, int facing) {
        loadAspectRatio();
        MTCamera.CameraBuilder builder = new MTCamera.CameraBuilder(fragment);
        photoProcessor = RenderNode.create();
        // The presenter itself is passed as the render listener, so onTextureUpdated,
        // isFrontCamera and getPreviewRatioType are answered from here. The returned input's
        // renderer is kept for stopManual and resumeManual.
        cameraInput = arKernel.bindRenderPipeline(
                activity, builder, photoProcessor, previewSurface, this
        );
        renderer = cameraInput.getRenderer();
        builder.setOptions(new CameraConfigCallback());
        builder.setAudioEnabled(ImageConfig.isOpenCameraTakeSound(activity));
        builder.addFeature(new PictureCallback());
        builder.addFeature(new CameraStateListener());
        builder.setCameraOptionEnabled(true);
        builder.setPreviewOptionEnabled(true);
        // Features go in this order: AI detector, preview render, focus and face detection, then
        // the pinch gesture.
        setupDetectorConfig(builder);
        setupCameraInput(builder, fragment, facing, cameraInput);
        setupFocusAndFaceDetection(builder);
        setupPinchZoom(builder);
        camera = builder.build();
        // The camera receives the saved data only after build, and the settings flags are written
        // after that.
        camera.onCreate(data);
        // Writes the 4:3 and front-camera flags as true on every open, whatever the ratio or
        // facing actually is.
        initSettingsFlags();
    }

    /**
     * Only the params object and the view are updated; applyPreviewParams is not called and nothing
     * is persisted.
     */
    public void setAspectRatio(final MTCamera.AspectRatio aspectRatio) {
        if (camera != null) {
            MTCamera.PreviewParams cameraParams = camera.getPreviewParams();
            applyAspectRatioLayout(cameraParams, aspectRatio, true);
        }
    }

    /**
     * Reports the render controller's AR state; it needs onCreate to have run.
     */
    public boolean isFilterReady() {
        return arKernel.isArActive();
    }

    @Override
    public boolean isFrontCamera() {
        // A null facing gives false; the check compares with the same literal that
        // getDefaultFacing and the afterSwitchCamera fallback assign.
        return cameraFacing == "FRONT_FACING";
    }

    public boolean needsFrontFlash() {
        // True only when the front camera is active and the front-flash setting is on.
        return isFrontCamera() && ((CameraConfig.isFrontFlash(activity)));
    }

    // ==================== 缩放控制 ====================

    public void setZoom(final float zoom) {
        // The zoom is saved only when a camera exists, so the next back-camera open can restore
        // it.
        if (camera != null) {
            camera.setZoomRatio(zoom);
            savedZoom = zoom;
        }
    }

    private void setCameraZoom(final float simpleZoomLevel, final float zoomLevel) {
        // The behavior can be absent, and then the zoomer is left untouched.
        MainCameraBehavior cameraBehavior = findBehavior(MainCameraBehavior.class);
        if (cameraBehavior != null) {
            cameraBehavior.setCameraZoomer(simpleZoomLevel, zoomLevel);
        }
    }

    private void logAspectRatio(MTCamera.AspectRatio aspectRatio) {
        // Despite the name, this persists the ratio under the same key and strings that
        // loadAspectRatio parses; any ratio other than 1:1 or full screen is stored as 4:3.
        saveSetting("CAMERA_ASPECTRATIO",
                aspectRatio == MTCamera.AspectRatios.ratio1by1 ? "[AspectRatio 1:1]"
                        : aspectRatio == MTCamera.AspectRatios.fullScreen ? "[Full Screen]" : "[AspectRatio 4:3]");
    }

    private void setupPinchZoom(MTCamera.CameraBuilder builder) {
        // The gesture listener gets this presenter, the pinch listener and false.
        builder.addFeature(new CameraGestureListener(this, new PinchZoomListener(), false));
    }

    private void setupFocusAndFaceDetection(MTCamera.CameraBuilder builder) {

        // The focus view is a square 45 dp on each side.
        int size = DensityUtils.dpToPx(45f);
        FocusManager fm = new FocusManager.FocusManagerBuilder(size, size)
                .setViewId(IdRes.focus_view)
                .setTouchFocusMode("FOCUS_ONLY", true)
                .setAutoFocusMode("FOCUS_AND_METERING", true)
                .build();

        // The detector given to the face focus component returns 0 for every frame it receives.
        FaceFocusExposure son = new FaceFocusExposure(fm, (data, width, height, rotationDegrees, rect) -> 0);
        son.setBrightnessRange(80, 170);

        // The face-driven focus component reports face jumps to the shake-triggered one, which
        // resets the focus; both are added along with the focus manager.
        ShakenClearFocusExposure parent = new ShakenClearFocusExposure(this.activity);
        son.setFocusTrigger(parent);

        builder.addFeature(parent);
        builder.addFeature(son);
        builder.addFeature(fm);

        // Only onFaceResult does real work: it hands the face count and the first face's bounds,
        // passed twice, to the face focus component. No faces gives a count of 0 and null bounds.
        // The other methods return fixed values or do nothing.
        builder.addFeature(new FaceResultReceiver() {
            @Override
            public void setNodesServer(NodesServer nodesServer) {

            }

            @Override
            public void onFaceResult(MTFaceResult face) {
                if (face == null || face.faces == null || face.faces.length <= 0) {
                    son.onFaceTracked(0, null, null);
                } else {
                    son.onFaceTracked(face.faces.length, face.faces[0].faceBounds,
                            face.faces[0].faceBounds);
                }
            }

            @Override
            public boolean processFrame(MTFaceOption opt, FrameState fs) {
                return false;
            }

            @Override
            public NodesServer getNodesServer() {
                return null;
            }

            @Override
            public boolean hasFaces() {
                return true;
            }

        });
    }

    // ==================== 相机设置和参数管理 ====================

    private void saveSetting(String key, String value) {
        CameraConfig.putString(activity, key, value);
    }

    private void refreshScale() {
        // Combines the current facing with the ratio-based filter scale; it runs whenever either
        // of them changes.
        boolean frontCamera = isFrontCamera();
        MTRtEffectRender.MTFilterScaleType ratioType = getPreviewRatioType();
        arKernel.setFilterScale(frontCamera, ratioType);
    }

    private void hideZoomer() {
        MainCameraBehavior cameraBehavior = findBehavior(MainCameraBehavior.class);
        if (cameraBehavior != null) {
            cameraBehavior.hideCameraZoomer();
        }
    }

    private void initSettingsFlags() {
        CameraConfig.setRatio43(activity, true);
        CameraConfig.setFrontCamera(activity, true);
    }

    private void loadAspectRatio() {
        // A missing setting reads as 4:3, and any unrecognized string also falls back to 4:3.
        String aspectRatioSetting = CameraConfig.getString(activity, "CAMERA_ASPECTRATIO", "[AspectRatio 4:3]");
        aspectRatio = aspectRatioSetting.equals("[AspectRatio 1:1]") ? MTCamera.AspectRatios.ratio1by1
                : aspectRatioSetting.equals("[Full Screen]") ? MTCamera.AspectRatios.fullScreen : MTCamera.AspectRatios.ratio4by3;
    }

    // ==================== 拍照和渲染相关方法 ====================

    @Override
    public MTRtEffectRender.MTFilterScaleType getPreviewRatioType() {
        // 4:3 is also the answer for any ratio other than the three known ones.
        MTRtEffectRender.MTFilterScaleType type = MTRtEffectRender.MTFilterScaleType.Filter_Scale_4_3;
        MTCamera.AspectRatio aspect = aspectRatio;
        if (aspect == MTCamera.AspectRatios.fullScreen) {
            type = MTRtEffectRender.MTFilterScaleType.Filter_Scale_FullScreen;
        } else if (aspect == MTCamera.AspectRatios.ratio4by3) {
            type = MTRtEffectRender.MTFilterScaleType.Filter_Scale_4_3;
        } else if (aspect == MTCamera.AspectRatios.ratio1by1) {
            type = MTRtEffectRender.MTFilterScaleType.Filter_Scale_1_1;
        }
        return type;
    }

    /**
     * Loads the bitmap into the processor and then processes it with the AR model. After an
     * out-of-memory error it shows a toast and asks for a collection, then still calls
     * processFrame.
     */
    public void processPhoto(final NativeBitmap bitmap, ArConfigModel arModel) {
        if (photoProcessor != null && bitmap != null) {
            try {
                photoProcessor.loadBitmap(bitmap.getImage(), true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                ToastUtils.showMessageRes(activity, StringRes.insufficient_memory);
                System.gc();
            }
            photoProcessor.processFrame(arModel, bitmap);
        }
    }

    public void processFacePhoto(
            NativeBitmap bitmap,
            final MTFaceResult face,
            BeautyCameraBehavior.BeautyRenderCallback callback,
            boolean needDestroy) {
        if (photoProcessor != null && bitmap != null) {
            try {
                photoProcessor.loadBitmap(bitmap.getImage(), true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                ToastUtils.showMessageRes(activity, StringRes.insufficient_memory);
                System.gc();
                // With a callback, an out-of-memory load ends here and hands the input bitmap back
                // as both images; without a callback the face step still runs.
                if (callback != null) {
                    callback.onFaceResult(face, bitmap, bitmap);
                    return;
                }
            }
            // The recycle happens after loadBitmap has taken the image and before face handling
            // starts.
            if (needDestroy) {
                bitmap.recycle();
            }
            photoProcessor.onFaceDetected(face, callback);
        }
    }

    public MTCamera getCamera() {
        return camera;
    }

    public RenderController getArKernel() {
        return arKernel;
    }

    // ==================== Getter/Setter 方法 ====================

    public void setFilter(FilterBean bean) {
        if (arKernel != null) {
            arKernel.applyFilter(bean);
        }
    }

    /**
     * Unlike setFilter, this and the setters below expect the controller to exist already.
     */
    public void setFilterAt(FilterBean filterBean, int opacity) {
        arKernel.applyFilterWithAlpha(filterBean, opacity);
    }

    public void setFlashMode(String flashMode) {
        camera.setFlashMode(flashMode);
    }

    public void setFilterEnabled(boolean enabled) {
        // The enabled flag switches beauty processing, the level below sets beauty strength,
        // visibility switches tracking, and the mode picks the filter index.
        arKernel.setBeautyEnabled(enabled);
    }

    public void setFilterParam(int level) {
        arKernel.setBeautyLevel(level);
    }

    public void setFilterVisible(boolean visible) {
        arKernel.setTrackingEnabled(visible);
    }

    public void setFilterIntensity(float alpha) {
        arKernel.setFilterIntensity(alpha);
    }

    public void setFilterMode(int mode) {
        arKernel.setFilterIndex(mode);
    }

    public void enableArKernel() {
        Logger.logInfo(TAG, "enableARKernalRender...");
        if (arKernel != null) {
            // Skipped when the controller is missing, as with setFilter.
            arKernel.enableArKernelRender();
        }
    }

    /**
     * False while the "original" button is held: every render stage is switched off so the raw
     * preview shows. True restores them.
     */
    public void setHintVisible(boolean visible) {
        if (arKernel != null) {
            arKernel.setStagesEnabled(visible);
        }
    }

    public void setArRendering(boolean rendering) {
        // The flag is passed straight to the controller's camera mode.
        arKernel.setCameraMode(rendering);
    }

    // ==================== 触摸和交互方法 ====================

    public void changeAspectRatio(final MTCamera.AspectRatio aspectRatio) {
        MTCamera camera = this.camera;
        MTCamera.PreviewParams cameraParams = camera.getPreviewParams();
        // Passes false so the view is not notified from here. The params are then applied to the
        // camera and the choice is saved, which setAspectRatio does not do.
        applyAspectRatioLayout(cameraParams, aspectRatio, false);
        camera.applyPreviewParams(cameraParams);
        logAspectRatio(aspectRatio);
    }

    public void takePicture(final boolean isAutoSave) {
        Logger.logInfo(TAG, "takeJpegPicture isAutoSave is :" + isAutoSave);
        // Both paths request a JPEG with the first flag true when front flash is supported or
        // picture quality is locked. The auto-save path first prepares the controller for an
        // automatic capture and starts a different timer; the second flag is isAutoSave.
        if (isAutoSave) {
            arKernel.prepareAutoTakePicture();
            CameraTimer.markAutoTakePictureStart();
            camera.takeJpegPicture(DeviceCapabilityChecker.isFrontFlashSupported(activity) || ImageConfig.isPictureQualityLocked(activity), true);
        } else {
            CameraTimer.markTakePictureStart();
            camera.takeJpegPicture(DeviceCapabilityChecker.isFrontFlashSupported(activity) || ImageConfig.isPictureQualityLocked(activity), false);
        }
    }

    // ==================== 输入事件处理 ====================

    public void handleTouchDown(MotionEvent event) {
        // The event itself is not used; the view is only told a touch started.
        getView().onTouchDown();
    }

    public void handleTouchTap(MotionEvent event) {
        // Like handleTouchDown, only the view is told; the event is ignored.
        getView().onTouchTap();
    }

    public void attachPreview(View previewView, Bundle viewState) {
        // Hands the preview view and its saved state to the camera, so openCamera must have run.
        camera.onViewCreated(previewView, viewState);
    }

    // ==================== 渲染生命周期管理 ====================

    public void stopManual() {
        Logger.logWarning(TAG, "stopManual :" + manualStopped);
        // Nothing is marked as stopped until a renderer exists, so a call before openCamera has no
        // effect; the log shows the flag as it was before the call.
        if (renderer != null) {
            renderer.stopRender();
            manualStopped = true;
        }
    }

    public void resumeManual() {
        Logger.logWarning(TAG, "resumeManual :" + manualStopped);
        // Rendering resumes only after a successful stopManual, so repeated calls are harmless.
        if (renderer != null && manualStopped) {
            renderer.resumeRender();
            manualStopped = false;
        }
    }

    // ==================== 辅助工具方法 ====================

    public MainCameraBehavior getCameraBehavior() {
        // Returns null when the view has no such behavior.
        return findBehavior(MainCameraBehavior.class);
    }
}
