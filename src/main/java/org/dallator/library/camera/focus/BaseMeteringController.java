/*
 * Base for tap-driven focus and exposure controllers: it tracks the camera and its info between
 * onFlashModeChanged and onCameraIdle, forwards focus, lock and parameter requests to a
 * FocusExposureController, and passes focus lifecycle events to the camera callbacks taken from
 * that controller. After a successful parameter write it tells each registered MeteringListener
 * which areas were applied. It also schedules work on the camera's Handler thread. setController
 * has to be called before any method that reaches the controller, since those methods use it
 * without a null check. Subclasses add their touch handling and a log tag.
 */
package org.dallator.library.camera.focus;

import android.graphics.Rect;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.dallator.library.camera.CameraInfoImpl;
import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.basecamera.BaseCamera;
import org.dallator.library.camera.node.listener.CaptureEventListener;
import org.dallator.library.camera.util.Logger;

public abstract class BaseMeteringController implements FocusControl, CaptureEventListener {

    /**
     * Set by onFlashModeChanged and cleared by onCameraIdle; while camera is null, the
     * runOnCameraThread helpers drop their work.
     */
    protected MTCamera.CameraInfo cameraInfo;
    protected MTCamera camera;
    private FocusExposureController controller;
    /**
     * Captured once in setController; the onFocus* and onMeteringStart helpers skip silently while
     * it is null.
     */
    private BaseCamera.CameraCallbacks baseCallback;
    /**
     * Duplicates are kept, so a listener added twice is notified twice per change.
     */
    private ArrayList<MeteringListener> listeners = new ArrayList<MeteringListener>();

    @Override
    public void onCameraIdle() {
        // State is cleared first, then listeners are notified with null lists, so listeners such
        // as FaceFocusExposure reset their own metering flags when the camera goes idle.
        camera = null;
        cameraInfo = null;
        notifyMeteringAreas(true, null, true, null);
    }

    protected List<MTCamera.FocusArea> calculateMeteringAreas(int x, int y, Rect contentRect,
                                                              int halfWidth, int halfHeight, int sensorOrientation, MTCamera.CameraInfo cameraInfo) {
        // The cast requires every CameraInfo passed here to be a CameraInfoImpl; any other
        // implementation throws ClassCastException.
        CameraInfoImpl cameraInstance = (CameraInfoImpl) cameraInfo;
        return cameraInstance.calculateAreas(x, y, contentRect,
                halfWidth, halfHeight, sensorOrientation);
    }

    protected void startCapture() {
        controller.startFocus();
    }

    @Override
    public void onFlashModeChanged(MTCamera camera, MTCamera.CameraInfo cameraInfo) {
        this.camera = camera;
        this.cameraInfo = cameraInfo;
    }

    @Override
    public void onCaptureStarted() {

    }

    @Override
    public void onCaptureFinished() {

    }

    public void addListener(MeteringListener listener) {
        listeners.add(listener);
    }

    protected void registerCallback(FocusExposureController.ExposureCallback callback) {
        controller.setCallback(callback);
    }

    @Override
    public void setController(FocusExposureController controller) {
        this.controller = controller;
        baseCallback = controller.getCameraCallback();
    }

    /**
     * For each listener, the focus flag routes focusAreas to onMeteringAreasCleared and the
     * metering flag routes meteringAreas to onMeteringAreasSet; both calls may receive null.
     */
    protected void notifyMeteringAreas(boolean updateFocusAreas, List<MTCamera.FocusArea> focusAreas, boolean updateMeteringAreas,
                                       List<MTCamera.FocusArea> meteringAreas) {
        if (!listeners.isEmpty()) {
            for (MeteringListener listener : listeners) {
                if (updateFocusAreas) {
                    listener.onMeteringAreasCleared(focusAreas);
                }
                if (updateMeteringAreas) {
                    listener.onMeteringAreasSet(meteringAreas);
                }
            }
        }
    }

    @Override
    public void onPreviewStarted() {

    }

    @Override
    public void onPreviewStopped() {

    }

