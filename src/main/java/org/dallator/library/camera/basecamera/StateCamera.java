/*
 * Wraps a BaseCamera and tracks a string state machine so that opening, closing, preview and
 * capture requests reach the wrapped camera only in states where they apply. Lifecycle requests
 * become CameraAction objects that are posted to the camera's Handler and appended to a deque.
 * ActionExecutor looks only at the head: it plays the head once isEnabled passes, drops it after
 * about a second otherwise, and reposts itself until the deque is empty. Focus and extra-parameter
 * requests skip the deque and check the state when their posted runnable runs; capture,
 * orientation and surface calls check it at once under the object lock. The wrapped camera's open,
 * prepare, preview, focus and error callbacks move the state out of transitional values such as
 * OPENING, STARTING_PREVIEW or CLOSING.
 */
package org.dallator.library.camera.basecamera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.focus.FocusExposureController;
import org.dallator.library.camera.util.Logger;

/**
 * 具备阻塞相机操作和状态过滤能力的{@link BaseCamera}代理
 * 
 * {@link BaseCamera}中一些操作必须在某些状态下进行，但是实际调用过程中
 * 并不能保证这些条件满足，因此通过该代理类，将必须在这些状态下调用的部分操作增加状态过滤,
 * 以保证这些操作的有效性.
 *
 */

