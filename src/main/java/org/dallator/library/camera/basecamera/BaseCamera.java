package org.dallator.library.camera.basecamera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.focus.FocusExposureController;

/**
 * A camera backend: opens a device, feeds a preview surface, focuses and captures. Every call returns at once; the
 * work runs on {@link #getCameraHandler()} and its outcome comes back through the listeners.
 */
public interface BaseCamera {

    void openCamera(String id);

    void openCamera(String id, long maxWait);

    void closeCamera();

    void release();

    void startPreview();

    void stopPreview();

    /**
     * Captures a JPEG; the data arrives at {@link ResultListener#onJpegPictureTaken}.
     *
     * @param rotation    JPEG rotation in degrees
     * @param mirror      whether the picture is to be mirrored (front camera)
     * @param afterFocus  whether to focus first
     */
    void takePicture(int rotation, boolean mirror, boolean afterFocus);

    void autoFocus(int focusMode, int focusTimeout, Rect focusingRect, int msgId, int areaSize, boolean afterFF);

    void autoFocus(int focusMode, int focusTimeout, Rect focusingRect, int msgId, int areaSize, boolean afterFF,
                   boolean magicFocus);

    void setSurfaceTexture(SurfaceTexture texture);

    void setSurfaceHolder(SurfaceHolder holder);

    void setDisplayOrientation(int orientation);

    void setDeviceOrientation(int orientation);

    void setJpegOrientation(int orientation);

    ParametersEditor editParameters();

    Camera.Parameters getCameraParameters();

    CameraSettings getCameraSettings();

    FocusExposureController getFocusExposureController();

    Handler getCameraHandler();

    boolean hasFrontCamera();

    boolean hasBackCamera();

    String getFrontCameraId();

    String getBackCameraId();

    boolean isFrontCameraOpened();

    boolean isBackCameraOpened();

    boolean isCameraOpened();

    int getCameraCount();

    void backToOpened();

    void tryOpenPreviewCallbackWithBuffer();

    void tryClosePreviewCallbackWithBuffer();

    boolean addCallbackFilter(CallbackFilter callbackFilter);

    void removeCallbackFilter(CallbackFilter callbackFilter);

    void addOpenListener(OpenListener listener);

    void removeOpenListener(OpenListener listener);

    void addPreviewListener(PreviewListener listener);

    void removePreviewListener(PreviewListener listener);

    void addFocusListener(FocusListener listener);

    void removeFocusListener(FocusListener listener);

    void addErrorListener(ErrorListener listener);

    void removeErrorListener(ErrorListener listener);

    void addResultListener(ResultListener listener);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    /**
     * Settings of the opened camera.
     */
    interface CameraSettings extends MTCamera.CameraInfo {
    }

    /**
     * Parameter changes gathered and applied together by {@link #apply()}.
     */
    interface ParametersEditor {
        ParametersEditor setFlashMode(String flashMode);

        ParametersEditor setFocusMode(String focusMode);

        ParametersEditor setZoom(float zoom);

        ParametersEditor setPreviewSize(MTCamera.CameraDecision size);

        ParametersEditor setPictureSize(MTCamera.CameraResult size);

        ParametersEditor setSceneMode(String sceneMode);

        ParametersEditor setPreviewFps(int[] fpsRange);

        ParametersEditor setVideoStabilization(boolean enabled);

        boolean apply();
    }

    interface OpenListener {
        void onCameraOpenSuccess(BaseCamera camera, MTCamera.CameraInfo info);

        void onCameraOpenFailed(BaseCamera camera, String reason);

        /**
         * Sizes and parameters are set; a surface may now be attached and the preview started.
         */
        void onCameraPrepared(BaseCamera camera);

        void onCameraClosed(BaseCamera camera);

        void onCameraResult(MTCamera.CameraResult pictureSize);

        void onCameraDecision(MTCamera.CameraDecision previewSize);
    }

    interface PreviewListener {
        void onPreviewStarting(BaseCamera camera);

        void onPreviewStarted(BaseCamera camera);

        void onPreviewStopping(BaseCamera camera);

        void onPreviewStopped(BaseCamera camera);

        void onCaptureStarted();

        void onCaptureFinished();

        void onCaptureFailed();
    }

    interface FocusListener {
        void onAutoFocusStart();

        void onAutoFocusSuccess();

        void onAutoFocusFailed();

        void onAutoFocusCanceled();
    }

    interface ErrorListener {
        /**
         * @param error one of {@link MTCamera.ErrorCodes}
         */
        void onError(String error);

        void onInternalError(String reason);

        void onCameraWarning(String value);

        void onCameraMessage(String value);

        void onCameraEvent(MTCamera.CameraEvent cameraEvent);
    }

    interface ResultListener {
        void onShutter();

        void onJpegPictureTaken(MTCamera.PictureInfo pictureInfo);
    }

    /**
     * Receives preview frames while the preview callback is open.
     *
     * @return true when the frame was taken
     */
    interface CallbackFilter {
        boolean onPreviewFrame(byte[] data, int width, int height);
    }

    /**
     * Steps of a focus or metering run, told to the focus controllers.
     */
    interface CameraCallbacks {
        void onFocusStart();

        void onFocusLocked();

        void onFocusFinished();

        void onMeteringStart();
    }
}