    protected boolean applyParameters(boolean updateFocusAreas, boolean hasFocusAreas, List<MTCamera.FocusArea> focusAreas, boolean updateMeteringAreas,
                                      List<MTCamera.FocusArea> meteringAreas, boolean updateFocusMode, String mode) {
        // Listeners are told only when the controller reports success, so a failed write leaves
        // their view of the areas unchanged.
        boolean ret = controller.applyParameters(updateFocusAreas, hasFocusAreas, focusAreas, updateMeteringAreas, meteringAreas, updateFocusMode, mode);
        if (ret) {
            // hasFocusAreas, not updateFocusAreas, decides the focus notification: a call that
            // clears focus areas, passing updateFocusAreas true with no areas, notifies only about
            // metering.
            notifyMeteringAreas(hasFocusAreas, focusAreas, updateMeteringAreas, meteringAreas);
        }
        return ret;
    }

    @Override
    public void onCaptureFailed(String message) {

    }

    @Override
    public void onSaved(String path) {

    }

    protected void setExposureLock(boolean lock) {
        controller.setExposureLock(lock);
    }

    protected void cancelFocus() {
        controller.cancelFocus();
    }

    @Override
    public void setFocusCallback(MTCamera.FocusArea focusCallback) {
    }

    @Override
    public void getResult(MTCamera.CameraInfo cameraInfo) {

    }

    @Override
    public void onAutoFocusStart() {

    }

    @Override
    public void onAutoFocusEnd() {

    }

    protected void onFocusLocked() {
        if (baseCallback != null) {
            baseCallback.onFocusLocked();
        }
    }

    protected void onFocusFinished() {
        if (baseCallback != null) {
            baseCallback.onFocusFinished();
        }
    }

    protected void onMeteringStart() {
        if (baseCallback != null) {
            baseCallback.onMeteringStart();
        }
    }

    protected void onFocusStart() {
        if (baseCallback != null) {
            baseCallback.onFocusStart();
        }
    }

    @Override
    public void onFocusAreaChanged(MTCamera.FocusArea newCallback, MTCamera.FocusArea oldCallback) {

    }

    @Override
    public void onZoomStart() {

    }

    @Override
    public void onZoomEnd() {

    }

    /**
     * Posts to the camera Handler; with no camera or no handler the runnable is dropped and only a
     * debug log is written, so callers get no signal that nothing ran.
     */
    protected void runOnCameraThread(Runnable runnable) {
        if (camera == null) {
            if (Logger.isEnabled()) {
                Logger.d(getTag(), "runOnCameraThread camera is null");
            }
            return;
        }

        Handler handler = camera.getCameraHandler();
        if (handler == null) {
            if (Logger.isEnabled()) {
                Logger.d(getTag(), "runOnCameraThread cameraHandler is null");
            }
            return;
        }
        handler.post(runnable);
    }

    /**
     * Uses the same guards as runOnCameraThread; removeCallbacks only matches the same Runnable
     * instance that was posted.
     */
    protected void removeOnCameraThread(Runnable runnable) {
        if (camera == null) {
            if (Logger.isEnabled()) {
                Logger.d(getTag(), "removeOnCameraThread camera is null");
            }
            return;
        }

        Handler handler = camera.getCameraHandler();
        if (handler == null) {
            if (Logger.isEnabled()) {
                Logger.d(getTag(), "removeOnCameraThread cameraHandler is null");
            }
            return;
        }
        handler.removeCallbacks(runnable);
    }

    protected void runOnCameraThreadDelay(Runnable runnable, long delay) {
        if (camera == null) {
            if (Logger.isEnabled()) {
                Logger.d(getTag(), "runOnCameraThreadDelay camera is null");
            }
            return;
        }

        Handler handler = camera.getCameraHandler();
        if (handler == null) {
            if (Logger.isEnabled()) {
                Logger.d(getTag(), "runOnCameraThreadDelay cameraHandler is null");
            }
            return;
        }
        handler.postDelayed(runnable, delay);
    }

    protected abstract String getTag();

    public interface MeteringListener {

        void onMeteringAreasSet(List<MTCamera.FocusArea> focusAreas);

        void onMeteringAreasCleared(List<MTCamera.FocusArea> focusAreas);
    }

}
