/*
 * Runs tap-driven focus and metering for a camera. Touch calls are posted to the camera thread and
 * turned into focus and metering areas relative to the touched rectangle. startAutoFocus records
 * the current focus mode, switches to auto and registers a result callback. When the result
 * arrives, onAutoFocusResult hands off to resumeFocusMode, which restores the recorded mode either
 * at once or after a delay. Preview callbacks gate requests through previewStarted, and a shared
 * exposureLocked flag stops touch metering and drops metering areas while it is set.
 */
package org.dallator.library.camera.focus;

import android.graphics.Rect;

import java.util.List;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.util.CameraLogger;
import org.dallator.library.camera.util.CameraSupportUtils;

/**
 * A type for both touch auto focus and hold to do auto focus.
 */
public class ManualHoldFocusExposure extends BaseMeteringController {
    /**
     * focusing is true between onFocusStart and the finish or result. exposureLocked is written on
     * the camera handler by lockExposure and read by the touch paths to skip metering.
     */
    private boolean focusing, exposureLocked;
    /*
     * The flag indicate that whether camera preview started,
     * auto focus is not allowable if preview didn't started.
     */
    private boolean previewStarted = false;
    /**
     * The single pending restore created by resumeFocusMode. It is replaced on each new result and
     * removed when capture finishes.
     */
    private Runnable resumeTask;

    private NodesServer nodesServer;

