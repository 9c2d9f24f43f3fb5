/*
 * Combines tap-driven focus and metering with an automatic reset of a locked focus. Touch calls
 * are posted to the camera thread and turned into areas; startAutoFocus then records the current
 * focus mode, switches to auto and registers a result callback. A reported lock arms the
 * controller and leaves the camera in auto. A later shake from ShakeDetector, or a face move
 * through onFocusReset, then posts resumeFocusMode, which restores the recorded mode and disarms.
 * Unlocked results restore at once. Preview start and stop drive the shake detector and gate focus
 * requests, and all reset state is cleared when capture finishes.
 */
package org.dallator.library.camera.focus;

import android.content.Context;
import android.graphics.Rect;

import java.lang.ref.WeakReference;
import java.util.List;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.focus.sensor.ShakeDetector;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.util.CameraLogger;
import org.dallator.library.camera.util.CameraSupportUtils;

/**
 * A type for both touch auto focus and shaken to do auto focus.
 */
public class ShakenClearFocusExposure extends BaseMeteringController
        implements FaceFocusExposure.FaceFocusListener {


    /**
     * focusing is set by onFocusStart and cleared on finish or result; while it is true, shake and
     * face resets are ignored.
     */
    private boolean focusing, exposureLocked;
    /*
     * The flag indicate that whether camera preview started,
     * auto focus is not allowable if preview didn't started.
     */
    private boolean previewStarted = false;
    /**
     * Whether the restore clears focus areas. It is set on each request from whether focus areas
     * were supplied, and set back to true when capture finishes.
     */
    private boolean clearAreasOnResume = true;
    /**
     * The focus mode read just before switching to auto, which resumeFocusMode restores; it is
     * null after capture finishes.
     */
    private String focusMode;

    private ShakeDetector shakeDetector;
    private ShakeDetector.ShakeListener shakeListener;
    /**
     * autoFocusArmed is set only by onFocusLocked and cleared by each resumeFocusMode.
     * resetPending allows only one queued reset at a time. Both are volatile because they are read
     * before work is posted to the camera thread and written on it.
     */
    private volatile boolean autoFocusArmed;
    private volatile boolean resetPending;
    /**
     * Time of the last focus lock in milliseconds, or -1 when there is none; soft shakes within
     * 2000 ms of it are ignored.
     */
    private long lastFocusTime = -1;

    private NodesServer nodesServer;

    public ShakenClearFocusExposure(Context ctx) {
        super();
        // The detector gets a listener that holds this object only weakly, so the detector does
        // not keep the controller reachable.
        shakeListener = new WeakShakeListener(this);
        shakeDetector = new ShakeDetector(ctx.getApplicationContext(), shakeListener);
        shakeDetector.setThreshold(0.299f);
    }

    /**
     * Decides whether a shake should undo a locked focus. For example, after a lock at time T, a
     * level of 0.5 is dropped at T+1500 ms but resets at T+2500 ms, while a level of 0.9 resets
     * even at T+500 ms.
     */
    private void handleShakeLevel(float level) {
        if (focusing) {
            return;
        }
        if (!autoFocusArmed) {
            return;
        }
        if (resetPending) {
            return;
        }
        if (level < 0.799f && System.currentTimeMillis() - lastFocusTime < 2000) {
            return;
        }
        if (level > 0.799f) {
            CameraLogger.d("ShakenClearFocusExposureOne", "onPhoneShakeCheckFocusState move threshold hard");
        }
        CameraLogger.d("ShakenClearFocusExposureOne", "onPhoneShakeCheckFocusState reset " + level);
        // resetPending is set before posting and cleared in finally on the camera thread, so
        // shakes that arrive in between do not queue extra restores.
        resetPending = true;
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // focusing is checked again on the camera thread, because a new touch focus
                    // may have started after the shake was accepted.
                    if (!focusing) {
                        resumeFocusMode(focusMode, clearAreasOnResume);
                    }
                } finally {
                    resetPending = false;
                }
            }
        });
    }

    private static class WeakShakeListener implements ShakeDetector.ShakeListener {

        private WeakReference<ShakenClearFocusExposure> owner;

        public WeakShakeListener(ShakenClearFocusExposure o) {
            owner = new WeakReference<>(o);
        }

        @Override
        public void onShakeStop() {
        }

        @Override
        public void onShake(float level) {
            // Once the controller has been collected, shakes are dropped.
            ShakenClearFocusExposure o = owner.get();
            if (null != o) {
                o.handleShakeLevel(level);
            }
        }
    }

    /**
     * Cancels focus, reapplies the recorded mode and disarms, so further shakes do nothing until
     * the next lock. With clear=false both focus flags and the mode-switch flag are false, and
     * only metering is reapplied. With clear=true the focus flags follow autofocus support, and
     * the switch flag is set unless the mode is auto.
     */
    private void resumeFocusMode(final String mode, final boolean clear) {
        try {
            cancelFocus();
        } catch (Exception e) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.printStackTrace("ShakenClearFocusExposureOne", e);
            }
        }
        final MTCamera.CameraInfo info = cameraInfo;
        if (null == info) {
            // Without camera info nothing is applied, but the controller still disarms.
            autoFocusArmed = false;
            return;
        }
        final boolean continuous = "auto".equals(mode);
        final boolean resumeFocusAreas = !continuous && clear;
        final boolean supportFocus = info.isAutoFocusSupported() && clear;
        final boolean supportMetering = info.isMeteringSupported();
        final boolean resumed = applyParameters(supportFocus, supportFocus, null,
                supportMetering, null, resumeFocusAreas, mode);
        if (resumed) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.d("ShakenClearFocusExposureOne", "Resume to " + mode + " mode and clear areas, focus and metering support : "
                        + supportFocus + " " + supportMetering + " " + clear);
            }
        } else if (CameraLogger.isEnabled()) {
            CameraLogger.e("ShakenClearFocusExposureOne", "Failed to resume to " + mode
                    + " mode, focus and metering support : " + supportFocus + " " + supportMetering + " " + clear);
        }
        autoFocusArmed = false;
    }

    private void requestAutoFocus(List<MTCamera.FocusArea> focusAreas, List<MTCamera.FocusArea> meteringAreas) {
        if (!previewStarted) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.e("ShakenClearFocusExposureOne", "You must start preview before trigger focus.");
            }
            return;
        }
        MTCamera.CameraInfo info = cameraInfo;
        if (null == info) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.e("ShakenClearFocusExposureOne", "Opened camera info must not be null on auto focus.");
            }
            return;
        }
        // Same gates as the tap path: preview running, camera info present, focus or metering
        // supported and a known focus mode.
        final boolean supportFocus = info.isAutoFocusSupported();
        final boolean supportMetering = info.isMeteringSupported();
        if (!supportFocus && !supportMetering) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.w("ShakenClearFocusExposureOne", "Camera device don't support focus or metering.");
            }
            return;
        }
        if (null == info.getFocusMode()) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.w("ShakenClearFocusExposureOne", "Failed to auto focus for current focus mode is null.");
            }
            return;
        }
        startAutoFocus(info, focusAreas, meteringAreas);
    }

    private void onAutoFocusResult(MTCamera.CameraInfo info, String mode, boolean locked) {
        CameraLogger.d("ShakenClearFocusExposureOne", "onAutoFocus callback " + locked);
        try {
            // Only a lock records lastFocusTime and, through onFocusLocked, arms the shake and
            // face reset. An unlocked result on a camera that supports focus is reported as
            // metering start.
            if (!locked && info.isAutoFocusSupported()) {
                onMeteringStart();
            } else {
                lastFocusTime = System.currentTimeMillis();
                onFocusLocked();
            }
            focusing = false;
        } catch (Exception e) {
            focusing = false;
            if (CameraLogger.isEnabled()) {
                CameraLogger.printStackTrace("ShakenClearFocusExposureOne", e);
            }
        } finally {
            // The mode is restored at once only for an unlocked result on a camera that supports
            // focus. Otherwise the camera stays in auto until a shake or face move calls
            // resumeFocusMode.
            if (!locked && info.isAutoFocusSupported()) {
                resumeFocusMode(mode, clearAreasOnResume);
            }
        }
    }

    private void triggerAutoMetering(MTCamera.CameraInfo info, List<MTCamera.FocusArea> meteringAreas) {
        final boolean supportMetering = info.isMeteringSupported();
        if (!supportMetering) {
            return;
        }
        try {
            boolean applied = applyParameters(false, false, null,
                    true, meteringAreas,
                    false, null);
            if (CameraLogger.isEnabled()) {
                CameraLogger.e("ShakenClearFocusExposureOne", "trigger auto metering is " + applied);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start auto focus with callback
     */
    private void startAutoFocus(final MTCamera.CameraInfo info, List<MTCamera.FocusArea> focusAreas,
                                List<MTCamera.FocusArea> meteringAreas) {

        // Unsupported features and a locked exposure null out their lists, so applyParameters gets
        // a false flag for each missing list.
        final boolean supportFocus = info.isAutoFocusSupported();
        if (!supportFocus) {
            focusAreas = null;
        }
        final boolean supportMetering = info.isMeteringSupported();
        if (!supportMetering || exposureLocked) {
            meteringAreas = null;
        }

        final String mode = info.getFocusMode();
        // The mode is saved before any switch, so the later restore returns to the mode that was
        // in use when the tap arrived.
        focusMode = mode;
        final List<String> modes = info.getSupportedFocusModes();

        boolean switchToAuto = false;
        if (!"auto".equals(mode) && CameraSupportUtils.isSupported("auto", modes)) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.d("ShakenClearFocusExposureOne", "Switch to AUTO mode to trigger focus.");
            }
            switchToAuto = true;
        }
        // A metering-only request keeps the current mode and tells the restore not to clear focus
        // areas. For example, focus=false with meter=true gives null focusAreas, so switchToAuto
        // and clearAreasOnResume are both false.
        switchToAuto = !(null == focusAreas) && switchToAuto;
        clearAreasOnResume = null != focusAreas;
        try {
            // Any focus still in flight is cancelled and finished before the new parameters are
            // applied.
            cancelPendingFocus();
            boolean applied =
                    applyParameters(true, null != focusAreas, focusAreas,
                            null != meteringAreas, meteringAreas, switchToAuto, "auto");
            if (applied) {
                onFocusStart();
                registerCallback(new FocusExposureController.ExposureCallback() {
                    @Override
                    public void onExposureResult(boolean locked) {
                        onAutoFocusResult(info, mode, locked);
                    }
                });
            } else if (CameraLogger.isEnabled()) {
                CameraLogger.e("ShakenClearFocusExposureOne", "Failed to trigger auto focus for unable to apply camera parameters.");
            }
        } catch (Exception e) {
            // On an exception, capture is restarted. A run already marked as focusing is reported
            // as metering start, marked finished and cancelled.
            e.printStackTrace();
            try {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.e("ShakenClearFocusExposureOne", "Failed to trigger auto focus: " + e.getMessage());
                }
                startCapture();
                if (focusing) {
                    onMeteringStart();
                    focusing = false;
                    cancelFocus();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }


    /**
     * Ends an in-flight focus through onFocusFinished, so focusing is false before the next run
     * starts.
     */
    private void cancelPendingFocus() {
        if (focusing) {
            cancelFocus();
            onFocusFinished();
        }
    }

    private void startShakeDetector() {
        shakeDetector.start();
    }

    private void stopShakeDetector() {
        shakeDetector.stop();
    }

    @Override
    public void touchFocus(final int x, final int y, final Rect area, final int width, final int height, final boolean reset) {
        final MTCamera tCamera = camera;
        // The camera info is captured before posting, so the task uses the info present at the
        // time of the call.
        final MTCamera.CameraInfo info = cameraInfo;
        if (null == tCamera) {
            return;
        }
        if (null == info) {
            return;
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                // A reset passes null areas to reset metering. Otherwise metering is set only
                // while exposure is unlocked, centred on the touch relative to the area rectangle
                // with half the width and height as its size.
                if (reset) {
                    triggerAutoMetering(info, null);
                } else if (!exposureLocked) {
                    final int xLeft = area.left;
                    final int yTop = area.top;
                    final int fixedX = x - xLeft;
                    final int fixedY = y - yTop;
                    List<MTCamera.FocusArea> mAreas =
                            calculateMeteringAreas(fixedX, fixedY, area, width / 2, height / 2, 1, info);
                    triggerAutoMetering(info, mAreas);
                }
            }
        });
    }

    @Override
    public void touchFocusAndMetering(final int x, final int y, final Rect area, final int width, final int height, final boolean focus, final boolean meter) {
        final MTCamera tCamera = camera;
        final MTCamera.CameraInfo info = cameraInfo;
        if (null == info || null == tCamera) {
            return;
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                final int xLeft = area.left;
                final int yTop = area.top;
                final int fixedX = x - xLeft;
                final int fixedY = y - yTop;
                // Metering areas are 1.5 times the focus size, truncated; width 200 and height 100
                // give 100 by 50 for focus and 150 by 75 for metering.
                final int focal = width / 2, weightFocal = height / 2;
                final List<MTCamera.FocusArea> focusAreas = focus ?
                        calculateMeteringAreas(fixedX, fixedY, area, focal, weightFocal, 1, info) : null;
                final List<MTCamera.FocusArea> meteringAreas = meter ?
                        calculateMeteringAreas(fixedX, fixedY, area, (int) (focal * 1.5f), (int) (weightFocal * 1.5f), 1, info) : null;
                requestAutoFocus(focusAreas, meteringAreas);
            }
        });
    }

    @Override
    public void setNodesServer(NodesServer server) {
        this.nodesServer = server;
    }

    @Override
    public void lockExposure(final boolean lock) {
        final MTCamera tCamera = camera;
        final MTCamera.CameraInfo info = cameraInfo;
        if (null == tCamera || null == info) {
            return;
        }
        // The support check runs on the caller's thread; only the state change and setExposureLock
        // are posted, and repeated values are ignored there.
        if (!info.isAutoExposureLockSupported()) {
            CameraLogger.d("ShakenClearFocusExposureOne", "auto exposure lock not supported");
            return;
        }
        CameraLogger.d("ShakenClearFocusExposureOne", "lockAE " + lock);
        tCamera.getCameraHandler().post(new Runnable() {
            @Override
            public void run() {
                if (lock == exposureLocked) {
                    return;
                }
                exposureLocked = lock;
                setExposureLock(lock);
            }
        });
    }

    @Override
    public void onCaptureFinished() {
        // Stops shake detection and clears the recorded mode, the area flag, the armed flag and
        // the lock time, so no reset can fire for the finished capture.
        super.onCaptureFinished();
        stopShakeDetector();
        focusMode = null;
        clearAreasOnResume = true;
        autoFocusArmed = false;
        lastFocusTime = -1;
    }

    @Override
    public void onPreviewStopped() {
        super.onPreviewStopped();
        previewStarted = false;
        // Shake detection stops together with preview, so shakes cannot trigger a restore while no
        // preview runs.
        stopShakeDetector();
    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }

    @Override
    public void onPreviewStarted() {
        super.onPreviewStarted();
        previewStarted = true;
        // The shake detector runs only between preview start and onPreviewStopped or
        // onCaptureFinished.
        startShakeDetector();
    }

    /**
     * Works like handleShakeLevel for face moves: the same focusing, armed and pending checks
     * apply, but there is no level or time check, and the same restore is posted.
     */
    @Override
    public void onFocusReset() {
        if (focusing) {
            return;
        }
        if (!autoFocusArmed) {
            return;
        }
        if (resetPending) {
            return;
        }
        CameraLogger.d("ShakenClearFocusExposureOne", "reset auto focus on face move");
        resetPending = true;
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!focusing) {
                        resumeFocusMode(focusMode, clearAreasOnResume);
                    }
                } finally {
                    resetPending = false;
                }
            }
        });
    }

    @Override
    protected String getTag() {
        return "ShakenClearFocusExposureOne";
    }

    @Override
    protected void onFocusFinished() {
        focusing = false;
        super.onFocusFinished();
    }

    @Override
    protected void onFocusStart() {
        focusing = true;
        super.onFocusStart();
    }

    @Override
    protected void onFocusLocked() {
        super.onFocusLocked();
        // Each reported lock arms the next shake or face reset; resumeFocusMode clears the flag
        // again.
        autoFocusArmed = true;
    }
}
