/*
 * Drives one Android camera2 device through opening, preview, parameter edits, autofocus and JPEG
 * capture behind the BaseCamera interface. Most public calls hop onto the camera thread through
 * runOnCameraThread. Device and session callbacks arrive on the camera handler, and
 * repeating-request updates are queued on a single-thread command executor that is created for
 * each opened device. A static ConditionVariable keeps device lifetimes from overlapping: the
 * timed openCamera waits on it, opening closes it, and closing or failing reopens it. Settings
 * live in StateValue holders shared with the request builders, so preview needs open, set surface,
 * then startPreview.
 */
package org.dallator.library.camera.basecamera.v2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.ImageReader;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Range;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.basecamera.AbstractBaseCamera;
import org.dallator.library.camera.basecamera.BaseCamera;
import org.dallator.library.camera.basecamera.v2.capture.AutoFocusCaptureHelper;
import org.dallator.library.camera.basecamera.v2.capture.AutoFocusController;
import org.dallator.library.camera.basecamera.v2.capture.FlashRequestFactory;
import org.dallator.library.camera.basecamera.v2.capture.FocusResultHandler;
import org.dallator.library.camera.basecamera.v2.picture.PictureCaptureHelper;
import org.dallator.library.camera.basecamera.v2.picture.PictureController;
import org.dallator.library.camera.basecamera.v2.picture.PictureImageReader;
import org.dallator.library.camera.basecamera.v2.picture.PictureSaver;
import org.dallator.library.camera.basecamera.v2.session.CaptureSessionWrapper;
import org.dallator.library.camera.basecamera.v2.session.RequestBuilderWrapper;
import org.dallator.library.camera.basecamera.v2.session.RequestFactoryAdapter;
import org.dallator.library.camera.basecamera.v2.session.ScalerCropHelper;
import org.dallator.library.camera.basecamera.v2.state.StateValue;
import org.dallator.library.camera.focus.FocusExposureController;
import org.dallator.library.camera.util.Logger;
import org.dallator.library.camera.util.ParamUtils;
import org.dallator.library.diagnostics.BuglyLogHelper;
import org.dallator.library.diagnostics.monitor.trace.TraceCenter;

/**
 * @Description Camera2基础相机类
 */
public class BaseCameraImpl2 extends AbstractBaseCamera implements BaseCamera.CameraCallback {
    /**
     * 系统相机管理类
     */
    CameraManager cameraManager;
    /**
     * 系统相机设备类
     */
    CameraDevice cameraDevice;
    /**
     * 打开相机期间处于关闭状态，相机关闭后重新打开，用于等待上一个相机释放
     */
    static final ConditionVariable openLock = new ConditionVariable(true);
    /**
     * Delayed reopen scheduled after a CameraAccessException. It is kept so that a later
     * openCamera or closeCamera can remove it from the camera thread before it fires.
     */
    Runnable retryTask;
    /**
     * Set by onStop and cleared by onStart. It is volatile because it is read on the camera thread
     * and in device callbacks. The open paths check it to abandon their work, and onOpened closes
     * a device that arrives after a stop.
     */
    volatile boolean stopped;
    /**
     * Cleared by onResume, while pauseRequested below outlives it.
     */
    private volatile boolean paused; //暂停
    /**
     * Set together with paused but cleared only when startPreview requests a new capture session.
     * A pause that happened after that request is therefore still visible after onResume. Preview
     * error handling reads it to downgrade failures to internal errors.
     */
    private volatile boolean pauseRequested; //暂停请求
    /**
     * Guards notifyCameraPrepared so that checkPreviewReady fires it once. It is reset when the
     * surface is cleared, when a new open starts, and on close.
     */
    boolean previewStarting;
    /**
     * Replaced in each onOpened and shut down and nulled in closeCamera. setRepeatingRequest
     * dereferences it, so it can only run while a device is open.
     */
    ThreadPoolExecutor commandExecutor; //相机操作单线程

    /**
     * Becomes true only after a configured session has sent its first repeating request, and false
     * again in stopPreview. takeJpegPicture and stopPreview return early while it is false.
     */
    private boolean previewing;
    /**
     * True once a non-null surface has been accepted while the device is open. startPreview
     * refuses to run without it, and closeCamera clears it.
     */
    private boolean surfaceReady;
    private boolean focusPending; //自动对焦中
    /**
     * Callback waiting for the result of the autofocus started in setCallback. captureCallback
     * delivers and clears it, and cancelFocus drops it.
     */
    private FocusExposureController.ExposureCallback pendingFocusCallback;

    /**
     * 上下文环境对象
     */
    Context context;
    /**
     * Camera2-拍照控制类
     */
    PictureController pictureController;
    /**
     * Camera2-对焦控制类
     */
    private AutoFocusController focusController;
    /**
     * Camera2-变焦裁剪帮助类
     */
    private ScalerCropHelper scalerCropHelper;
    /**
     * Camera2-会话配置
     */
    private CaptureSessionWrapper captureSession;
    /**
     * Wraps the JPEG ImageReader whose surface is the second output of the capture session built
     * in startPreview. prepareImageReader rebuilds it at each preview start.
     */
    private PictureImageReader pictureReader;
    /**
     * Preview request builder made by startRepeatingRequest once a session is configured. It is
     * shared with the focus and picture controllers and nulled by closeCamera.
     */
    private RequestBuilderWrapper requestBuilder;
    private SurfaceHolder surfaceHolder;
    private SurfaceTexture surfaceTexture;
    /**
     * The Surface most recently wrapped around surfaceTexture, kept so that getPreviewSurface and
     * closeCamera can release it.
     */
    private Surface previewTextureSurface;

