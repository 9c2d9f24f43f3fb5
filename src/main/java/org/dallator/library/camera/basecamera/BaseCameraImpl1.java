/*
 * Drives a camera1 device for the BaseCamera contract by posting open, close, preview, surface and
 * capture work to the shared camera handler, then fanning the outcome out to the listener lists.
 * An open reads the device info, builds a CameraInfoImpl from it, and calls onCameraOpenSuccess
 * and then onCameraPrepared in the same task, so listeners can set sizes through editParameters
 * before a surface is attached and startPreview is asked for. The camera, cameraInfo and
 * previewing fields are the state shared by the posted tasks, the Editor and the FocusController.
 * Some methods, such as setDisplayOrientation, the preview callback methods and the focus
 * controller, act on the caller's thread instead of posting. A capture writes the rotation into
 * the parameters, may focus first, restarts the preview, and hands listeners a PictureInfo with
 * the EXIF orientation still left to apply.
 */
package org.dallator.library.camera.basecamera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dallator.library.camera.CameraInfoImpl;
import org.dallator.library.camera.CameraRuntime;
import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.focus.FocusExposureController;
import org.dallator.library.camera.util.AudioConfig;
import org.dallator.library.camera.util.Logger;

/**
 * The camera1 backend, over {@link android.hardware.Camera}. Device calls run on the shared camera thread of
 * {@link CameraRuntime}; listeners are called on that thread.
 */
public class BaseCameraImpl1 implements BaseCamera {

    private static final String TAG = "BaseCameraImpl1";

    private final Context context;
    /**
     * Posted runnables run in the order they were posted, so an open, a surface, a start and a
     * close queued in that order reach the device in that order.
     */
    private final Handler handler = CameraRuntime.getInstance().getHandler();
    /**
     * Copy-on-write lists let listeners be added or removed from other threads, or from inside a
     * callback, while a loop walks a snapshot of the list.
     */
    private final List<OpenListener> openListeners = new CopyOnWriteArrayList<>();
    private final List<PreviewListener> previewListeners = new CopyOnWriteArrayList<>();
    private final List<FocusListener> focusListeners = new CopyOnWriteArrayList<>();
    private final List<ErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<ResultListener> resultListeners = new CopyOnWriteArrayList<>();
    /**
     * Filters are tried in insertion order; the first one that returns true stops the chain for
     * that frame.
     */
    private final List<CallbackFilter> callbackFilters = new CopyOnWriteArrayList<>();
    /**
     * This one instance is returned by getFocusExposureController and also carries out autoFocus.
     */
    private final FocusController focusController = new FocusController();

    /**
     * Volatile because posted tasks write it and query methods read it from any thread; methods
     * copy it to a local first, so a close that clears the field cannot turn their reference null
     * halfway through.
     */
    private volatile Camera camera;
    /**
     * True after a successful startPreview, and false after stopPreview, a close, or a failed
     * restart in apply; Editor.apply reads it to decide whether a new preview size needs the
     * preview stopped.
     */
    private volatile boolean previewing;
    private volatile CameraInfoImpl cameraInfo;
    /**
     * Stored as given and copied into each PictureInfo when the JPEG arrives.
     */
    private int deviceOrientation;
    private int jpegOrientation;

    public BaseCameraImpl1(Context context) {
        this.context = context;
    }