    @Override
    public void touchFocus(final int x, final int y, final Rect area, final int width, final int height, final boolean reset) {
        // Only the camera is checked here; cameraInfo is read later, on the camera thread, when
        // the task runs.
        if (null == camera) {
            return;
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                // A reset passes null areas, which resets the metering areas instead of setting a
                // new one.
                if (reset) {
                    triggerAutoMetering(cameraInfo, null);
                } else if (!exposureLocked) {
                    final int xLeft = area.left;
                    final int yTop = area.top;
                    // Coordinates are made relative to the area rectangle. For example, a touch at
                    // x=300 with area.left=100 gives fixedX=200; half the width and height are
                    // passed as the area size.
                    final int fixedX = x - xLeft;
                    final int fixedY = y - yTop;
                    List<MTCamera.FocusArea> mAreas =
                            calculateMeteringAreas(fixedX, fixedY, area, width / 2, height / 2, 1, cameraInfo);
                    triggerAutoMetering(cameraInfo, mAreas);
                }
            }
        });
    }

    @Override
    public void touchFocusAndMetering(final int x, final int y, final Rect area, final int width, final int height, final boolean focus, final boolean meter) {
        final MTCamera tCamera = camera;
        if (null == cameraInfo || null == tCamera) {
            return;
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                final int xLeft = area.left;
                final int yTop = area.top;
                final int fixedX = x - xLeft;
                final int fixedY = y - yTop;
                // Metering areas are 1.5 times the focus size, truncated: width 200 and height 100
                // give 100 by 50 for focus and 150 by 75 for metering. A false flag yields a null
                // list.
                final int focal = width / 2, weightFocal = height / 2;
                final List<MTCamera.FocusArea> focusAreas = focus ?
                        calculateMeteringAreas(fixedX, fixedY, area, focal, weightFocal, 1, cameraInfo) : null;
                final List<MTCamera.FocusArea> meteringAreas = meter ?
                        calculateMeteringAreas(fixedX, fixedY, area, (int) (focal * 1.5f), (int) (weightFocal * 1.5f), 1, cameraInfo) : null;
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
        // are posted to the camera handler.
        if (!info.isAutoExposureLockSupported()) {
            CameraLogger.d("ManualHoldFocusExposure", "auto exposure lock not supported");
            return;
        }
        CameraLogger.d("ManualHoldFocusExposure", "lockAE " + lock);
        tCamera.getCameraHandler().post(new Runnable() {
            @Override
            public void run() {
                // Repeated calls with the same value are ignored, so setExposureLock runs only on
                // a change.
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
        //Cancel the pending delayed resume task.
        if (null != resumeTask && null != camera) {
            removeOnCameraThread(resumeTask);
        }
        super.onCaptureFinished();
        // Clearing the reference after super means the next result starts with no pending restore.
        resumeTask = null;
    }

    @Override
    public void onPreviewStopped() {
        super.onPreviewStopped();
        // Later focus requests are logged and dropped in requestAutoFocus until onPreviewStarted
        // sets the flag again.
        previewStarted = false;
    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }

    @Override
    public void onPreviewStarted() {
        super.onPreviewStarted();
        previewStarted = true;
    }

    @Override
    protected String getTag() {
        return "ManualHoldFocusExposure";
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


    /**
     * Builds a task that cancels focus and, unless the recorded mode was already auto, reapplies
     * that mode with areas cleared. Any previous pending task is removed first, so only one
     * restore is queued. With clear set, the task runs 3000 ms later on the camera thread;
     * otherwise it runs at once on the current thread.
     */
    private void resumeFocusMode(final String mode, final boolean clear) {
        if (null != resumeTask) {
            removeOnCameraThread(resumeTask);
        }
        resumeTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // A failure in cancelFocus is only logged, so the mode restore below still
                    // runs.
                    cancelFocus();
                } catch (Exception e) {
                    if (CameraLogger.isEnabled()) {
                        CameraLogger.printStackTrace("ManualHoldFocusExposure", e);
                    }
                }
                final MTCamera.CameraInfo info = cameraInfo;
                if (null == info) {
                    return;
                }
                // When focus started in auto mode there is no recorded mode to switch back to, so
                // the task stops after cancelling.
                if ("auto".equals(mode)) {
                    return;
                }
                final boolean support = info.isAutoFocusSupported();
                final boolean supportMetering = info.isMeteringSupported();
                final boolean resumed = applyParameters(support, support, null,
                        supportMetering, null, true, mode);
                if (resumed) {
                    if (CameraLogger.isEnabled()) {
                        CameraLogger.d("ManualHoldFocusExposure", "Resume to " + mode + " mode and clear areas, focus and metering support : "
                                + support + " " + supportMetering);
                    }
                } else if (CameraLogger.isEnabled()) {
                    CameraLogger.e("ManualHoldFocusExposure", "Failed to resume to " + mode
                            + " mode, focus and metering support : " + support + " " + supportMetering);
                }
            }
        };
        if (clear) {
            runOnCameraThreadDelay(resumeTask, 3000);
        } else {
            resumeTask.run();
        }
    }

    /**
     * Runs on the camera thread and checks, in order, that preview is running, camera info exists,
     * focus or metering is supported and the current focus mode is known. startAutoFocus relies on
     * that mode for the later restore.
     */
    private void requestAutoFocus(List<MTCamera.FocusArea> focusAreas, List<MTCamera.FocusArea> meteringAreas) {
        if (!previewStarted) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.e("ManualHoldFocusExposure", "You must start preview before trigger focus.");
            }
            return;
        }
        MTCamera.CameraInfo info = cameraInfo;
        if (null == info) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.e("ManualHoldFocusExposure", "Opened camera info must not be null on auto focus.");
            }
            return;
        }
        if (!info.isAutoFocusSupported() && !cameraInfo.isMeteringSupported()) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.w("ManualHoldFocusExposure", "Camera device don't support focus or metering.");
            }
            return;
        }
        if (null == cameraInfo.getFocusMode()) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.w("ManualHoldFocusExposure", "Failed to auto focus for current focus mode is null.");
            }
            return;
        }
        startAutoFocus(cameraInfo, focusAreas, meteringAreas);
    }

    private void onAutoFocusResult(MTCamera.CameraInfo info, String mode, boolean locked) {
        try {
            // An unlocked result on a camera that supports focus is reported as metering start. A
            // lock, or any result when autofocus is unsupported, is reported as focus locked.
            if (!locked && info.isAutoFocusSupported()) {
                onMeteringStart();
            } else {
                onFocusLocked();
            }
            focusing = false;
        } catch (Exception e) {
            focusing = false;
            if (CameraLogger.isEnabled()) {
                CameraLogger.printStackTrace("ManualHoldFocusExposure", e);
            }
        } finally {
            // The restore runs even after an exception. For example, locked=true gives clear=true,
            // so the old mode returns after 3000 ms; locked=false with autofocus supported
            // restores at once.
            boolean clear = locked || !info.isAutoFocusSupported();
            resumeFocusMode(mode, clear);
        }
    }

    /**
     * Does nothing when metering is unsupported. Null areas reset the metering areas.
     */
    private void triggerAutoMetering(MTCamera.CameraInfo info, List<MTCamera.FocusArea> meteringAreas) {
        final boolean supportMetering = info.isMeteringSupported();
        if (!supportMetering) {
            return;
        }
        try {
            // The focus flags and the mode switch are passed as false and the mode as null, so
            // only the metering arguments carry values.
            boolean applied = applyParameters(false, false, null,
                    true, meteringAreas,
                    false, null);
            if (CameraLogger.isEnabled()) {
                CameraLogger.e("ManualHoldFocusExposure", "trigger auto metering is " + applied);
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
        final List<String> modes = info.getSupportedFocusModes();

        // The mode is switched only when it isn't auto and the camera lists auto as supported. The
        // captured mode is what onAutoFocusResult later restores.
        boolean switchToAuto = false;
        if (!"auto".equals(mode) && CameraSupportUtils.isSupported("auto", modes)) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.d("ManualHoldFocusExposure", "Switch to AUTO mode to trigger focus.");
            }
            switchToAuto = true;
        }
        try {
            // Any focus still running is cancelled and finished before new parameters are applied.
            cancelPendingFocus();
            boolean applied =
                    applyParameters(true, null != focusAreas, focusAreas,
                            null != meteringAreas, meteringAreas, switchToAuto, "auto");
            if (applied) {
                onFocusStart();
                // The callback is registered only after the parameters were applied and
                // onFocusStart has set focusing.
                registerCallback(new FocusExposureController.ExposureCallback() {
                    @Override
                    public void onExposureResult(boolean locked) {
                        onAutoFocusResult(info, mode, locked);
                    }
                });
            } else if (CameraLogger.isEnabled()) {
                CameraLogger.e("ManualHoldFocusExposure", "Failed to trigger auto focus for unable to apply camera parameters.");
            }
        } catch (Exception e) {
            // On an exception, capture is restarted. If a focus run was already marked as started,
            // it is reported as metering start, marked finished and cancelled.
            e.printStackTrace();
            try {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.e("ManualHoldFocusExposure", "Failed to trigger auto focus: " + e.getMessage());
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
     * Used by startAutoFocus so each new request ends an in-flight one through onFocusFinished.
     */
    private void cancelPendingFocus() {
        if (focusing) {
            cancelFocus();
            onFocusFinished();
        }
    }
}