    /**
     * Bound into the request helpers in startRepeatingRequest and onOpened. Writing one of these
     * holders and then calling setRepeatingRequest is how a setting reaches the device. Flash
     * starts null until startPreview loads it from camera info.
     */
    StateValue<String> flashModeState =
            new StateValue<String>(null);
    /**
     * Continuous-picture focus is only the starting value; startPreview overwrites it from the
     * camera info when the info exists.
     */
    private StateValue<String> focusModeState =
            new StateValue<String>(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    private StateValue<MeteringRectangle[]> focusAreas =
            new StateValue<MeteringRectangle[]>(null);
    private StateValue<MeteringRectangle[]> meteringAreas =
            new StateValue<MeteringRectangle[]>(null);
    /**
     * closeCamera puts exposure back to 0 and AE lock back to false. The flash and focus holders
     * are not reset there but reloaded at the next preview start.
     */
    private StateValue<Integer> exposureValueState =
            new StateValue<Integer>(0);
    private StateValue<Boolean> aeLockState =
            new StateValue<Boolean>(false);
    /**
     * Counts the CameraAccessException retries for the current open. Only closeCamera resets it,
     * so retries are not refilled between successive open calls.
     */
    int openRetryCount = 0;

    /**
     * Serializes adding and removing preview-frame listeners in the superclass.
     */
    private final Object previewListenerLock = new Object();

    /**
     * Forwards picture-capture events onto the camera thread before notifying listeners.
     */
    private PictureCaptureHelper.Listener focusListener = new PictureCaptureHelper.Listener() {
        @Override
        public void onCaptureStart() {
            runOnCameraThread(new Runnable() {
                @Override
                public void run() {
                    notifyCaptureStart();
                }
            });
        }

        @Override
        public void onCaptureResult(final boolean enter) {
            runOnCameraThread(new Runnable() {
                @Override
                public void run() {
                    // A failed capture reports failure first. Every result, successful or not, is
                    // then followed by the end notification.
                    if (!enter) {
                        notifyTakePictureFailed();
                    }
                    notifyTakePictureEnd();
                }
            });
        }

        @Override
        public void onCaptureCanceled() {

        }
    };

    /**
     * Focus and exposure control returned by getFocusController. It only edits the shared state
     * holders and drives focusController, then re-issues the repeating request so changes become
     * live.
     */
    private FocusExposureController meteringCallback = new FocusExposureController() {
        // Converts areas one for one, in list order, keeping each rect and weight. Null or empty
        // input gives null, which is then stored as the area state.
        private MeteringRectangle[] toMeteringRectangles(List<MTCamera.FocusArea> focusAreas) {
            MeteringRectangle[] rectangles = null;
            if (focusAreas != null && !focusAreas.isEmpty()) {
                rectangles = new MeteringRectangle[focusAreas.size()];
                int idx = 0;
                for (MTCamera.FocusArea area : focusAreas) {
                    rectangles[idx] = new MeteringRectangle(area.rect, area.weight);
                    idx = idx + 1;
                }
            }
            return rectangles;
        }

        @Override
        public void setCallback(ExposureCallback cb) {

            // A non-null mode other than fixed runs a real autofocus. The callback is parked in
            // pendingFocusCallback and answered later from captureCallback. focusController only
            // exists after startPreview configured a session, so this needs a started preview.
            // With fixed or unknown focus, the callback gets success at once and the current state
            // is re-sent.
            String focusMode = focusModeState.get();
            if (null != focusMode && !Camera.Parameters.FOCUS_MODE_FIXED.equals(focusMode)) {
                BaseCameraImpl2.this.focusPending = true;
                pendingFocusCallback = cb;
                focusController.startAutoFocus();
            } else {
                cb.onExposureResult(true);
                setRepeatingRequest("autoFocus");
            }
        }

        @Override
        public void cancelFocus() {
            // Clearing the callback before cancelling means a focus result still in flight is not
            // delivered.
            pendingFocusCallback = null;
            focusController.cancelAutoFocus();
        }

        @Override
        public void startFocus() {

        }

        @Override
        public BaseCamera.CameraCallback getCameraCallback() {
            return BaseCameraImpl2.this;
        }

        @Override
        public void setExposureLock(boolean lock) {
            // The lock takes effect only through the re-issued repeating request, which is queued
            // on the command executor.
            aeLockState.set(lock);
            setRepeatingRequest("lockAe");
        }

        @Override
        public boolean applyParameters(boolean isResetMetering, boolean focusAreasChange,
            List<MTCamera.FocusArea> focusAreas, boolean meteringAreasChange,
            List<MTCamera.FocusArea> meteringAreas, boolean focusModeChange, String focusMode) {

            // Areas are stored only when the camera reports support for them. Otherwise the
            // holders keep their previous areas.
            if (focusAreasChange && getCameraInfo().isFocusAreasSupported()) {
                MeteringRectangle[] rectangles = toMeteringRectangles(focusAreas);
                BaseCameraImpl2.this.focusAreas.set(rectangles);
            }

            if (meteringAreasChange && getCameraInfo().isMeteringAreasSupported()) {
                MeteringRectangle[] rectangles = toMeteringRectangles(meteringAreas);
                BaseCameraImpl2.this.meteringAreas.set(rectangles);
            }

            if (focusModeChange) {
                BaseCameraImpl2.this.focusModeState.set(focusMode);
            }

            // With isResetMetering the new state is stored but no request is sent now; it reaches
            // the device with the next repeating request. The method returns true on every path.
            if (!isResetMetering) {
                setRepeatingRequest("resetFocusAndMetering");
            }

            return true;
        }
    };

    /**
     * currentCameraInfo is nulled by closeCamera, so callers that dereference this rely on an open
     * camera.
     */
    private CameraInfoImpl2 getCameraInfo() {
        return (CameraInfoImpl2) currentCameraInfo;
    }

    /**
     * Called from setSurface, onOpened and a preview-size change. Example: onOpened before any
     * surface does nothing; setSurface then fires prepared once; a later size change does not fire
     * it again until previewStarting is reset.
     */
    final void checkPreviewReady() {
        if (Logger.isEnabled()) {
            Logger.d("BaseCameraImpl2", "checkCameraPrepared : " + surfaceReady + "/" + previewStarting);
        }
        if (surfaceReady && !previewStarting) {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "ok now let's start preivew.");
            }
            notifyCameraPrepared();
            previewStarting = true;
        }
    }

    private Surface getPreviewSurface() {
        Surface surface;
        // When both a holder and a texture are set, the holder's surface is used.
        if (surfaceHolder != null) {
            surface = surfaceHolder.getSurface();
        } else if (surfaceTexture != null) {
            // Each call for a texture wraps it in a new Surface and releases the previous one, so
            // callers should take the surface once per session.
            if (previewTextureSurface != null) {
                previewTextureSurface.release();
            }
            previewTextureSurface = new Surface(surfaceTexture);
            surface = previewTextureSurface;
        } else {
            surface = null;
        }
        return surface;
    }

    /**
     * @param context 上下文
     */
    public BaseCameraImpl2(Context context) {
        this.context = context;
        initCameras();
    }

    /**
     * Every reported camera is registered, but only the first front and the first back camera
     * become the defaults; other facings are registered without a default. A null id list returns
     * quietly with nothing registered. Any exception, even after some cameras were already added,
     * falls through and reports FAILED_TO_GET_CAMERA_INFO.
     */
    private void initCameras() {
        try {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            final String[] ids = cameraManager.getCameraIdList();

            if (ids == null) {
                return;
            }
            for (String id : ids) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                CameraInfoImpl2 info = new CameraInfoImpl2(id, characteristics);
                addCameraInfo(info);
                if ("FRONT_FACING".equals(info.getFacing())) {
                    if (Logger.isEnabled()) {
                        Logger.d("BaseCameraImpl2", "init Front Camera.");
                    }
                    if (!hasFrontCamera()) {
                        setFrontCameraInfo(info);
                    }
                } else if ("BACK_FACING".equals(info.getFacing())) {
                    if (Logger.isEnabled()) {
                        Logger.d("BaseCameraImpl2", "init Back Camera.");
                    }
                    if (!hasBackCamera()) {
                        setBackCameraInfo(info);
                    }
                } else {
                    if (Logger.isEnabled()) {
                        Logger.d("BaseCameraImpl2", "not support Ext Camera.");
                    }
                    // Ignore external camera.
                }
            }

            return;
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                Logger.e("BaseCameraImpl2", e);
            }
        }

        notifyCameraError("FAILED_TO_GET_CAMERA_INFO");
    }

    private void prepareImageReader() {
        // The previous reader is closed before a new one replaces it.
        if (pictureReader != null) {
            pictureReader.close();
            pictureReader = null;
        }
        TraceCenter.getInstance().getCameraTrace().recordPictureSize(currentCameraInfo.getCurrentPictureSize().width,
                currentCameraInfo.getCurrentPictureSize().height);
        // The reader uses the current picture size, in JPEG, and holds at most one acquired image
        // at a time.
        ImageReader reader = ImageReader.newInstance(currentCameraInfo.getCurrentPictureSize().width,
                currentCameraInfo.getCurrentPictureSize().height, ImageFormat.JPEG, 1);

        pictureReader = new PictureImageReader(reader, getCameraHandler());
    }

    /**
     * Sizes the preview buffers to the chosen preview size so the session output has that size.
     * startPreview calls it before fetching the surface.
     */
    private void applyPreviewSize() {
        if (surfaceHolder != null) {
            surfaceHolder.setFixedSize(getCameraInfo().previewSize.width, getCameraInfo().previewSize.height);
        }
        if (surfaceTexture != null) {
            surfaceTexture.setDefaultBufferSize(getCameraInfo().previewSize.width,
                    getCameraInfo().previewSize.height);
        }
    }

    /**
     * Picks the range with the highest maximum not above 30, breaking ties by the lowest minimum,
     * and sets it only if it is not a fixed rate. Example: [15,15], [7,30], [30,30], [24,60] —
     * [24,60] is skipped, [7,30] beats [15,15], and [30,30] ties on max but has a higher min, so
     * 7–30 is set. If only [30,30] existed, nothing would be set.
     */
    private void applyDefaultFpsRange(CaptureRequest.Builder builder) {
        if (currentCameraInfo != null && currentCameraInfo.getSupportedPreviewFpsRanges() != null) {
            List<int[]> fpses = currentCameraInfo.getSupportedPreviewFpsRanges();
            if (fpses != null && !fpses.isEmpty()) {
                int bestIndex = -1;
                int bestMax = -1;
                int bestMin = -1;

                int size = fpses.size();
                for (int i = 0; i < size; ++i) {
                    int[] fps = fpses.get(i);
                    if (fps == null || fps[1] > 30) {
                        continue;
                    }

                    // The && binds tighter than ||, so the second clause only replaces the best
                    // range when the maximums are equal and the minimum is lower.
                    if (bestIndex == -1 || fps[1] > bestMax || fps[1] >= bestMax && fps[0] < bestMin) {
                        bestIndex = i;
                        bestMax = fps[1];
                        bestMin = fps[0];
                    }
                }

                if (bestIndex != -1 && bestMin != bestMax) {
                    Range<Integer> fpsRange = new Range<Integer>(bestMin, bestMax);
                    builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
                }
            }
        }
    }

    private void startRepeatingRequest(Surface surface) {

        // Requests come from a FlashRequestFactory on the open device wrapped for the autofocus
        // helper. The helper is bound to the shared focus, area, exposure and AE-lock holders.
        AutoFocusCaptureHelper captureHelper = new AutoFocusCaptureHelper(
                new RequestFactoryAdapter(new FlashRequestFactory(cameraDevice, flashModeState)));
        captureHelper.bindStates(focusModeState, focusAreas, meteringAreas, exposureValueState, aeLockState);
        // On top of the superclass configuration, the override adds the crop region and the
        // default fps range. It reads scalerCropHelper when it runs, and startPreview creates that
        // helper before sending the first repeating request.
        requestBuilder = new RequestBuilderWrapper(captureHelper) {
                     @Override
                     protected void configure(CaptureRequest.Builder builder) {
                         super.configure(builder);
                         builder.set(CaptureRequest.SCALER_CROP_REGION,
                                 BaseCameraImpl2.this.scalerCropHelper.getCropRegion());
                         applyDefaultFpsRange(builder);
                     }
                 };
        requestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        // This builder targets only the preview surface. The reader surface is added to a separate
        // capture copy in startPreview.
        requestBuilder.addTarget(surface);
    }

    private void applyVideoStabilization(Boolean isOn, RequestBuilderWrapper requestBuilder) {
        // Writes to the field builder, and only when both the argument and the field are non-null.
        // Null or false selects OFF; true selects ON.
        if (null != requestBuilder && null != this.requestBuilder) {
            this.requestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                null == isOn || !isOn.booleanValue()
                        ? CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF
                        : CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
        }
    }

    private void applyFpsRange(int[] range, RequestBuilderWrapper requestBuilder) {
        // Needs exactly two elements, taken as lower and upper. android.util.Range throws
        // IllegalArgumentException when the lower bound exceeds the upper one.
        if (null != range && range.length == 2 && null != requestBuilder) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                Range.create(range[0], range[1]));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        // With no device open, nothing else would reopen the lock. Opening it here wakes a timed
        // openCamera that is waiting; that call sees stopped without a timeout and returns without
        // opening a device.
        if (cameraDevice == null) {
            openLock.open();
        }
    }

    @Override
    public void onPause() {
        // Only flags change; the device stays open. The flags make preview start and error
        // reporting treat later failures as internal.
        paused = true;
        pauseRequested = true;
    }

    @Override
    public void onResume() {
        paused = false;
    }

    @Override
    public int getCameraApiVersion() {
        return 2;
    }


    /**
     * 设置预览Surface，相机未打开时忽略
     *
     * @param textureSurface 预览视图
     */
    @Override
    public void setSurface(final SurfaceTexture textureSurface) {
        if (Logger.isEnabled()) {
            Logger.d("BaseCameraImpl2", "setSurface SurfaceTexture");
        }
        if (null == cameraDevice) {
            if (Logger.isEnabled()) {
                Logger.e("BaseCameraImpl2", "You must open camera before set surface.");
            }
            return;
        }

        // Passing the same texture again is ignored, so prepared is not re-notified. The surface
        // only counts as ready because the device check above already passed.
        if (textureSurface != null && textureSurface != surfaceTexture) {
            try {
                if (Logger.isEnabled()) {
                    Logger.d("BaseCameraImpl2", "Set camera preview surface.");
                }
                surfaceTexture = textureSurface;
                surfaceReady = true;
                checkPreviewReady();
            } catch (Exception e) {
                if (Logger.isEnabled()) {
                    Logger.e("BaseCameraImpl2", e);
                    Logger.e("BaseCameraImpl2", "Failed to set preview surface texture.");
                }
                // While paused, a failure here is swallowed instead of reported as a camera error.
                if (paused) {
                    return;
                }
                notifyCameraError("SET_SURFACE_ERROR");
            }
        } else if (textureSurface == null) {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "Clear camera preview surface.");
            }
            // Clearing the texture also resets the prepared guard, so the next surface set
            // triggers checkPreviewReady again.
            surfaceTexture = null;
            surfaceReady = false;
            previewStarting = false;
        }
    }

    /**
     * 设置预览Surface，相机未打开时忽略
     *
     * @param holder 预览视图
     */
    @Override
    public void setSurface(final SurfaceHolder holder) {
        if (Logger.isEnabled()) {
            Logger.d("BaseCameraImpl2", "setSurface SurfaceHolder");
        }
        if (null == cameraDevice) {
            if (Logger.isEnabled()) {
                Logger.e("BaseCameraImpl2", "You must open camera before set surface.");
            }
            return;
        }
        // Same rules as the texture variant: a repeated holder is ignored, and null clears
        // readiness.
        if (holder != null && holder != this.surfaceHolder) {
            try {
                if (Logger.isEnabled()) {
                    Logger.d("BaseCameraImpl2", "Set camera preview surface.");
                }
                surfaceHolder = holder;
                surfaceReady = true;
                checkPreviewReady();
            } catch (Exception e) {
                if (Logger.isEnabled()) {
                    Logger.d("BaseCameraImpl2", "Failed to set preview surface holder.", e);
                }
                if (paused) {
                    return;
                }
                notifyCameraError("SET_SURFACE_ERROR");
            }
        } else if (holder == null) {
            surfaceHolder = null;
            surfaceReady = false;
            previewStarting = false;
        }
    }

    @Override
    public void takeJpegPicture(final int rotation, final boolean isMirror, final boolean isAFCallback) {
        if (Logger.isEnabled()) {
            Logger.d("BaseCameraImpl2", "takeJpegPicture Params: " + rotation + "/" + isMirror + "/"
                    + isAFCallback);
        }
        // Pictures need a running preview, because PictureController is wired to the session only
        // in onConfigured.
        if (!previewing) {
            if (Logger.isEnabled()) {
                Logger.e("BaseCameraImpl2", "You must start preview before take picture.");
            }
            return;
        }
        // The capture runs on the camera thread. PictureController receives the rotation and the
        // autofocus flag.
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                TraceCenter.getInstance().getCameraTrace().record("camera_thread_take_picture", 2);
                pictureController.takePicture(rotation, isAFCallback);
            }
        });
    }

    /**
     * These CameraCallback methods forward focus events unchanged to the superclass notifications.
     * getCameraCallback in meteringCallback returns this object.
     */
    @Override
    public void onAutoFocusCanceled() {
        notifyAutoFocusCanceled();
    }

    @Override
    public void onAutoFocusStart() {
        notifyAutoFocusStart();
    }

    @Override
    public void onAutoFocusSuccess() {
        notifyAutoFocusSuccess();
    }

    @Override
    public void onAutoFocusFailed() {
        notifyAutoFocusFailed();
    }

    /**
     * 等待上一个相机关闭后再打开摄像头
     *
     * @param cameraId 摄像头id
     * @param timeout  等待超时时间
     */
    @Override
    public void openCamera(final String cameraId, final long timeout) {
        if (Logger.isEnabled()) {
            Logger.d("BaseCameraImpl2", "openCamera : " + cameraId + "/" + timeout);
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // The wait runs on the camera thread, so later queued camera work waits behind it.
                // A timeout reports OPEN_CAMERA_TIMEOUT through handleOpenFailure. Being woken
                // while stopped returns silently.
                boolean timedOut = !openLock.block(timeout);
                if (stopped && !timedOut) {
                    return;
                }
                if (timedOut) {
                    if (Logger.isEnabled()) {
                        Logger.e("BaseCameraImpl2", "Open camera timeout.");
                    }
                    handleOpenFailure("OPEN_CAMERA_TIMEOUT");
                    return;
                }
                // Claims the lock for this open. closeCamera, the open failure paths, permission
                // denial, device errors and a device arriving after a stop reopen it.
                openLock.close();
                long elapsed = System.currentTimeMillis() - startTime;
                // Any non-zero wait is logged as the time spent for the previous camera to close.
                if (elapsed > 0L && Logger.isEnabled()) {
                    Logger.w("BaseCameraImpl2", "It takes " + elapsed + "ms to close previous camera.");
                }
                // Continues through the untimed variant, which queues its own camera-thread task.
                openCamera(cameraId);
            }
        });
    }

    /**
     * @param cameraId 摄像头id
     */
    @Override
    public void openCamera(final String cameraId) {
        // 在相机线程中执行打开操作
        if (Logger.isEnabled()) {
            Logger.d("BaseCameraImpl2", "openCamera : " + cameraId);
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A direct open supersedes a retry that is still waiting.
                    if (retryTask != null) {
                        removeFromCameraThread(retryTask);
                        retryTask = null;
                    }
                    // An already open device makes this a no-op until it is closed.
                    if (null != cameraDevice) {
                        if (Logger.isEnabled()) {
                            Logger.e("BaseCameraImpl2", "You must close current camera before open a new camera.");
                        }
                        return;
                    }

                    if (TextUtils.isEmpty(cameraId)) {
                        if (Logger.isEnabled()) {
                            Logger.e("BaseCameraImpl2", "Camera id must not be null or empty on open camera.");
                        }
                        return;
                    }

                    // Without permission the lock is reopened, since no device will be opened to
                    // release it later.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        openLock.open();
                        notifyCameraError("CAMERA_PERMISSION_DENIED");
                        return;
                    }
                    // Resets the prepared guard for the new device. The outcome arrives in
                    // CameraStateCallback on the camera handler.
                    previewStarting = false;
                    // Records a diagnostic breadcrumb for the open.
                    BuglyLogHelper.e("cmr2", "oc");
                    cameraManager.openCamera(cameraId, new CameraStateCallback(cameraId), getCameraHandler());
                    return;
                } catch (CameraAccessException e) {
                    if (Logger.isEnabled()) {
                        Logger.e("BaseCameraImpl2", e);
                    }
                    // Once stopped, failures are dropped without retry or error notification.
                    if (stopped) {
                        return;
                    }
                    // Example with a fresh counter: exceptions at counts 0, 1 and 2 each reopen
                    // the lock and schedule a retry 500 ms later. The fourth exception, at count
                    // 3, falls through to OPEN_CAMERA_ERROR.
                    if (openRetryCount < 3) {
                        Logger.e("BaseCameraImpl2", "CameraAccessException Retry " + openRetryCount);
                        openRetryCount++;
                        openLock.open();
                        retryTask = new RetryOpenTask(cameraId);
                        runOnCameraThreadDelayed(retryTask, 500L);
                        return;
                    }
                } catch (Exception e) {
                    if (Logger.isEnabled()) {
                        Logger.e("BaseCameraImpl2", e);
                    }
                    if (stopped) {
                        return;
                    }
                }
                // Reached when retries are exhausted or another exception happens while not
                // stopped.
                handleOpenFailure("OPEN_CAMERA_ERROR");
            }
        });
    }

    /**
     * Delayed reopen that does nothing if the camera was stopped meanwhile. It calls the untimed
     * openCamera, which does not wait on the lock; the retry path has already opened the lock.
     */
    class RetryOpenTask implements Runnable {
        private String cameraId;

        public RetryOpenTask(String cameraId) {
            this.cameraId = cameraId;
        }

        @Override
        public void run() {
            Logger.d("BaseCameraImpl2", "retry open camera " + stopped);
            if (!stopped) {
                openCamera(cameraId);
            }
        }
    }

    /**
     * Closes any half-adopted device, releases the lock for the next open, and reports the same
     * error type through both the open-error and the camera-error notifications.
     */
    final void handleOpenFailure(String errorType) {
        if (Logger.isEnabled()) {
            Logger.w("BaseCameraImpl2", "Failed to open camera.");
        }
        try {
            CameraDevice cameraDevice = BaseCameraImpl2.this.cameraDevice;
            if (cameraDevice != null) {
                cameraDevice.close();
                BaseCameraImpl2.this.cameraDevice = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        openLock.open();
        notifyOpenCameraError(errorType);
        notifyCameraError(errorType);
    }


    /**
     * Receives device lifecycle events for one open request, tagged with the id that was
     * requested.
     */
    class CameraStateCallback extends CameraDevice.StateCallback {
        private final String cameraId;

        CameraStateCallback(String cameraId) {
            this.cameraId = cameraId;
        }

        @Override
        public void onOpened(CameraDevice cameraCameraDevice) {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "onOpened : " + cameraCameraDevice.getId());
            }
            // A fresh executor and picture controller are made for each opened device, before the
            // stopped check.
            commandExecutor = createNewCommandExecutor();
            pictureController = new PictureController(commandExecutor, flashModeState);
            // A device that opens after onStop is closed at once and the lock released, so the
            // next open does not wait on it.
            if (stopped) {
                if (cameraCameraDevice != null) {
                    cameraCameraDevice.close();
                }
                openLock.open();
                if (Logger.isEnabled()) {
                    Logger.d("BaseCameraImpl2", "open camera success on stop : " + BaseCameraImpl2.this);
                }
                return;
            }
            cameraDevice = cameraCameraDevice;
            // Makes the registered info for this id the current one. The prepared check then fires
            // if a surface is already set.
            currentCameraInfo = findCameraInfo(cameraId);
            notifyCameraOpened(currentCameraInfo);
            checkPreviewReady();
        }

        @Override
        public void onDisconnected(CameraDevice cameraCameraDevice) {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "onDisconnected : " + cameraCameraDevice.getId());
            }
            (cameraDevice != null ? cameraDevice : cameraCameraDevice).close();
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice cameraCameraDevice, int i) {
            // A device that was never adopted is closed here; an adopted one is left in
            // cameraDevice for closeCamera. The lock is opened in either case.
            if (cameraDevice == null) {
                cameraCameraDevice.close();
            }
            openLock.open();
        }
    }

    /**
     * One worker thread with an unbounded FIFO queue, so repeating-request updates and the focus
     * and picture work sharing it run one at a time in submission order.
     */
    private ThreadPoolExecutor createNewCommandExecutor() {
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "CameraCommandExecutor");
                    }
                });
    }

    @Override
    public void reconnect() {
        // do nothing.
    }

    @Override
    public void unlock() {
    }

    @Override
    public void addOnPreviewFrameListener(BaseCamera.OnPreviewFrameListener l) {
        // Listener changes go through the superclass while holding previewListenerLock.
        synchronized (previewListenerLock) {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "addOnPreviewFrameListener");
            }
            super.addOnPreviewFrameListener(l);
        }
    }

    @Override
    public boolean removeOnPreviewFrameListener(BaseCamera.OnPreviewFrameListener l) {
        synchronized (previewListenerLock) {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "removeOnPreviewFrameListener");
            }
            return super.removeOnPreviewFrameListener(l);
        }
    }

    @Override
    public Camera.Parameters getCameraParameters() {
        // no support
        return null;
    }

    @Override
    public void focusOnTouch(int x, int y, Rect previewRect, int width, int height, boolean setExposure) {
    }

    @Override
    public void focusOnTouch(int x, int y, Rect previewRect, int width, int height, boolean setExposure,
            boolean setMetering) {
    }

    @Override
    public void setDisplayOrientation(final int degree) {
        if (Logger.isEnabled()) {
            Logger.d("BaseCameraImpl2", "setDisplayOrientation");
        }
        // The value is stored in the current camera info, which closeCamera nulls, so this needs
        // an open camera.
        getCameraInfo().displayOrientation = degree;
    }

    @Override
    public void setDisplayRotation(final int degree) {
        if (Logger.isEnabled()) {
            Logger.d("BaseCameraImpl2", "setDisplayRotation");
        }
        getCameraInfo().displayRotation = degree;
    }

    /**
     * 对焦结果回调
     */
    private FocusResultHandler.Callback captureCallback = new FocusResultHandler.Callback() {

        /**
         * 对焦完毕回调
         */
        @Override
        public void onFocusResult(final boolean success) {
            // Hops to the camera handler before touching focus state. If no handler exists, the
            // result is dropped and focusPending stays set until closeCamera.
            final Handler handler = getCameraHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BaseCameraImpl2.this.focusPending = false;
                        FocusExposureController.ExposureCallback cb = pendingFocusCallback;
                        // The parked callback is answered only while a device and a handler still
                        // exist. It is cleared afterwards either way, so each autofocus answers at
                        // most once.
                        if (null != cb && cameraDevice != null && getCameraHandler() != null) {
                            cb.onExposureResult(success);
                        }
                        pendingFocusCallback = null;
                    }
                });
            }
        }
    };

    /**
     * Collects changes first and sends them in apply. A null field, or -1 for zoom, means
     * unchanged. Each setter checks the value against the current camera info and records it only
     * when it is valid.
     */
    public class ParametersBuilder implements BaseCamera.ParametersEditor {

        private boolean flashForce;
        private String flashMode = null;
        private String focusMode = null;
        private MTCamera.CameraDecision previewSize = null;
        private MTCamera.CameraResult pictureSize = null;
        private float zoomValue = -1;
        private int[] previewFpsRange = null;
        private Integer exposureValue = null;
        private Boolean oisEnabled = null;
        private int[] meiosFpsRange = null;
        private int beautyLevel = -1;
        private Boolean videoStabilization = null;

        private ParametersBuilder() {
        }

        /**
         * Records the mode only if the camera lists it and it differs from the current one. force
         * decides whether apply announces the change.
         */
        private BaseCamera.ParametersEditor setFlashMode(String flashMode, boolean force) {
            if (cameraDevice == null) {
                if (Logger.isEnabled()) {
                    Logger.e("BaseCameraImpl2", "You must open camera before set flash mode.");
                }
                return this;
            }
            if (!ParamUtils
                    .isSupported(flashMode, getCameraInfo().getSupportedFlashModes())) {
                if (Logger.isEnabled()) {
                    Logger.w("BaseCameraImpl2", "Flash mode [" + flashMode
                            + "] is not supported.");
                }
                return this;
            }
            String oldFlashMode = getCameraInfo().getCurrentFlashMode();
            if (oldFlashMode == null || !oldFlashMode.equals(flashMode)) {
                this.flashMode = flashMode;
                flashForce = force;
            }
            return this;
        }

        /**
         * Pushes the recorded values into the state holders and the request builder, then sends
         * one repeating request. Without a device, session or builder it returns true without
         * touching any holder, so apply still stores the values in camera info.
         */
        private boolean applyParameters() {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "updateParameters");
            }

            if (null == cameraDevice) {
                if (Logger.isEnabled()) {
                    Logger.w("BaseCameraImpl2", "updateParameters but Device is Null.");
                }
                return true;
            }

            if (null == captureSession) {
                if (Logger.isEnabled()) {
                    Logger.w("BaseCameraImpl2", "updateParameters but Session is Null.");
                }
                return true;
            }

            if (null == requestBuilder) {
                if (Logger.isEnabled()) {
                    Logger.w("BaseCameraImpl2", "updateParameters but Request is Null.");
                }
                return true;
            }

            if (null != flashMode) {
                flashModeState.set(flashMode);
            }
            if (null != focusMode) {
                BaseCameraImpl2.this.focusModeState.set(focusMode);
            }
            // Zoom reaches the crop helper only once startPreview has created it.
            if (zoomValue != -1 && null != scalerCropHelper) {
                scalerCropHelper.setZoom(zoomValue);
            }
            // applyFpsRange ignores arrays that are not two elements long.
            if (null != previewFpsRange) {
                applyFpsRange(previewFpsRange, requestBuilder);
            }
            if (null != exposureValue) {
                BaseCameraImpl2.this.exposureValueState.set(exposureValue);
            }
            if (null != meiosFpsRange) {
                int len = meiosFpsRange.length;
            }

            if (null != videoStabilization) {
                applyVideoStabilization(videoStabilization, requestBuilder);
            }

            // A single repeating request carries every change collected by this builder.
            setRepeatingRequest("updateParameters");
            return true;
        }

        @Override
        public BaseCamera.ParametersEditor setZoom(float value) {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "setZoom : " + value);
            }
            if (null == cameraDevice) {
                if (Logger.isEnabled()) {
                    Logger.e("BaseCameraImpl2", "You must open camera before set zoom.");
                }
                return this;
            }
            // Accepts only values within the camera's minimum and maximum zoom, inclusive;
            // anything outside leaves zoomValue at -1.
            CameraInfoImpl2 info = getCameraInfo();
            if (null == info) {
                if (Logger.isEnabled()) {
                    Logger.w("BaseCameraImpl2", "You must open camera before set zoom.");
                }
                return this;
            } else if (value < info.getMinZoom()) {
                if (Logger.isEnabled()) {
                    Logger.w("BaseCameraImpl2", "The value must be greater than or equal"
                            + " the minimum zoom value.");
                }
                return this;
            } else if (value > info.getMaxZoom()) {
                if (Logger.isEnabled()) {
                    Logger.w("BaseCameraImpl2", "The value must be less than or equal"
                            + " the minimum zoom value.");
                }
                return this;
            }
            zoomValue = value;

            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setAutoWhiteBalanceLock(Boolean on) {
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setAutoExposureLock(Boolean on) {
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setFocusMode(String preference) {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "setFocusMode : " + preference);
            }
            if (null == cameraDevice) {
                if (Logger.isEnabled()) {
                    Logger.e("BaseCameraImpl2", "You must open camera before set focus mode.");
                }
                return this;
            }
            // Recorded only if listed by the camera and different from the current mode.
            if (!ParamUtils
                    .isSupported(preference, getCameraInfo().getSupportedFocusModes())) {
                if (Logger.isEnabled()) {
                    Logger.w("BaseCameraImpl2", "Focus mode [" + preference
                            + "] is not supported.");
                }
                return this;
            }
            String oldFocusMode = getCameraInfo().getCurrentFocusMode();
            if (oldFocusMode == null || !oldFocusMode.equals(preference)) {
                focusMode = preference;
            }
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setFlashMode(String preference) {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "setFlashMode : " + preference);
            }
            // The public setter always forces, so a successful apply announces the new flash mode.
            return setFlashMode(preference, true);
        }

        @Override
        public BaseCamera.ParametersEditor setVideoStabilization(boolean disable) {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "setVideoStabilization : " + disable);
            }
            if (null == cameraDevice) {
                if (Logger.isEnabled()) {
                    Logger.e("BaseCameraImpl2", "You must open camera before set video stabilization value.");
                }
                return this;
            }
            // Recorded only when the camera supports stabilization. applyVideoStabilization maps
            // true to ON and false to OFF.
            if (getCameraInfo().isVideoStabilizationSupported()) {
                videoStabilization = disable;
            }
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setMeiosBeautyLevel(int level) {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "setMeiosBeautyLevel : " + level);
            }
            if (null == cameraDevice) {
                if (Logger.isEnabled()) {
                    Logger.e("BaseCameraImpl2", "You must open camera before setMeiosBeautyLevel.");
                }
                return this;
            }

            // These three setters record a value only when Build.MANUFACTURER matches the string
            // checked here, ignoring case.
            if (!"Meitu".equalsIgnoreCase(Build.MANUFACTURER)) {
                return this;
            }
            // Only negative levels are recorded; zero and above return the builder unchanged.
            if (level >= 0) {
                return this;
            }
            beautyLevel = level;
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setMeiosPreviewFpsRange(int beginFameCount, int endFrameCount) {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "setMeiosPreviewFpsRange : " + beginFameCount + "-" + endFrameCount);
            }
            if (null == cameraDevice) {
                if (Logger.isEnabled()) {
                    Logger.e("BaseCameraImpl2", "You must open camera before setMeiosPreviewFpsRange.");
                }
                return this;
            }

            if (!"Meitu".equalsIgnoreCase(Build.MANUFACTURER)) {
                return this;
            }
            // Stored as given, with no range check.
            meiosFpsRange = new int[]{beginFameCount, endFrameCount};
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setMeiosOisEnabled(boolean open) {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "setMeiosOisEnabled : " + open);
            }
            if (null == cameraDevice) {
                if (Logger.isEnabled()) {
                    Logger.e("BaseCameraImpl2", "You must open camera before setMeiosOisEnabled.");
                }
                return this;
            }

            if (!"Meitu".equalsIgnoreCase(Build.MANUFACTURER)) {
                return this;
            }
            // Recorded only when the current camera's facing is not BACK_FACING.
            if (!"BACK_FACING".equals(getCameraInfo().getFacing())) {
                oisEnabled = open;
            }
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setPreviewSize(MTCamera.CameraDecision size) {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "setPreviewSize : " + size);
            }
            if (null == size) {
                if (Logger.isEnabled()) {
                    Logger.e("BaseCameraImpl2", "Preview size must not be null on set preview size.");
                }
                return this;
            }
            if (null == cameraDevice) {
                if (Logger.isEnabled()) {
                    Logger.e("BaseCameraImpl2", "You must open camera before set preview size.");
                }
                return this;
            }
            MTCamera.CameraSize oldSize = getCameraInfo().getCurrentPreviewSize();
            // Recorded only when it differs from the current preview size. It takes effect through
            // applyPreviewSize at the next startPreview.
            if (oldSize == null || !oldSize.equals(size)) {
                previewSize = size;
            }
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setPictureSize(MTCamera.CameraResult size) {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "setPictureSize : " + size);
            }
            if (null == cameraDevice) {
                if (Logger.isEnabled()) {
                    Logger.e("BaseCameraImpl2", "You must open camera before set picture size.");
                }
                return this;
            }
            if (null == size) {
                if (Logger.isEnabled()) {
                    Logger.e("BaseCameraImpl2", "Picture size must not be null.");
                }
                return this;
            }
            // Recorded only when it differs from the current picture size. prepareImageReader uses
            // it at the next startPreview.
            MTCamera.CameraSize oldSize = getCameraInfo().getCurrentPictureSize();
            if (oldSize == null || !oldSize.equals(size)) {
                pictureSize = size;
            }
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setPreviewFps(int[] fps) {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "setPreviewFps : ");
            }
            if (null == cameraDevice) {
                if (Logger.isEnabled()) {
                    Logger.e("BaseCameraImpl2", "You must open camera before setPreviewFps.");
                }
                return this;
            }

            // Stored without checks. A length other than two is skipped by applyFpsRange and
            // logged as an error by apply.
            previewFpsRange = fps;
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setExposure(int exposure) {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "setExposure : " + exposure);
            }
            if (null == cameraDevice) {
                if (Logger.isEnabled()) {
                    Logger.e("BaseCameraImpl2", "You must open camera before set Exposure value.");
                }
                return this;
            }
            // Requires exposure support and a value within the camera's range, inclusive at both
            // ends.
            if (getCameraInfo().isExposureSupported() && exposure <= getCameraInfo().getMaxExposure()
                    && exposure >= getCameraInfo().getMinExposure()) {
                exposureValue = exposure;
            }
            return this;
        }

        @Override
        public boolean apply() {
            if (Logger.isEnabled()) {
                Logger.d("BaseCameraImpl2", "apply");
            }
            // applyParameters returns true on every path that returns, so the else branch below is
            // reached only when the info is null.
            final boolean isSuccess = applyParameters();
            CameraInfoImpl2 info = BaseCameraImpl2.this.getCameraInfo();
            if (!isSuccess && Logger.isEnabled()) {
                Logger.w("BaseCameraImpl2", "apply but success is false.");
            }
            if (null == info && Logger.isEnabled()) {
                Logger.w("BaseCameraImpl2", "apply but camerainfo is null.");
            }
            // Accepted values become the camera info's current values. startPreview reloads flash,
            // focus, zoom, fps and exposure from that info, so settings applied before a session
            // exists still take effect when preview starts.
            if (isSuccess && info != null) {
                if (null != flashMode) {
                    info.flashMode = flashMode;
                    if (flashForce) {
                        BaseCameraImpl2.this.notifyFlashModeChanged(flashMode);
                    }
                    if (Logger.isEnabled()) {
                        Logger.d("BaseCameraImpl2", "Set flash mode: " + flashMode);
                    }
                }
                if (null != focusMode) {
                    info.focusMode = focusMode;
                    BaseCameraImpl2.this.notifyFocusModeChanged(focusMode);
                    if (Logger.isEnabled()) {
                        Logger.d("BaseCameraImpl2", "Set focus mode: " + focusMode);
                    }
                }
                if (null != previewSize) {
                    info.previewSize = previewSize;
                    // A new preview size may fire the prepared notification if it has not fired
                    // since the last reset.
                    checkPreviewReady();
                    notifyPreviewSizeChanged(previewSize);
                    if (Logger.isEnabled()) {
                        Logger.d("BaseCameraImpl2", "Set preview size: " + previewSize);
                    }
                }
                if (null != pictureSize) {
                    info.pictureSize = pictureSize;
                    notifyPictureSizeChanged(pictureSize);
                    if (Logger.isEnabled()) {
                        Logger.d("BaseCameraImpl2", "Set picture size: " + pictureSize);
                    }
                }
                if (zoomValue != -1) {
                    info.zoom = zoomValue;
                    if (Logger.isEnabled()) {
                        Logger.d("BaseCameraImpl2", "Set zoom value: " + zoomValue);
                    }
                }
                if (null != previewFpsRange) {
                    if (previewFpsRange.length > 1) {
                        if (Logger.isEnabled()) {
                            Logger.d("BaseCameraImpl2", "Set preview fps: " + previewFpsRange[0]
                                + "-" + previewFpsRange[1]);
                        }
                    } else {
                        if (Logger.isEnabled()) {
                            Logger.d("BaseCameraImpl2", "Set preview fps error params.");
                        }
                    }
                }
                if (null != exposureValue) {
                    info.exposure = exposureValue;
                    if (Logger.isEnabled()) {
                        Logger.d("BaseCameraImpl2", "Set exposure value: " + exposureValue);
                    }
                }
                if (videoStabilization != null) {
                    if (Logger.isEnabled()) {
                        Logger.d("BaseCameraImpl2", "Set video stabilization: " + videoStabilization);
                    }
                }
            } else if (Logger.isEnabled()) {
                if (null != flashMode) {
                    Logger.e("BaseCameraImpl2", "Failed to set flash mode: " + flashMode);
                }
                if (null != focusMode) {
                    Logger.e("BaseCameraImpl2", "Failed to set focus mode: " + focusMode);
                }
                if (null != previewSize) {
                    Logger.e("BaseCameraImpl2", "Failed to set preview size: " + previewSize);
                }
                if (null != pictureSize) {
                    Logger.e("BaseCameraImpl2", "Failed to set picture size: " + pictureSize);
                }
                if (zoomValue != -1) {
                    Logger.e("BaseCameraImpl2", "Failed to set zoom value: " + zoomValue);
                }
                if (null != exposureValue) {
                    Logger.e("BaseCameraImpl2", "Failed to set exposure value: " + exposureValue);
                }
                if (videoStabilization != null) {
                    Logger.e("BaseCameraImpl2", "Failed Set video stabilization: " + videoStabilization);
                }
            }

            return isSuccess;
        }
    }

    /**
     * Each call returns a new, empty builder; nothing changes until apply.
     */
    public ParametersBuilder newParametersBuilder() {
        return new ParametersBuilder();
    }

    private void setRepeatingRequest(final String commandName) {
        // Queued on the command executor, so it runs after any earlier command. Failures are
        // logged with the command name and never thrown to the caller.
        commandExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    captureSession.setRepeatingRequest(CameraDevice.TEMPLATE_PREVIEW, requestBuilder);
                } catch (Exception e) {
                    if (Logger.isEnabled()) {
                        Logger.e("BaseCameraImpl2", "setRepeatingRequest Exception In Action : "
                                + commandName);
                        Logger.e("BaseCameraImpl2", e);
                    }
                }
            }
        });
    }

    @Override
    public FocusExposureController getFocusController() {
        return meteringCallback;
    }

    @Override
    public boolean isOpened() {
        // False while an open is still pending; true only after onOpened adopts the device.
        return null != cameraDevice;
    }

    @Override
    public void setCameraOrientation(int cameraOrientation) {
        // no support
    }

    /**
     * 开启预览，开启预览之前需要保证有Surface
     */
    @Override
    public void startPreview() {
        if (Logger.isEnabled()) {
            Logger.d("BaseCameraImpl2", "startPreview");
        }
        // Both checks run on the calling thread and report an internal error instead of a camera
        // error.
        if (cameraDevice == null) {
            if (Logger.isEnabled()) {
                Logger.e("BaseCameraImpl2", "You must open camera before start preview.");
            }
            notifyInternalError("INTERNAL_START_PREVIEW_ERROR");
            return;
        }
        if (!surfaceReady) {
            if (Logger.isEnabled()) {
                Logger.e("BaseCameraImpl2", "You must set surface before start preview.");
            }
            notifyInternalError("INTERNAL_START_PREVIEW_ERROR");
            return;
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    {
                        // Records the start of the preview trace.
                        TraceCenter.getInstance().getPreviewTrace().start("start_preview");
                        // The old session is aborted and closed so the new session can take over
                        // the surfaces.
                        if (captureSession != null) {
                            captureSession.abortCaptures();
                            captureSession.closeSession();
                        }

                        notifyBeforeStartPreview();
                        // Buffer size and reader are set before the surface is taken, because
                        // getPreviewSurface wraps a new Surface for a texture.
                        applyPreviewSize();
                        prepareImageReader();
                        final Surface surface = getPreviewSurface();

                        try {
                            // Gives up with an internal error when paused, stopped, the host
                            // Activity is finishing, or either output surface is invalid.
                            if (paused || stopped || context != null && context instanceof Activity
                                    && ((Activity) context).isFinishing()
                                    || !surface.isValid() || !pictureReader.getSurface().isValid()) {
                                notifyInternalError("INTERNAL_START_PREVIEW_ERROR");
                                return;
                            }
                        } catch (Exception e) {
                            // 检查失败时继续创建会话
                        }
                        BuglyLogHelper.e("cmr2", "str_p");
                        // Clears the pause marker for this request. A pause after this point turns
                        // later failures into internal errors.
                        pauseRequested = false;
                        // The session has exactly two outputs: the preview surface and the JPEG
                        // reader surface. A null handler means the state callbacks run on the
                        // looper of the thread making this call.
                        cameraDevice.createCaptureSession(Arrays
                                        .asList(surface, pictureReader.getSurface()),
                                new CameraCaptureSession.StateCallback() {
                                    @Override
                                    public void onConfigured(CameraCaptureSession session) {
                                        if (Logger.isEnabled()) {
                                            Logger.d("BaseCameraImpl2", "startPreview createCaptureSession success.");
                                        }
                                        // Every later request and picture goes through this
                                        // wrapper on the camera handler.
                                        captureSession = new CaptureSessionWrapper(getCameraHandler(), session);

                                        try {
                                            // Builds requestBuilder first; the focus controller
                                            // and the picture capture copy below both depend on
                                            // it.
                                            startRepeatingRequest(surface);
                                            focusController = new AutoFocusController(commandExecutor,
                                                    captureSession, requestBuilder, focusAreas,
                                                    meteringAreas, captureCallback);
                                            // The still-capture request copies the preview builder
                                            // and targets the reader first, then the preview
                                            // surface, so preview keeps updating during a capture.
                                            RequestBuilderWrapper captureRequest =
                                                    new RequestBuilderWrapper(requestBuilder);
                                            captureRequest.addTarget(pictureReader.getSurface());
                                            captureRequest.addTarget(surface);

                                            // Saved JPEG bytes are wrapped in a PictureInfo and
                                            // passed to the picture-taken notification.
                                            PictureSaver pictureSaver = new PictureSaver(getCameraHandler(), pictureReader,
                                                    new PictureSaver.Callback() {
                                                @Override
                                                public void onPictureSaved(byte[] data) {
                                                    MTCamera.PictureInfo picture = new MTCamera.PictureInfo();
                                                    picture.data = data;
                                                    notifyJpegPictureTaken(picture);
                                                }
                                            });

                                            pictureController.setup(captureSession,
                                                    captureRequest, requestBuilder, pictureSaver,
                                                    focusListener);

                                            // The state holders are loaded from the camera info,
                                            // which is where apply stored settings made before
                                            // this session.
                                            if (null != getCameraInfo()) {
                                                flashModeState.set(getCameraInfo().flashMode);
                                                focusModeState.set(getCameraInfo().focusMode);
                                                Rect activeArrayRect = getCameraInfo().characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                                                // The crop helper is built from the sensor's active
                                                // array and the maximum zoom. The zoom value the
                                                // helper returns is written back as the current
                                                // zoom.
                                                scalerCropHelper = new ScalerCropHelper(activeArrayRect, getCameraInfo().getMaxZoom());
                                                getCameraInfo().zoom = scalerCropHelper.setZoom(getCameraInfo().zoom);

                                                applyFpsRange(getCameraInfo().previewFps, requestBuilder);
                                                exposureValueState.set(getCameraInfo().exposure);
                                            }

                                            // A failed first send is retried once. A second
                                            // failure goes to the error handling below.
                                            try {
                                                captureSession.setRepeatingRequest(CameraDevice.TEMPLATE_PREVIEW, requestBuilder);
                                            } catch (Exception ex) {
                                                captureSession.setRepeatingRequest(CameraDevice.TEMPLATE_PREVIEW, requestBuilder);
                                            }

                                            if (Logger.isEnabled()) {
                                                Logger.e("BaseCameraImpl2", "Success to start preview.");
                                            }
                                        } catch (Exception e) {
                                            // Failures after a pause count as internal errors;
                                            // otherwise START_PREVIEW_ERROR is reported and
                                            // previewing stays false.
                                            if (paused || pauseRequested) {
                                                notifyInternalError("INTERNAL_START_PREVIEW_ERROR");
                                                return;
                                            }
                                            if (Logger.isEnabled()) {
                                                Logger.e("BaseCameraImpl2", e);
                                            }
                                            notifyCameraError("START_PREVIEW_ERROR");
                                            return;
                                        } catch (Error e) {
                                            // Without a pause, an Error is reported and rethrown;
                                            // after a pause it is reported only as internal.
                                            if (!paused && !pauseRequested) {
                                                notifyCameraError("START_PREVIEW_ERROR");
                                                throw e;
                                            }
                                            notifyInternalError("INTERNAL_START_PREVIEW_ERROR");
                                            return;
                                        }
                                        // previewing becomes true only once every setup step and
                                        // the first repeating request have succeeded.
                                        previewing = true;
                                        notifyPreviewStarted();
                                    }

                                    @Override
                                    public void onConfigureFailed(CameraCaptureSession session) {
                                        if (Logger.isEnabled()) {
                                            Logger.e("BaseCameraImpl2", "Failed to start preview.");
                                        }
                                        notifyInternalError("INTERNAL_START_PREVIEW_ERROR");
                                    }
                                }, null);
                    }
                } catch (Exception e) {
                    // Exceptions while preparing or requesting the session are silent after a
                    // pause; otherwise they are reported as START_PREVIEW_ERROR.
                    if (paused || pauseRequested) {
                        return;
                    }
                    if (Logger.isEnabled()) {
                        Logger.e("BaseCameraImpl2", e);
                    }
                    notifyCameraError("START_PREVIEW_ERROR");
                } finally {
                    if (Logger.isEnabled()) {
                        Logger.d("BaseCameraImpl2", "Start preview.");
                    }
                }
            }
        });
    }

    @Override
    public void stopPreview() {
        if (Logger.isEnabled()) {
            Logger.d("BaseCameraImpl2", "stopPreview");
        }
        // Ignored unless a preview was started successfully.
        if (!previewing) {
            if (Logger.isEnabled()) {
                Logger.e("BaseCameraImpl2", "You must start preview before stop preview.");
            }
            return;
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BuglyLogHelper.e("cmr2", "stp_p");
                    // Dropping queued commands keeps earlier repeating or focus requests from
                    // running after the stop.
                    commandExecutor.getQueue().clear();
                    focusController.cancelAutoFocus();
                    if (Logger.isEnabled()) {
                        Logger.d("BaseCameraImpl2", "Stop preview.");
                    }
                    notifyBeforeStopPreview();
                    captureSession.stopRepeating();
                } catch (Exception e) {
                    if (Logger.isEnabled()) {
                        Logger.e("BaseCameraImpl2", "Failed to stop preview: "  + e.getMessage());
                    }
                } finally {
                    // Preview is marked stopped and reported even if stopping the session failed.
                    previewing = false;
                    notifyPreviewStopped();
                }
            }
        });
    }

    @Override
    public void closeCamera() {
        // The autofocus cancel notification fires on the caller's thread, before the close is
        // queued.
        if (focusPending) {
            notifyAutoFocusCanceled();
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                if (Logger.isEnabled()) {
                    Logger.d("BaseCameraImpl2", "closeCamera");
                }
                // A later open starts with a full set of retries.
                openRetryCount = 0;
                try {
                    BuglyLogHelper.e("cmr2", "cc");
                    if (retryTask != null) {
                        removeFromCameraThread(retryTask);
                        retryTask = null;
                    }
                    // Session release errors are ignored so that the device is still closed.
                    if (captureSession != null) {
                        captureSession.release();
                    }
                } catch (Exception e) {
                    // 忽略，继续关闭相机
                }
                try {
                    if (cameraDevice != null) {
                        cameraDevice.close();
                    }
                } catch (Exception e) {
                    if (Logger.isEnabled()) {
                        Logger.e("BaseCameraImpl2", e);
                    }
                } finally {
                    if (Logger.isEnabled()) {
                        Logger.d("BaseCameraImpl2", "On camera closed.");
                    }
                    // Runs even when closing the device throws, so every resource and flag is
                    // reset and listeners always get closed.
                    if (pictureController != null) {
                        pictureController.release();
                    }
                    if (commandExecutor != null) {
                        commandExecutor.shutdown();
                    }
                    commandExecutor = null;
                    cameraDevice = null;
                    requestBuilder = null;
                    if (getCameraInfo() != null) {
                        getCameraInfo().release();
                    }
                    currentCameraInfo = null;
                    surfaceReady = false;
                    previewStarting = false;
                    focusPending = false;
                    surfaceHolder = null;
                    surfaceTexture = null;
                    if (previewTextureSurface != null) {
                        previewTextureSurface.release();
                        previewTextureSurface = null;
                    }
                    // Areas, exposure and AE lock return to their initial values. Flash and focus
                    // are reloaded from camera info at the next preview start.
                    meteringAreas.set(null);
                    focusAreas.set(null);
                    exposureValueState.set(0);
                    aeLockState.set(Boolean.FALSE);
                    if (pictureReader != null) {
                        pictureReader.close();
                        pictureReader = null;
                    }
                    notifyCameraClosed();
                    // Opening the lock last lets a waiting timed openCamera proceed only after the
                    // device and every resource have been released.
                    openLock.open();
                }
            }
        });
    }

    @Override
    public BaseCamera.ParametersEditor editParameters() {
        // Returns a new, empty builder each time; changes take effect only when apply is called on
        // it.
        return newParametersBuilder();
    }
}