public class StateCamera implements BaseCamera, BaseCamera.PreviewListener, BaseCamera.OpenListener,
        BaseCamera.FocusListener, BaseCamera.ErrorListener, CameraEventListener {

    private static final String TAG = "StateCamera";

    /**
     * Pending operations in request order. Only the head is ever examined. Concurrent, since
     * clearActions empties it from the caller's thread while the camera handler thread adds and
     * removes.
     */
    private ConcurrentLinkedDeque<CameraAction> actionQueue = new ConcurrentLinkedDeque<>();
    /**
     * Drives the deque one action per handler message; its running flag keeps a second executor
     * chain from starting while one is already reposting itself.
     */
    private ActionExecutor executor = new ActionExecutor();
    /**
     * Starts at IDLE and holds one of the CameraState strings; the AtomicReference makes writes
     * from the handler thread visible to callers that read it without the lock.
     */
    private volatile AtomicReference<String> state = new AtomicReference<String>(CameraState.IDLE);
    /**
     * Replaced only through setBaseCamera, which the constructor calls and a queued
     * switchBaseCamera action calls later; every forwarding method uses whichever instance is
     * current when it runs.
     */
    private BaseCamera baseCamera ;

    /**
     * Registers this object as the wrapped camera's open, focus, error and preview listener, so
     * the state follows that camera's callbacks from the start.
     */
    public StateCamera(BaseCamera baseCamera) {
        setBaseCamera(baseCamera);
    }


    /**
     * Source-retained annotation used here only as a namespace for the state strings; states are
     * compared with equals, so any other string would match none of the checks below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraState {
        /**
         * 相机处于空闲状态,此时相机未打开.
         */
        String IDLE = "IDLE";
        /**
         * 相机正在打开中...
         */
        String OPENING = "OPENING";

        /**
         * 相机已经打开
         */
        String OPENED = "OPENED";

        /**
         * 相机已经准备好,但未开始预览.
         */
        String PREPARED = "PREPARED";

        /**
         * 预览正在启动中
         */
        String STARTING_PREVIEW = "STARTING_PREVIEW";

        /**
         * 预览正在进行中
         */
        String PREVIEWING = "PREVIEWING";


        /**
         * Set by the stop-preview action; onPreviewStopped moves it to PREPARED and a
         * STOP_PREVIEW_ERROR moves it back to PREVIEWING.
         */
        String STOPPING_PREVIEW = "STOPPING_PREVIEW";
        /**
         * 正在拍摄照片
         */
        String CAPTURING = "CAPTURING";
        /**
         * Entered only from PREVIEWING by onAutoFocusStart; a focus success, failure or cancel
         * returns it to PREVIEWING.
         */
        String FOCUSING = "FOCUSING";
        /**
         * Set by the close action and left when onCameraClosed sets IDLE.
         */
        String CLOSING = "CLOSING";

    }


    /**
     * 闲置 、正在打开、正在关闭.
     *
     * @return 不处于上述状态时返回true
     */
    public boolean isIdleOrTransitioning() {
        // True when the state is outside IDLE, OPENING and CLOSING, the same test as
        // isIdleOrClosing; closeCamera uses it as its enablement check.
        synchronized (this) {
            return isStateNotIn(CameraState.IDLE, CameraState.OPENING, CameraState.CLOSING);
        }
    }


    /**
     * 空闲或者准备打开相机
     *
     * @return 不处于上述状态时返回true
     */
    public boolean isIdleOrOpening() {
        synchronized (this) {
            return isStateNotIn(CameraState.IDLE, CameraState.OPENING);
        }
    }

    /**
     * 相机已经打开或者正在预览
     *
     * @return 处于上述状态时返回true
     */
    public boolean isOpenedOrPreviewing() {
        // Gate for setDisplayOrientation; PREPARED is not in this set, so an orientation change
        // made while PREPARED is dropped.
        synchronized (this) {
            return isStateIn(CameraState.OPENED, CameraState.STARTING_PREVIEW, CameraState.PREVIEWING,
                    CameraState.CAPTURING, CameraState.FOCUSING, CameraState.STOPPING_PREVIEW);
        }
    }

    /**
     * 是否用于拍照
     *
     * @return 是否允许拍照
     */
    public boolean isReadyForCapture() {
        synchronized (this) {
            // Includes CAPTURING and PREPARED but not STARTING_PREVIEW or STOPPING_PREVIEW.
            return isStateIn(CameraState.OPENED, CameraState.PREPARED,
                    CameraState.PREVIEWING, CameraState.FOCUSING, CameraState.CAPTURING);
        }
    }


    public boolean isReadyOrPreviewing() {
        synchronized (this) {
            // OPENED, PREPARED, PREVIEWING or FOCUSING; the nested call takes the same monitor
            // again, which Java allows because the lock is reentrant.
            return isStateIn(CameraState.OPENED, CameraState.PREPARED) || isPreviewingOrFocusing();
        }
    }


    /**
     * @return 不处于空闲、正在打开、正在关闭状态时返回true
     */
    public boolean isIdleOrClosing() {
        synchronized (this) {
            // Gate for setSurfaceTexture and setSurfaceHolder: a surface is accepted in every
            // state except IDLE, OPENING and CLOSING.
            return isStateNotIn(CameraState.IDLE, CameraState.OPENING, CameraState.CLOSING);
        }
    }

    /**
     * 是否在预览状态
     *
     * @return 是否允许调用某些操作
     */
    public boolean isPreviewing() {
        // Takes no lock here; isPreviewingOrFocusing synchronizes on its own.
        return isPreviewingOrFocusing();
    }

    /**
     * 相机已经prepared,可以预览.
     *
     * @return prepared状态
     */
    public boolean isPrepared() {
        synchronized (this) {
            return isStateIn(CameraState.PREPARED);
        }
    }

    /**
     * 是否在预览状态
     *
     * @return 是预览状态则返回true
     */
    public boolean isPreviewingState() {
        synchronized (this) {
            return isPreviewingOrFocusing();
        }
    }

    /**
     * Gate for takePicture; CAPTURING is excluded, so a second takePicture issued before
     * onCaptureFinished is ignored.
     */
    public boolean canCapture() {
        synchronized (this) {
            return isPreviewingOrFocusing();
        }
    }



    /**
     * Clears queued actions and removes every pending callback and message on the camera handler,
     * including the executor's reposted step, actions still waiting to be appended, and posted
     * focus or extra-parameter runnables. Resetting running lets the next addCameraAction start a
     * new executor chain.
     */
    public void clearActions() {
        synchronized (this) {
            actionQueue.clear();
            getCameraHandler().removeCallbacksAndMessages(null);
            executor.running.set(false);
        }
    }

    /**
     * Lock-free read of the atomic state, so the value can change right after it is returned.
     */
    public String getState() {
        return state.get();
    }


    /**
     * 相机是否处于忙碌状态,如正在打开、启动预览、停止预览、拍摄、关闭.
     */
    public boolean isBusy() {
        // True for the transitional states and CAPTURING; FOCUSING does not count as busy.
        synchronized (this) {
            return isStateIn(CameraState.OPENING, CameraState.STARTING_PREVIEW,
                    CameraState.STOPPING_PREVIEW, CameraState.CAPTURING, CameraState.CLOSING);
        }
    }


    public boolean isPreviewingOrFocusing() {
        synchronized (this) {
            return isStateIn(CameraState.PREVIEWING, CameraState.FOCUSING);
        }
    }

    /**
     * 
     * @return 是否是v2相机实现
     */
    public boolean isV2Camera() {
        // The camera2 backend (basecamera.v2) is not built; every backend here is camera1.
        return false;
    }

    
    
    @Override
    public void onCaptureFinished() {
        // A finished capture always returns to PREVIEWING, whatever state came before.
        synchronized (this) {
            setState(CameraState.PREVIEWING);
        }
    }

    @Override
    public void setDisplayOrientation(int orientation) {
        synchronized (this) {
            // Checked synchronously, so a call made before onCameraOpenSuccess is dropped rather
            // than queued.
            if (isOpenedOrPreviewing()) {
                baseCamera.setDisplayOrientation(orientation);
            }
        }
    }

    @Override
    public void autoFocus(final int focusMode, final int focusTimeout, final Rect focusingRect,
                          final int msgId, final int areaSize, final boolean afterFF) {
        // Posted to the camera handler instead of queued; the preview check runs when the runnable
        // runs, and the request is lost if the handler is null or the state is not PREVIEWING or
        // FOCUSING by then.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (isPreviewingOrFocusingNow()) {
                    baseCamera.autoFocus(focusMode, focusTimeout, focusingRect, msgId, areaSize, afterFF);
                }
            }
        });
    }

    @Override
    public void autoFocus(final int focusMode, final int focusTimeout, final Rect focusingRect,
                          final int msgId, final int areaSize, final boolean afterFF, final boolean magicFocus) {
        // Same posting and run-time check as the overload above, with the extra magicFocus flag
        // forwarded.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (isPreviewingOrFocusingNow()) {
                    baseCamera.autoFocus(focusMode, focusTimeout, focusingRect, msgId, areaSize, afterFF, magicFocus);
                }
            }
        });
    }

    @Override
    public void takePicture(final int afterFF, final boolean zoom, final boolean smooth) {
        synchronized (this) {
            if (canCapture()) {
                // CAPTURING is set before the wrapped call, so callbacks fired during takePicture
                // already see it, and canCapture rejects further captures until onCaptureFinished.
                setState(CameraState.CAPTURING);
                baseCamera.takePicture(afterFF,zoom,smooth);
            }
        }
    }


    @Override
    public void setSurfaceTexture(SurfaceTexture texture) {
        synchronized (this) {
            // The surface is forwarded in OPENED, PREPARED and the preview-family states, and
            // ignored in IDLE, OPENING and CLOSING.
            if (isIdleOrClosing()) {
                baseCamera.setSurfaceTexture(texture);
                // Clearing the surface while PREPARED drops the state back to OPENED, so a queued
                // startPreview stays disabled until onCameraPrepared sets PREPARED again.
                if (texture == null) {
                    if (isStateIn(CameraState.PREPARED)) {
                        setState(CameraState.OPENED);
                    }
                }
            }
        }
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        synchronized (this) {
            if (isIdleOrClosing()) {
                baseCamera.setSurfaceHolder(holder);
                // Same rule as for the texture: a null holder while PREPARED returns the state to
                // OPENED.
                if (holder == null) {
                    if (isStateIn(CameraState.PREPARED)) {
                        setState(CameraState.OPENED);
                    }
                }
            }
        }
    }

    /**
     * When the wrapped camera has no handler the runnable is silently discarded.
     */
    protected void postToHandler(Runnable run) {
        Handler handler = getCameraHandler();
        if (handler != null) {
            handler.post(run);
        }
    }

    @Override
    public void onError(String error) {
        synchronized (this) {
            switch (error) {
                // A failed stop means the preview is still running, so the state returns to
                // PREVIEWING from STOPPING_PREVIEW or any other state.
                case "STOP_PREVIEW_ERROR":
                    setState(CameraState.PREVIEWING);
                    break;
                // A failed start returns to PREPARED, which re-enables a later startPreview
                // action; other error strings leave the state unchanged.
                case "START_PREVIEW_ERROR":
                    setState(CameraState.PREPARED);
                    break;
            }
        }
    }

    @Override
    public void openCamera(final String id, final long maxWaitIf) {
        synchronized (this) {
            // Always enabled, so it plays as soon as it reaches the head, even if the camera is
            // already open.
            addCameraAction(new CameraAction() {
                @Override
                public boolean isEnabled() {
                    return true;
                }

                @Override
                public void play() {
                    // OPENING is set before the wrapped call; onCameraOpenSuccess moves it to
                    // OPENED and onCameraOpenFailed back to IDLE.
                    setState(CameraState.OPENING);
                    baseCamera.openCamera(id,maxWaitIf);
                }

                @Override
                public String toString() {
                    return "Open Camera";
                }
            });
        }

    }


    @Override
    public void setExtraParams(final String key, final String value) {
        // Posted directly to the handler; the state is checked when the runnable runs, without
        // taking the lock.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (isStateIn(CameraState.PREVIEWING, CameraState.FOCUSING, CameraState.CAPTURING)) {
                    // Only wrapped cameras that also implement CameraEventListener receive the
                    // parameters; for any other camera the call does nothing.
                    if (baseCamera instanceof CameraEventListener) {
                        CameraEventListener listener = (CameraEventListener) baseCamera;
                        listener.setExtraParams(key,value);
                    }
                }
            }
        });
    }

    @Override
    public void onCameraEvent(MTCamera.CameraEvent cameraEvent) {
        synchronized (StateCamera.this) {

        }
    }

    @Override
    public void onCameraResult(MTCamera.CameraResult cameraResult) {

    }

    @Override
    public void onCameraDecision(MTCamera.CameraDecision cameraDecision) {

    }



    /**
     * Listeners are registered on the camera that is current at call time; switchBaseCamera
     * registers only this object on the new camera, so listeners added here are not carried over.
     */
    @Override
    public void addPreviewListener(PreviewListener listener) {
        // 转发
        synchronized (this) {
            baseCamera.addPreviewListener(listener);
        }
    }

    @Override
    public void removeOpenListener(OpenListener listener) {
        // 转发
        synchronized (this) {
            baseCamera.removeOpenListener(listener);
        }
    }

    @Override
    public void addFocusListener(FocusListener listener) {
        synchronized (this) {
            baseCamera.addFocusListener(listener);
        }
    }

    @Override
    public void addResultListener(ResultListener listener) {
        // Unlike the other forwarding methods, this one takes no lock.
        baseCamera.addResultListener(listener);
    }

    @Override
    public void removeErrorListener(ErrorListener listener) {
        synchronized (this) {
            baseCamera.removeErrorListener(listener);
        }
    }

    @Override
    public void onPreviewStarted(BaseCamera camera) {
        // 预览启动
        synchronized (this) {
            // Any preview start moves the state to PREVIEWING, including a start reported while
            // STARTING_PREVIEW was never set.
            setState(CameraState.PREVIEWING);
        }
    }



    /**
     * 更换BaseCamera,仅在IDLE状态允许
     * @param baseCamera
     */
    public void switchBaseCamera(final BaseCamera baseCamera, final Runnable onComplete) {
        // The swap is queued like the camera actions, so it runs on the handler thread after the
        // actions queued before it.
        synchronized (this){
            addCameraAction(new CameraAction() {
                @Override
                public boolean isEnabled() {
                    // The swap waits while the state is not IDLE; if IDLE is not reached within
                    // about one second of this request, the executor drops the action and
                    // onComplete never runs.
                    return isStateIn(CameraState.IDLE);
                }

                @Override
                public void play() {
                    if(Logger.isEnabled()){
                        Logger.debug(TAG,"Execute change baseCamera action.");
                    }
                    // Re-registers this object on the new camera; callbacks that come from the old
                    // camera still reach this object and change the shared state.
                    setBaseCamera(baseCamera);
                    if(onComplete != null){
                        onComplete.run();
                    }
                }

                @Override
                public String toString() {
                    return "Change BaseCamera";
                }
            });
        }
    }
    
    @Override
    public void onCameraOpenFailed(BaseCamera camera, String reason) {
        synchronized (this) {
            // A failed open returns to IDLE, so a queued closeCamera stays disabled and is dropped
            // after its timeout.
            setState(CameraState.IDLE);
        }
    }

    @Override
    public void onCameraOpenSuccess(BaseCamera camera, MTCamera.CameraInfo info) {
        synchronized (this) {
            // OPENED enables a queued closeCamera; startPreview still waits for PREPARED.
            setState(CameraState.OPENED);
        }
    }

    @Override
    public boolean addCallbackFilter(CallbackFilter callbackFilter) {
         return baseCamera.addCallbackFilter(callbackFilter);
    }

    /**
     * Re-reads the state on each pass, so callers hold the lock when the state must not change
     * mid-check; an empty argument list gives false.
     */
    public boolean isStateIn(String... states) {
        for (String n : states) {
            if (state.get().equals(n)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCaptureStarted() {
        synchronized (this) {
        }
    }

    @Override
    public void setDeviceOrientation(int orientation) {
        baseCamera.setDeviceOrientation(orientation);
    }

    /**
     * Same queued open as the overload with a wait time; OPENING is set and the wrapped camera is
     * asked to open the given id.
     */
    @Override
    public void openCamera(final String id) {
        synchronized (this) {
            addCameraAction(new CameraAction() {
                @Override
                public boolean isEnabled() {
                    return true;
                }

                @Override
                public void play() {
                    if(Logger.isEnabled()){
                        Logger.debug(TAG,"Execute open camera action.");
                    }
                    setState(CameraState.OPENING);
                    baseCamera.openCamera(id);
                }

                @Override
                public String toString() {
                    return "Open Camera";
                }
            });
        }

    }

    @Override
    public void removePreviewListener(PreviewListener listener) {
        // 转发
        synchronized (this) {
            baseCamera.removePreviewListener(listener);
        }
    }

    @Override
    public void addOpenListener(OpenListener listener) {
        // 转发
        synchronized (this) {
            baseCamera.addOpenListener(listener);
        }
    }

    @Override
    public void removeFocusListener(FocusListener listener) {
        // 转发
        synchronized (this) {
            baseCamera.removeFocusListener(listener);
        }
    }

    @Override
    public void removeCallbackFilter(CallbackFilter callbackFilter) {
        baseCamera.removeCallbackFilter(callbackFilter);
    }

    @Override
    public void addErrorListener(ErrorListener listener) {
        // 转发
        synchronized (this) {
            baseCamera.addErrorListener(listener);
        }
    }


    @Override
    public void onPreviewStopped(BaseCamera camera) {
        // 预览停止
        synchronized (this) {
            // A preview stop reported in any state other than STOPPING_PREVIEW leaves the state
            // unchanged, for example one that arrives after onCameraClosed has set IDLE.
            if (CameraState.STOPPING_PREVIEW.equals(state.get())) {
                setState(CameraState.PREPARED);
            }
        }
    }



    /**
     * Complement of isStateIn: true when the state equals none of the arguments; an empty argument
     * list gives true.
     */
    public boolean isStateNotIn(String... states) {
        for (String n : states) {
            if (n.equals(state.get())) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onCaptureFailed() {
        synchronized (this) {
        }
    }

    @Override
    public void setJpegOrientation(int orientation) {
        baseCamera.setJpegOrientation(orientation);
    }

    @Override
    public void onCameraWarning(String value) {

    }

    @Override
    public void onPreviewStarting(BaseCamera camera) {
        synchronized (this) {
        }
    }

    @Override
    public void onAutoFocusSuccess() {
        synchronized (this) {
            // Only FOCUSING returns to PREVIEWING; if a capture set CAPTURING while focus was
            // running, that state is kept.
            if (CameraState.FOCUSING.equals(state.get())) {
                setState(CameraState.PREVIEWING);
            }
        }
    }

    @Override
    public void onCameraMessage(String value) {

    }

    @Override
    public void onCameraClosed(BaseCamera camera) {
        synchronized (this) {
            setState(CameraState.IDLE);
        }
    }

    @Override
    public void onAutoFocusFailed() {
        synchronized (this) {
            if (CameraState.FOCUSING.equals(state.get())) {
                setState(CameraState.PREVIEWING);
            }
        }
    }

    /**
     * Runs without the lock; only INTERNAL_START_PREVIEW_ERROR is handled, and only a state still
     * at STARTING_PREVIEW falls back to PREPARED.
     */
    @Override
    public void onInternalError(String reason) {
        switch (reason) {
            case "INTERNAL_START_PREVIEW_ERROR":
                if (CameraState.STARTING_PREVIEW.equals(state.get())) {
                    setState(CameraState.PREPARED);
                }
                break;
        }
    }

    @Override
    public void onCameraPrepared(BaseCamera camera) {
        synchronized (this) {
            // PREPARED is the only state that enables a queued startPreview action.
            setState(CameraState.PREPARED);
        }
    }


    @Override
    public void onAutoFocusStart() {
        // 开启对焦
        synchronized (this) {
            // 仅在预览中时进入对焦状态
            if (CameraState.PREVIEWING.equals(state.get())) {
                setState(CameraState.FOCUSING);
            }
        }
    }

    @Override
    public void onPreviewStopping(BaseCamera camera) {
        synchronized (this) {
        }
    }

    @Override
    public void onAutoFocusCanceled() {
        synchronized (this) {
            if (CameraState.FOCUSING.equals(state.get())) {
                setState(CameraState.PREVIEWING);
            }
        }
    }

    @Override
    public boolean hasFrontCamera() {
        synchronized (this) {
            return baseCamera.hasFrontCamera();
        }
    }


    @Override
    public void closeCamera() {
        synchronized (this) {
            addCameraAction(new CameraAction() {
                @Override
                public boolean isEnabled() {
                    // A close requested while OPENING waits at the head; if onCameraOpenSuccess
                    // arrives within about one second of the request it plays, otherwise it is
                    // dropped. A close requested while IDLE is always dropped after that second.
                    return isIdleOrTransitioning();
                }

                @Override
                public void play() {
                    if(Logger.isEnabled()){
                        Logger.debug(TAG,"Execute close camera action.");
                    }
                    // CLOSING is set before the wrapped call; onCameraClosed then sets IDLE.
                    setState(CameraState.CLOSING);
                    baseCamera.closeCamera();
                }

                @Override
                public String toString() {
                    return "Close Camera";
                }
            });
        }
    }

    @Override
    public CameraSettings getCameraSettings() {
        return baseCamera.getCameraSettings();
    }

    @Override
    public boolean hasBackCamera() {
        synchronized (this) {
            return baseCamera.hasBackCamera();
        }
    }

    @Override
    public String getFrontCameraId() {
        synchronized (this) {
            return baseCamera.getFrontCameraId();
        }
    }

    @Override
    public boolean isFrontCameraOpened() {
        synchronized (this) {
            return baseCamera.isFrontCameraOpened();
        }
    }

    @Override
    public int getCameraCount() {
        return baseCamera.getCameraCount();
    }

    @Override
    public boolean isBackCameraOpened() {
        synchronized (this) {
            return baseCamera.isBackCameraOpened();
        }
    }

    @Override
    public void onPause() {
        // Lifecycle calls go straight to the wrapped camera, bypassing both the state checks and
        // the action queue.
        if (baseCamera != null) {
            baseCamera.onPause();
        }
    }

    @Override
    public void onResume() {
        if (baseCamera != null) {
            baseCamera.onResume();
        }
    }

    @Override
    public void onStart() {
        if (baseCamera != null) {
            baseCamera.onStart();
        }
    }

    @Override
    public void onStop() {
        if (baseCamera != null) {
            baseCamera.onStop();
        }
    }

    @Override
    public void stopPreview() {
        // 停止预览方法
        synchronized (this) {
            addCameraAction(new CameraAction() {
                @Override
                public boolean isEnabled() {
                    // Enabled only in PREVIEWING or FOCUSING, so a stop requested while
                    // STARTING_PREVIEW waits for onPreviewStarted or is dropped after about a
                    // second.
                    return isPreviewingState();
                }

                @Override
                public void play() {
                    if(Logger.isEnabled()){
                        Logger.debug(TAG,"Execute stop preview action.");
                    }
                    // The enablement check has just passed, so STOPPING_PREVIEW is normally set
                    // here; onPreviewStopped then moves it to PREPARED.
                    if (isPreviewingOrFocusing()) {
                        setState(CameraState.STOPPING_PREVIEW);
                    }
                    baseCamera.stopPreview();
                }

                @Override
                public String toString() {
                    return "Stop Preview";
                }
            });
        }
    }

    @Override
    public ParametersEditor editParameters() {
        return baseCamera.editParameters();
    }

    @Override
    public Camera.Parameters getCameraParameters() {
        return baseCamera.getCameraParameters();
    }

    @Override
    public void backToOpened() {
        // 后退到OPENED状态
        if (isStateIn(CameraState.PREPARED)) {
            setState(CameraState.OPENED);
        } else {
            if (Logger.isEnabled()) {
                Logger.warn(TAG, "try to back to opened,but current state is " + state.get());
            }
        }
    }

    @Override
    public void release() {
        synchronized (this) {
            // Always enabled; the state is not changed, so it stays at whatever the last callback
            // set.
            addCameraAction(new CameraAction() {
                @Override
                public boolean isEnabled() {
                    return true;
                }

                @Override
                public void play() {
                    baseCamera.release();
                }

                @Override
                public String toString() {
                    return "Release Camera";
                }
            });
        }
    }


    @Override
    public void tryOpenPreviewCallbackWithBuffer() {
        addCameraAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                // Waits up to the default one-second timeout for PREVIEWING or FOCUSING before it
                // is dropped.
                return isPreviewActiveNow();
            }

            @Override
            public void play() {
                baseCamera.tryOpenPreviewCallbackWithBuffer();
            }
        });
    }


    @Override
    public String getBackCameraId() {
        synchronized (this) {
            return baseCamera.getBackCameraId();
        }
    }

    @Override
    public Handler getCameraHandler() {
        return baseCamera.getCameraHandler();
    }

    @Override
    public FocusExposureController getFocusExposureController() {
        return baseCamera.getFocusExposureController();
    }

    @Override
    public boolean isCameraOpened() {
        synchronized (this) {
            return baseCamera.isCameraOpened();
        }
    }

    @Override
    public void tryClosePreviewCallbackWithBuffer() {
        addCameraAction(new CameraAction() {

            @Override
            public boolean isTimedOut() {
                // Reports a timeout at every check, so if the preview is not active the first time
                // this reaches the head, the action is dropped at once instead of blocking later
                // actions.
                return true;
            }

            @Override
            public boolean isEnabled() {
                return isPreviewActive();
            }

            @Override
            public void play() {
                baseCamera.tryClosePreviewCallbackWithBuffer();
            }

            @Override
            public String toString() {
                return "tryClosePreviewCallbackWithBuffer";
            }
        });
    }

    @Override
    public void startPreview() {
        addCameraAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                // Enabled only in PREPARED; a start queued right after openCamera waits for
                // onCameraPrepared and is dropped if that takes more than about one second.
                return isPrepared();
            }

            @Override
            public void play() {
                if(Logger.isEnabled()){
                    Logger.debug(TAG,"Execute start preview action.");
                }
                // STARTING_PREVIEW is set before the wrapped call; onPreviewStarted moves it to
                // PREVIEWING, and a start error moves it back to PREPARED.
                setState(CameraState.STARTING_PREVIEW);
                baseCamera.startPreview();
            }

            @Override
            public String toString() {
                return "Start Preview";
            }
        });

    }



    private boolean isPreviewActive() {
        synchronized (this) {
            return isPreviewingOrFocusing();
        }
    }


    private boolean isPreviewActiveNow() {
        synchronized (this) {
            return isPreviewingOrFocusing();
        }
    }

    /**
     * Appends on the handler thread, so the deque and the running flag are changed only on that
     * thread except by clearActions; with no handler the action is discarded.
     */
    private void addCameraAction(final CameraAction action) {
        Handler handler = getCameraHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(Logger.isEnabled()){
                        Logger.debug(StateCamera.TAG, "addCameraAction :" + action.toString() + "  curr state:" + state);
                    }
                    actionQueue.add(action);
                    // The first step of a new chain runs inline in this message; later steps are
                    // reposted by the executor, so other handler messages can run between steps.
                    if (!executor.running.get()) {
                        executor.running.set(true);
                        executor.run();
                    }
                }
            });
        }
    }


    public boolean isPreviewingOrFocusingNow() {
        synchronized (this) {
            return isStateIn(CameraState.PREVIEWING,CameraState.FOCUSING);
        }
    }

    /**
     * Takes no lock itself; actions played by the executor call it from the handler thread without
     * holding the object lock.
     */
    private void setState(String newState) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "Camera state change from " + state.get() + " to " + newState);
        }
        state.set(newState);
    }

    /**
     * The casts pick the listener interface for each registration; this object implements all
     * four.
     */
    private void setBaseCamera(BaseCamera baseCamera){
        this.baseCamera = baseCamera;
        this.baseCamera.addOpenListener((OpenListener) this);
        this.baseCamera.addFocusListener((FocusListener) this);
        this.baseCamera.addErrorListener((ErrorListener) this);
        this.baseCamera.addPreviewListener((PreviewListener) this);
    }


    /**
     * Performs one step per call: it plays or drops at most the head action, then reposts itself
     * while actions remain.
     */
    private class ActionExecutor implements Runnable {

        /**
         * True while a chain of executor steps is scheduled or running; addCameraAction sets it
         * and the executor clears it when the deque runs empty.
         */
        private volatile AtomicBoolean running = new AtomicBoolean(false);

        @Override
        public void run() {
            try {
                long start = System.currentTimeMillis();
                // Only the head is inspected, so a disabled head holds back every action behind it
                // until it plays or times out.
                CameraAction a = actionQueue.peek();
                boolean enabled = false;
                if (a != null) {
                    enabled = a.isEnabled();
                    if (enabled && Logger.isEnabled()) {
                        Logger.debug(StateCamera.TAG, "check camera action:" + a.toString() + " enabled is " + enabled);
                    }
                    if (enabled) {
                        a.play();
                        // The contains check keeps removeFirst from failing when clearActions
                        // emptied the deque while play was running.
                        if (actionQueue.contains(a)) {
                            actionQueue.removeFirst();
                        }
                    } else {
                        // 超时检测
                        boolean isTimeOut = a.isTimedOut();
                        // A disabled head that is not yet timed out stays in place, and the
                        // reposted step checks it again on the next message, so the handler keeps
                        // polling until the state allows it.
                        if (isTimeOut) {
                            if(Logger.isEnabled()){
                                Logger.error(StateCamera.TAG,"Action["+a+"] timeout.");
                            }
                            if (actionQueue.contains(a)) {
                                actionQueue.removeFirst();
                            }
                        }
                    }
                }
                if (enabled && Logger.isEnabled()) {
                    Logger.debug(StateCamera.TAG, "run ActionExecutor action name:" + a + " cost time:" + (System.currentTimeMillis() - start));
                }
            } catch (Exception e) {
                if (Logger.isEnabled()) {
                    Logger.debug(StateCamera.TAG, " camera action error:", e);
                }
                // The failed head action is dropped, so the actions behind it still run.
                actionQueue.poll();
            }
            // With the deque empty or no handler, running is cleared so the next addCameraAction
            // starts a new chain; otherwise this step is reposted.
            Handler handler = getCameraHandler();
            if (handler == null || actionQueue.isEmpty()) {
                running.set(false);
            } else {
                handler.post(this);
            }
        }
    }


    /**
     * A deferred camera request with an enablement test and the work to perform; the timeout is
     * measured from construction, not from when the action reaches the head.
     */
    private static abstract class CameraAction {

        /**
         * Set on the caller's thread when the action object is built, before it is posted to the
         * handler.
         */
        private long createdAt = System.currentTimeMillis();

        public abstract boolean isEnabled();

        public abstract void play();

        /**
         * Strictly more than 1000 ms: an action created at 5000 ms is still valid at 6000 ms and
         * times out at 6001 ms.
         */
        public boolean isTimedOut() {
            return System.currentTimeMillis() - createdAt > 1000;
        }


    }




}