    /**
     * Scans indices 0 to count-1 and returns the first matching index as a decimal string, for
     * example "1" when the front camera sits at index 1. Returns null when no camera faces that
     * way. One CameraInfo is reused for every index.
     */
    private String findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return String.valueOf(i);
            }
        }
        return null;
    }

    @Override
    public void openCamera(final String id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Opening while a device is open closes it first, so onCameraClosed for the old
                // device comes before the result for the new one.
                if (camera != null) {
                    closeCameraNow();
                }
                // Ids are decimal indices such as those from findCameraId, for example "0".
                int cameraId = Integer.parseInt(id);
                try {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(cameraId, info);
                    // Camera.open throws a RuntimeException when the device is busy or missing; it
                    // is caught below together with failures of the following setup steps.
                    camera = Camera.open(cameraId);
                    // The shutter sound follows AudioConfig at open, and it is set again before
                    // each capture.
                    camera.enableShutterSound(AudioConfig.isEnabled());
                    cameraInfo = new CameraInfoImpl(cameraId, info);
                    // Holds a snapshot of the device parameters; it is refreshed after every
                    // successful setParameters in this class.
                    cameraInfo.setParameters(camera.getParameters());
                } catch (RuntimeException e) {
                    Logger.e(TAG, "Failed to open camera " + id, e);
                    // A device can be open here when a later step failed, for example
                    // getParameters, so it is released before the fields are cleared.
                    if (camera != null) {
                        camera.release();
                    }
                    camera = null;
                    cameraInfo = null;
                    // The failure is reported twice: as onCameraOpenFailed to open listeners, then
                    // as onError to error listeners.
                    for (OpenListener l : openListeners) {
                        l.onCameraOpenFailed(BaseCameraImpl1.this, MTCamera.ErrorCodes.OPEN_CAMERA_ERROR);
                    }
                    notifyError(MTCamera.ErrorCodes.OPEN_CAMERA_ERROR);
                    return;
                }
                for (OpenListener l : openListeners) {
                    l.onCameraOpenSuccess(BaseCameraImpl1.this, cameraInfo);
                }
                // The open listeners have set sizes and modes by now.
                if (camera != null) {
                    // onCameraPrepared follows onCameraOpenSuccess in the same posted task, so no
                    // other queued camera work runs between them.
                    for (OpenListener l : openListeners) {
                        l.onCameraPrepared(BaseCameraImpl1.this);
                    }
                }
            }
        });
    }

    /**
     * Camera1 opens synchronously, so the wait limit has nothing to bound.
     */
    @Override
    public void openCamera(String id, long maxWait) {
        openCamera(id);
    }

    @Override
    public void closeCamera() {
        // The close is queued behind earlier posted work, so an open that is still pending runs
        // first and is then closed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeCameraNow();
            }
        });
    }

    /**
     * Called only from posted tasks on the camera handler. The preview callback is cleared before
     * stop and release, so no frame is delivered for a device being released.
     */
    private void closeCameraNow() {
        Camera c = camera;
        if (c == null) {
            return;
        }
        try {
            c.setPreviewCallback(null);
            c.stopPreview();
            c.release();
        } catch (RuntimeException e) {
            Logger.e(TAG, "Failed to close camera", e);
            notifyError(MTCamera.ErrorCodes.CLOSE_CAMERA_ERROR);
        }
        // The fields are cleared and onCameraClosed still fires even when release threw, so the
        // object always reads as closed afterwards. cameraInfo is kept.
        camera = null;
        previewing = false;
        for (OpenListener l : openListeners) {
            l.onCameraClosed(this);
        }
    }

    @Override
    public void release() {
        // Only queues a close; the listener and filter lists stay as they are.
        closeCamera();
    }

    @Override
    public void startPreview() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Camera c = camera;
                if (c == null) {
                    return;
                }
                // onPreviewStarting fires before the device call. On failure listeners get
                // onInternalError and then onError, with no onPreviewStarted, and previewing keeps
                // its old value.
                for (PreviewListener l : previewListeners) {
                    l.onPreviewStarting(BaseCameraImpl1.this);
                }
                try {
                    c.startPreview();
                    previewing = true;
                } catch (RuntimeException e) {
                    Logger.e(TAG, "Failed to start preview", e);
                    for (ErrorListener l : errorListeners) {
                        l.onInternalError(MTCamera.PreviewErrorCodes.INTERNAL_START_PREVIEW_ERROR);
                    }
                    notifyError(MTCamera.ErrorCodes.START_PREVIEW_ERROR);
                    return;
                }
                for (PreviewListener l : previewListeners) {
                    l.onPreviewStarted(BaseCameraImpl1.this);
                }
            }
        });
    }

    @Override
    public void stopPreview() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Camera c = camera;
                if (c == null) {
                    return;
                }
                // On failure onPreviewStopping has already fired, previewing stays unchanged, and
                // onPreviewStopped is skipped.
                for (PreviewListener l : previewListeners) {
                    l.onPreviewStopping(BaseCameraImpl1.this);
                }
                try {
                    c.stopPreview();
                    previewing = false;
                } catch (RuntimeException e) {
                    Logger.e(TAG, "Failed to stop preview", e);
                    notifyError(MTCamera.ErrorCodes.STOP_PREVIEW_ERROR);
                    return;
                }
                for (PreviewListener l : previewListeners) {
                    l.onPreviewStopped(BaseCameraImpl1.this);
                }
            }
        });
    }

    @Override
    public void takePicture(final int rotation, final boolean mirror, final boolean afterFocus) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Camera c = camera;
                // With no device, listeners get onCaptureFailed and onCaptureFinished without an
                // earlier onCaptureStarted.
                if (c == null) {
                    captureFailed();
                    return;
                }
                for (PreviewListener l : previewListeners) {
                    l.onCaptureStarted();
                }
                try {
                    Camera.Parameters params = c.getParameters();
                    // The rotation is written through setRotation before the capture;
                    // remainingExif later works out how much of it the device did not apply.
                    params.setRotation(rotation);
                    c.setParameters(params);
                    c.enableShutterSound(AudioConfig.isEnabled());
                    // Focus is tried only when asked and when the device supports auto focus. The
                    // capture then runs from the focus callback whether focus succeeded or not.
                    if (afterFocus && cameraInfo.isAutoFocusSupported()) {
                        c.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera cam) {
                                capture(cam, rotation, mirror);
                            }
                        });
                    } else {
                        capture(c, rotation, mirror);
                    }
                } catch (RuntimeException e) {
                    Logger.e(TAG, "Failed to take picture", e);
                    captureFailed();
                }
            }
        });
    }

    /**
     * The shutter callback forwards onShutter, no raw-data callback is asked for, and the JPEG
     * callback builds the PictureInfo. A takePicture that throws ends in captureFailed.
     */
    private void capture(final Camera c, final int rotation, final boolean mirror) {
        try {
            c.takePicture(new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                    for (ResultListener l : resultListeners) {
                        l.onShutter();
                    }
                }
            }, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    MTCamera.PictureInfo info = new MTCamera.PictureInfo();
                    info.data = data;
                    info.rotation = rotation;
                    // exifRotation keeps the requested degrees, while exif holds the orientation
                    // code still left to apply.
                    info.exifRotation = rotation;
                    info.exif = remainingExif(data, rotation, mirror);
                    info.deviceOrientation = deviceOrientation;
                    info.needMirror = mirror;
                    // Null when cameraInfo is not set at the moment the JPEG arrives.
                    info.aspectRatio = cameraInfo != null ? cameraInfo.getAspectRatio() : null;
                    for (ResultListener l : resultListeners) {
                        l.onJpegPictureTaken(info);
                    }
                    // Camera1 stops the preview after a capture; it is started again here.
                    try {
                        // A failed restart is only logged; onCaptureFinished still fires and
                        // previewing is not changed.
                        cam.startPreview();
                    } catch (RuntimeException e) {
                        Logger.e(TAG, "Failed to restart preview", e);
                    }
                    for (PreviewListener l : previewListeners) {
                        l.onCaptureFinished();
                    }
                }
            });
        } catch (RuntimeException e) {
            Logger.e(TAG, "Failed to capture", e);
            captureFailed();
        }
    }

    /**
     * The EXIF orientation code that still turns the JPEG upright and, when asked, mirrors it. Camera1 may
     * honour setRotation in the EXIF tag (which the image loader applies), by turning the bytes, or not at
     * all; only the turn left over counts. E.g. 800x600 bytes without a tag at 90 degrees give 6, mirrored 7.
     */
    static int remainingExif(byte[] data, int rotation, boolean mirror) {
        // Starts from the requested degrees; with null or empty data the byte checks are skipped,
        // so null data at 180 gives ROTATE_180.
        int turn = rotation;
        if (data != null && data.length > 0) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Only width and height are decoded, so no pixel memory is allocated.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            // An absent or unreadable tag counts as normal.
            int tag = ExifInterface.ORIENTATION_NORMAL;
            try {
                tag = new ExifInterface(new ByteArrayInputStream(data))
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException e) {
                Logger.e(TAG, "Unreadable EXIF", e);
            }
            // The turn is dropped when the device already wrote a tag above normal, or when a 90
            // or 270 request meets bytes that are already taller than wide. For example, 600x800
            // bytes at 90 give NORMAL, or FLIP_HORIZONTAL when mirrored.
            if (tag > ExifInterface.ORIENTATION_NORMAL || (rotation % 180 != 0 && bounds.outHeight > bounds.outWidth)) {
                turn = 0;
            }
        }
        // Mirrored turns map to the combined codes: 90 to TRANSVERSE, 180 to FLIP_VERTICAL, 270 to
        // TRANSPOSE. Any other value, including 0 or 45, falls to NORMAL or FLIP_HORIZONTAL.
        switch (turn) {
            case 90:
                return mirror ? ExifInterface.ORIENTATION_TRANSVERSE : ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return mirror ? ExifInterface.ORIENTATION_FLIP_VERTICAL : ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return mirror ? ExifInterface.ORIENTATION_TRANSPOSE : ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return mirror ? ExifInterface.ORIENTATION_FLIP_HORIZONTAL : ExifInterface.ORIENTATION_NORMAL;
        }
    }

    private void captureFailed() {
        // Two passes, so every listener sees the failure before any sees onCaptureFinished.
        for (PreviewListener l : previewListeners) {
            l.onCaptureFailed();
        }
        for (PreviewListener l : previewListeners) {
            l.onCaptureFinished();
        }
    }

    @Override
    public void autoFocus(int focusMode, int focusTimeout, Rect focusingRect, int msgId, int areaSize,
                          boolean afterFF) {
        // Same as the full form with magicFocus false.
        autoFocus(focusMode, focusTimeout, focusingRect, msgId, areaSize, afterFF, false);
    }

    /**
     * Focuses on focusingRect (camera coordinates) when the device takes focus areas, else on the whole frame.
     */
    @Override
    public void autoFocus(int focusMode, int focusTimeout, Rect focusingRect, int msgId, int areaSize,
                          boolean afterFF, boolean magicFocus) {
        // A null rect leaves areas null, which becomes hasFocusAreas false below.
        List<MTCamera.FocusArea> areas = null;
        if (focusingRect != null) {
            areas = new ArrayList<>();
            // One area is built from the rect with the value 1000; toAreas turns each FocusArea
            // into a Camera.Area.
            areas.add(new MTCamera.FocusArea(1000, focusingRect));
        }
        // Runs on the caller's thread. Only focus areas are updated: a null rect clears them with
        // setFocusAreas(null), and metering areas and the focus mode stay as they are.
        focusController.applyParameters(true, areas != null, areas, false, null, false, null);
        // Focus starts whether or not applyParameters succeeded.
        focusController.startFocus();
    }

    @Override
    public void setSurfaceTexture(final SurfaceTexture texture) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no open device the texture is dropped without a report, so it must be set
                // after the open succeeds, for example from onCameraPrepared.
                Camera c = camera;
                if (c == null) {
                    return;
                }
                try {
                    c.setPreviewTexture(texture);
                } catch (Exception e) {
                    Logger.e(TAG, "Failed to set preview texture", e);
                    notifyError(MTCamera.ErrorCodes.SET_SURFACE_ERROR);
                }
            }
        });
    }

    @Override
    public void setSurfaceHolder(final SurfaceHolder holder) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // As with the texture, a holder set before the open succeeds is dropped.
                Camera c = camera;
                if (c == null) {
                    return;
                }
                try {
                    c.setPreviewDisplay(holder);
                } catch (Exception e) {
                    Logger.e(TAG, "Failed to set preview display", e);
                    notifyError(MTCamera.ErrorCodes.SET_SURFACE_ERROR);
                }
            }
        });
    }

    @Override
    public void setDisplayOrientation(int orientation) {
        // Runs on the caller's thread, not posted; cameraInfo records the same orientation next to
        // the device setting.
        Camera c = camera;
        if (c != null) {
            c.setDisplayOrientation(orientation);
            cameraInfo.setDisplayOrientation(orientation);
        }
    }

    @Override
    public void setDeviceOrientation(int orientation) {
        this.deviceOrientation = orientation;
    }

    @Override
    public void setJpegOrientation(int orientation) {
        this.jpegOrientation = orientation;
    }

    @Override
    public ParametersEditor editParameters() {
        // Each call gives a fresh Editor with nothing set, so any value not set before apply stays
        // as it is on the device.
        return new Editor();
    }

    @Override
    public Camera.Parameters getCameraParameters() {
        Camera c = camera;
        // Camera.getParameters builds a new Parameters object, so changes to it reach the device
        // only through setParameters.
        return c != null ? c.getParameters() : null;
    }

    @Override
    public CameraSettings getCameraSettings() {
        // Null before the first successful open and after a failed open. A close does not clear
        // it, so it keeps the last device's settings.
        return cameraInfo;
    }

    @Override
    public FocusExposureController getFocusExposureController() {
        return focusController;
    }

    @Override
    public Handler getCameraHandler() {
        return handler;
    }

    @Override
    public boolean hasFrontCamera() {
        // Both has-camera checks rescan the device list on every call.
        return getFrontCameraId() != null;
    }

    @Override
    public boolean hasBackCamera() {
        return getBackCameraId() != null;
    }

    @Override
    public String getFrontCameraId() {
        return findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    @Override
    public String getBackCameraId() {
        return findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    @Override
    public boolean isFrontCameraOpened() {
        // After a close, camera is null and this reads false, even though cameraInfo is still set.
        return camera != null && cameraInfo != null && cameraInfo.isFrontFacing();
    }

    @Override
    public boolean isBackCameraOpened() {
        return camera != null && cameraInfo != null && !cameraInfo.isFrontFacing();
    }

    @Override
    public boolean isCameraOpened() {
        return camera != null;
    }

    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * The device keeps its parameters; going back to opened is a state step of {@link StateCamera}.
     */
    @Override
    public void backToOpened() {
    }

    @Override
    public void tryOpenPreviewCallbackWithBuffer() {
        // Runs on the caller's thread. The preview size is read from cameraInfo at each frame, so
        // a size changed by apply is picked up. With no size known, no filter is called.
        final Camera c = camera;
        if (c == null) {
            return;
        }
        c.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                MTCamera.CameraDecision size = cameraInfo != null ? cameraInfo.getPreviewSize() : null;
                // With filters A and B, if A returns false then B gets the same frame; if A
                // returns true, B is skipped.
                for (CallbackFilter filter : callbackFilters) {
                    if (size != null && filter.onPreviewFrame(data, size.width, size.height)) {
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void tryClosePreviewCallbackWithBuffer() {
        Camera c = camera;
        if (c != null) {
            // closeCameraNow also clears the callback, so it need not be called before a close.
            c.setPreviewCallback(null);
        }
    }

    @Override
    public boolean addCallbackFilter(CallbackFilter callbackFilter) {
        // Duplicates are rejected; true only when the filter was newly added.
        return !callbackFilters.contains(callbackFilter) && callbackFilters.add(callbackFilter);
    }

    @Override
    public void removeCallbackFilter(CallbackFilter callbackFilter) {
        callbackFilters.remove(callbackFilter);
    }

    @Override
    public void addOpenListener(OpenListener listener) {
        // Each add method skips a listener that is already in its list, so adding twice does not
        // double the callbacks.
        if (!openListeners.contains(listener)) openListeners.add(listener);
    }

    @Override
    public void removeOpenListener(OpenListener listener) {
        openListeners.remove(listener);
    }

    @Override
    public void addPreviewListener(PreviewListener listener) {
        if (!previewListeners.contains(listener)) previewListeners.add(listener);
    }

    @Override
    public void removePreviewListener(PreviewListener listener) {
        previewListeners.remove(listener);
    }

    @Override
    public void addFocusListener(FocusListener listener) {
        if (!focusListeners.contains(listener)) focusListeners.add(listener);
    }

    @Override
    public void removeFocusListener(FocusListener listener) {
        focusListeners.remove(listener);
    }

    @Override
    public void addErrorListener(ErrorListener listener) {
        if (!errorListeners.contains(listener)) errorListeners.add(listener);
    }

    @Override
    public void removeErrorListener(ErrorListener listener) {
        errorListeners.remove(listener);
    }

    @Override
    public void addResultListener(ResultListener listener) {
        if (!resultListeners.contains(listener)) resultListeners.add(listener);
    }

    /**
     * Camera1 needs nothing on host start and resume; opening and closing are asked for separately.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Sends an ErrorCodes value to every error listener.
     */
    private void notifyError(String error) {
        for (ErrorListener l : errorListeners) {
            l.onError(error);
        }
    }

    /**
     * A null field means leave unchanged; Float and Boolean are boxed so that an unset value
     * differs from 0 or false.
     */
    private class Editor implements ParametersEditor {
        private String flashMode;
        private String focusMode;
        private Float zoom;
        private MTCamera.CameraDecision previewSize;
        private MTCamera.CameraResult pictureSize;
        private String sceneMode;
        /**
         * Passed as {min, max} in the camera1 units of frames per second times 1000, for example
         * {15000, 30000}.
         */
        private int[] fpsRange;
        private Boolean videoStabilization;

        @Override
        public ParametersEditor setSceneMode(String sceneMode) {
            this.sceneMode = sceneMode;
            return this;
        }

        @Override
        public ParametersEditor setPreviewFps(int[] fpsRange) {
            this.fpsRange = fpsRange;
            return this;
        }

        @Override
        public ParametersEditor setVideoStabilization(boolean enabled) {
            this.videoStabilization = enabled;
            return this;
        }

        @Override
        public ParametersEditor setFlashMode(String flashMode) {
            this.flashMode = flashMode;
            return this;
        }

        @Override
        public ParametersEditor setFocusMode(String focusMode) {
            this.focusMode = focusMode;
            return this;
        }

        @Override
        public ParametersEditor setZoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        @Override
        public ParametersEditor setPreviewSize(MTCamera.CameraDecision size) {
            this.previewSize = size;
            return this;
        }

        @Override
        public ParametersEditor setPictureSize(MTCamera.CameraResult size) {
            this.pictureSize = size;
            return this;
        }

        /**
         * Values the device does not list are left out. False when no camera is open or the device refuses them.
         */
        @Override
        public boolean apply() {
            // Snapshots both fields so a concurrent close cannot clear them mid-apply.
            Camera c = camera;
            CameraInfoImpl info = cameraInfo;
            if (c == null || info == null) {
                return false;
            }
            boolean restart = false;
            try {
                Camera.Parameters params = c.getParameters();
                // Flash and focus modes are checked against the lists in cameraInfo, which come
                // from the last parameters read; the scene mode is checked against the live
                // parameters.
                if (flashMode != null && info.getSupportedFlashModes().contains(flashMode)) {
                    params.setFlashMode(flashMode);
                }
                if (focusMode != null && info.getSupportedFocusModes().contains(focusMode)) {
                    params.setFocusMode(focusMode);
                }
                if (zoom != null && params.isZoomSupported()) {
                    // Clamped to 0 through getMaxZoom, then rounded to a whole step. With a max of
                    // 5, 7.6 gives 5; with a max of 10, 2.4 sets step 2 but records 2.4 in
                    // cameraInfo.
                    float step = Math.max(0, Math.min(params.getMaxZoom(), zoom));
                    params.setZoom(Math.round(step));
                    info.setZoom(step);
                }
                if (sceneMode != null && params.getSupportedSceneModes() != null
                        && params.getSupportedSceneModes().contains(sceneMode)) {
                    params.setSceneMode(sceneMode);
                }
                // Not checked against the supported ranges; the device rejects bad values in
                // setParameters, which drops every change of this editor.
                if (fpsRange != null) {
                    params.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
                }
                if (videoStabilization != null && params.isVideoStabilizationSupported()) {
                    params.setVideoStabilization(videoStabilization);
                }
                // A new preview size needs the preview stopped on camera1.
                restart = previewing && previewSize != null && !previewSize.equals(info.getPreviewSize());
                if (restart) {
                    c.stopPreview();
                }
                if (previewSize != null) {
                    params.setPreviewSize(previewSize.width, previewSize.height);
                }
                if (pictureSize != null) {
                    params.setPictureSize(pictureSize.width, pictureSize.height);
                }
                // All gathered changes go in one setParameters, so a refusal applies none of them.
                c.setParameters(params);
                // Re-read so cameraInfo shows what the device actually accepted, not what was
                // asked for.
                info.setParameters(c.getParameters());
                if (restart) {
                    c.startPreview();
                }
                return true;
            } catch (RuntimeException e) {
                Logger.e(TAG, "Failed to set parameters", e);
                // After a refused apply, a preview that was stopped for the size change is
                // restarted with the old parameters; if that fails too, previewing is cleared.
                if (restart) {
                    try {
                        c.startPreview();
                    } catch (RuntimeException ex) {
                        Logger.e(TAG, "Failed to restart preview", ex);
                        previewing = false;
                    }
                }
                return false;
            }
        }
    }

    /**
     * Runs on whichever thread calls it; nothing here is posted to the camera handler.
     */
    private class FocusController implements FocusExposureController {
        /**
         * Receives each focus outcome, reported as an exposure result after the focus listeners.
         */
        private ExposureCallback callback;

        @Override
        public void setCallback(ExposureCallback callback) {
            this.callback = callback;
        }

        @Override
        public void startFocus() {
            Camera c = camera;
            if (c == null) {
                return;
            }
            for (FocusListener l : focusListeners) {
                l.onAutoFocusStart();
            }
            try {
                // The success flag picks onAutoFocusSuccess or onAutoFocusFailed for each
                // listener, and the callback then gets the same flag.
                c.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera cam) {
                        for (FocusListener l : focusListeners) {
                            if (success) {
                                l.onAutoFocusSuccess();
                            } else {
                                l.onAutoFocusFailed();
                            }
                        }
                        if (callback != null) {
                            callback.onExposureResult(success);
                        }
                    }
                });
            } catch (RuntimeException e) {
                // When the device refuses the request, listeners get onAutoFocusFailed and the
                // callback is not called.
                Logger.e(TAG, "Failed to auto focus", e);
                for (FocusListener l : focusListeners) {
                    l.onAutoFocusFailed();
                }
            }
        }

        /**
         * Camera1 reports focus steps through the focus listeners only.
         */
        @Override
        public CameraCallbacks getCameraCallback() {
            return null;
        }

        @Override
        public void setExposureLock(boolean lock) {
            Camera c = camera;
            if (c == null) {
                return;
            }
            Camera.Parameters params = c.getParameters();
            // When the device has no exposure lock this does nothing, and cameraInfo is not
            // refreshed here.
            if (params.isAutoExposureLockSupported()) {
                params.setAutoExposureLock(lock);
                c.setParameters(params);
            }
        }

        @Override
        public void cancelFocus() {
            Camera c = camera;
            if (c != null) {
                // Listeners hear onAutoFocusCanceled whenever a device is open, even if no focus
                // was running.
                c.cancelAutoFocus();
                for (FocusListener l : focusListeners) {
                    l.onAutoFocusCanceled();
                }
            }
        }

        @Override
        public boolean applyParameters(boolean updateFocusAreas, boolean hasFocusAreas,
                                       List<MTCamera.FocusArea> focusAreas, boolean updateMeteringAreas,
                                       List<MTCamera.FocusArea> meteringAreas, boolean updateFocusMode, String mode) {
            Camera c = camera;
            if (c == null) {
                return false;
            }
            try {
                Camera.Parameters params = c.getParameters();
                // Each area group is written only when asked for and when the device takes at
                // least one area of that kind; the focus mode is set only when the device lists
                // it.
                if (updateFocusAreas && params.getMaxNumFocusAreas() > 0) {
                    params.setFocusAreas(hasFocusAreas ? toAreas(focusAreas) : null);
                }
                if (updateMeteringAreas && params.getMaxNumMeteringAreas() > 0) {
                    params.setMeteringAreas(toAreas(meteringAreas));
                }
                if (updateFocusMode && mode != null && params.getSupportedFocusModes() != null
                        && params.getSupportedFocusModes().contains(mode)) {
                    params.setFocusMode(mode);
                }
                c.setParameters(params);
                // Keeps cameraInfo in step with what the device accepted.
                cameraInfo.setParameters(c.getParameters());
                return true;
            } catch (RuntimeException e) {
                Logger.e(TAG, "Failed to apply focus parameters", e);
                return false;
            }
        }

        private List<Camera.Area> toAreas(List<MTCamera.FocusArea> areas) {
            // Null or empty gives null, which camera1 takes as letting the device choose its own
            // areas.
            if (areas == null || areas.isEmpty()) {
                return null;
            }
            List<Camera.Area> result = new ArrayList<>();
            for (MTCamera.FocusArea area : areas) {
                // Each FocusArea becomes a Camera.Area over its rect, with its index passed as the
                // area weight; camera1 expects rects in its -1000 to 1000 space.
                result.add(new Camera.Area(area.rect, area.index));
            }
            return result;
        }
    }
}
