/*
 * Turns touch coordinates into camera focus and metering areas and applies them, doing the work on
 * the camera thread. A touch either sets metering alone or, through triggerFocus and
 * startAutoFocus, switches to the "auto" focus mode when needed, writes focus and metering areas,
 * and waits for the controller's ExposureCallback. resumeMode then cancels the focus, reports a
 * lock or a metering start, and restores the previous focus mode. The flags inPreview,
 * focusPending and aeLocked control these steps: focus needs an active preview, an unfinished
 * focus is finished before a new one starts, and a locked exposure suppresses metering areas.
 */
package org.dallator.library.camera.focus;

import android.graphics.Rect;

import java.util.List;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.MTCamera.CameraInfo;
import org.dallator.library.camera.MTCamera.FocusArea;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.util.CameraSupportUtils;
import org.dallator.library.camera.util.Logger;

/**
 * This class is used for manual focus to meet usual needs.
 * Provides auto metering after touch event happened.
 * Provides auto focus and auto metering after touch event happened.
 *
 */

public class DefaultManualFocusExposure extends BaseMeteringController {

    private static final String TAG = "DefaultManualFocusExposure";
    private static final String FOCUS_MODE_AUTO = "auto";

    /**
     * Set by onPreviewStarted and cleared by onPreviewStopped; triggerFocus refuses to run while
     * it is false.
     */
    private boolean inPreview = false;
    /**
     * True from onFocusStart until onFocusFinished or resumeMode; prepareFocus uses it to cancel
     * an unfinished focus first.
     */
    private boolean focusPending;
    private NodesServer nodesServer;

    /**
     * Read and written inside runnables posted to the camera handler by lockExposure and the touch
     * handlers.
     */
    private boolean aeLocked = false;

    private void triggerAutoMetering(CameraInfo cameraInfo, List<MTCamera.FocusArea> meteringAreas) {
        // When metering is unsupported the areas become null, so the write clears metering areas
        // instead of setting them.
        if (!cameraInfo.isMeteringSupported()) {
            meteringAreas = null;
        }
        try {
            // Only metering areas are written; focus areas and focus mode stay untouched.
            boolean ret = applyParameters(false, false, null, true, meteringAreas, false, null);
            if (Logger.isEnabled()) {
                Logger.e(TAG, "trigger auto metering is " + ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAutoFocus(final CameraInfo cameraInfo, List<FocusArea> focusAreas, List<FocusArea> meteringAreas) {
        boolean supportsTouchFocus = cameraInfo.isFocusAreaSupported();
        if (!supportsTouchFocus) {
            focusAreas = null;
        }
        // A locked exposure must not be moved by new metering areas, so they are dropped here even
        // when the camera supports them.
        if (aeLocked || !cameraInfo.isMeteringSupported()) {
            meteringAreas = null;
        }

        String currentMode = cameraInfo.getFocusMode();
        List<String> supportedModes = cameraInfo.getSupportedFocusModes();
        boolean resumeToPreview = false;
        // Example: if the current mode is anything other than "auto" and "auto" is listed as
        // supported, resumeToPreview becomes true, the write switches to "auto" for this focus,
        // and resumeMode later restores the old mode. If "auto" is unsupported, the mode is left
        // as it is.
        if (!FOCUS_MODE_AUTO.equals(currentMode)
                && CameraSupportUtils.isSupported(FOCUS_MODE_AUTO,
                supportedModes)) {
            resumeToPreview = true;

            if (Logger.isEnabled()) {
                Logger.d(TAG, "Switch to AUTO mode to trigger focus.");
            }
        }

        try {
            prepareFocus();

            // updateFocusAreas is passed as true, so a null focusAreas clears any earlier focus
            // region rather than leaving it in place.
            boolean ret = applyParameters(true, focusAreas != null, focusAreas, meteringAreas != null, meteringAreas, resumeToPreview,
                    FOCUS_MODE_AUTO);
            if (ret) {
                onFocusStart();
                final String finalCurrentMode = currentMode;
                // The callback captures the mode that was in effect before the switch, so
                // resumeMode returns to it once the exposure result arrives.
                registerCallback(new FocusExposureController.ExposureCallback() {
                    @Override
                    public void onExposureResult(boolean aeStable) {
                        resumeMode(cameraInfo, finalCurrentMode, aeStable);
                    }
                } );
            } else {
                if (Logger.isEnabled()) {
                    Logger.e(getTag(), "Failed to trigger auto focus for unable to apply camera parameters.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (Logger.isEnabled()) {
                    Logger.e(getTag(), "Failed to trigger auto focus: " + e.getMessage());
                }
                // On failure, focus is still started on the controller. If a focus was pending, it
                // is reported as a metering start, marked not pending and cancelled, so the state
                // does not stay pending.
                startCapture();
                if (focusPending) {
                    onMeteringStart();
                    focusPending = false;
                    cancelFocus();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private void resumeMode(CameraInfo cameraInfo, String currentMode, boolean aeStable) {
        try {
            // Returning from inside try still runs the finally block, so the previous focus mode
            // is restored even after the camera has gone idle.
            if (camera == null) {
                return;
            }

            cancelFocus();//cancel auto focus immediately after auto focus finish.

            // Example: aeStable false on a device with focus-area support reports onMeteringStart;
            // aeStable true, or no focus-area support, reports onFocusLocked.
            if (aeStable || !cameraInfo.isFocusAreaSupported()) {
                onFocusLocked();
            } else {
                onMeteringStart();
            }
            focusPending = false;
        } catch (Exception e) {
            focusPending = false;
            if (Logger.isEnabled()) {
                Logger.e(TAG, e);
            }
        } finally {
            if (!FOCUS_MODE_AUTO.equals(currentMode)) {
                // Passes updateFocusAreas true with no areas, which clears the focus region while
                // switching back to the saved mode.
                if (applyParameters(true, false, null, false, null, true, currentMode)) {
                    if (Logger.isEnabled()) {
                        Logger.d(TAG, "Resume to " + currentMode + " mode and clear areas.");
                    }
                } else {
                    if (Logger.isEnabled()) {
                        Logger.e(TAG, "Failed to resume to " + currentMode + " mode.");
                    }
                }
            }
        }
    }

    private void prepareFocus() {
        if (focusPending) {
            // finish the pending focus before starting a new one
            cancelFocus();
            onFocusFinished();
        }
    }

    /**
     * Each guard returns early with only a log. A touch before the preview starts, before camera
     * info arrives, or on a device with neither focus nor metering areas does nothing.
     */
    private void triggerFocus(final List<FocusArea> focusAreas, final List<FocusArea> meteringAreas) {
        if (!inPreview
        ) {
            if (Logger.isEnabled()) {
                Logger.e(TAG, "You must start preview before trigger focus.");
            }
            return;
        }

        if (cameraInfo == null) {
            if (Logger.isEnabled()) {
                Logger.e(TAG, "Opened camera info must not be null on auto focus.");
            }
            return;
        }

        if (!(cameraInfo.isFocusAreaSupported() || cameraInfo.isMeteringSupported())) {
            if (Logger.isEnabled()) {
                Logger.w(TAG, "Camera device don't support focus or metering.");
            }
            return;
        }

        if (cameraInfo.getFocusMode() == null) {
            if (Logger.isEnabled()) {
                Logger.w(TAG, "Failed to auto focus for current focus mode is null.");
            }
            return;
        }
        startAutoFocus(cameraInfo, focusAreas, meteringAreas);
    }

    @Override
    public void touchFocus(final int x, final int y,
                           final Rect contentRect, final int width,
                           final int height, final boolean triggerFocus) {
        if (camera == null) {
            return;
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                // With triggerFocus set, the touch position is ignored and metering areas are
                // cleared by passing null.
                if (triggerFocus) {
                    triggerAutoMetering(cameraInfo, null);
                    return;
                }

                if (aeLocked) {
                    return;
                }

                // Converts view coordinates into coordinates relative to the content rectangle;
                // e.g. a touch at (300, 500) in a rect starting at (100, 200) gives (200, 300).
                int localX = x - contentRect.left;
                int localY = y - contentRect.top;
                List<FocusArea>
                        meteringAreas = calculateMeteringAreas(localX, localY, contentRect,
                        width / 2, height / 2, 1, cameraInfo);
                triggerAutoMetering(cameraInfo, meteringAreas);
            }
        });
    }

    @Override
    public void touchFocusAndMetering(final int x, final int y,
                                      final Rect contentRect, final int width,
                                      final int height, final boolean triggerFocus, final boolean triggerMetering) {
        final MTCamera currentCamera = camera;
        // Both the camera and its info must be present when the touch arrives; otherwise it is
        // ignored.
        if (cameraInfo == null || currentCamera == null) {
            return;
        }

        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                int localX = x - contentRect.left;
                int localY = y - contentRect.top;
                List<FocusArea> focusAreas = null;
                List<FocusArea> meteringAreas = null;
                if (triggerFocus) {
                    focusAreas =
                            calculateMeteringAreas(localX, localY, contentRect,
                                    width / 2, height / 2, 1, cameraInfo);
                }

                if (triggerMetering) {
                    // Metering areas use 1.5 times the focus area's half size: with width 200, the
                    // focus half-width is 100 and the metering half-width 150. width / 2 is
                    // integer division, so width 201 gives the same values.
                    int halfMAWidth = (int) (1.5f * (width / 2));
                    int halfMAHeight = (int) (1.5f * (height / 2));
                    meteringAreas =
                            calculateMeteringAreas(localX, localY, contentRect,
                                    halfMAWidth, halfMAHeight, 1, cameraInfo);
                }

                // Runs on the camera thread, so the inPreview and cameraInfo checks in
                // triggerFocus see the state when the runnable runs, not when the touch happened.
                triggerFocus(focusAreas, meteringAreas);
            }
        });
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void setNodesServer(NodesServer server) {
        this.nodesServer = server;
    }

    @Override
    protected void onFocusFinished() {
        // Cleared before the callback is notified, so a later prepareFocus does not cancel a focus
        // that has already ended.
        focusPending = false;
        super.onFocusFinished();
    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }

    @Override
    public void onPreviewStopped() {
        super.onPreviewStopped();
        inPreview = false;
    }

    @Override
    public void onPreviewStarted() {
        super.onPreviewStarted();
        inPreview = true;
    }

    @Override
    protected void onFocusStart() {
        focusPending = true;
        super.onFocusStart();
    }

    @Override
    public void lockExposure(final boolean ae) {
        final MTCamera currentCamera = camera;
        final CameraInfo currentInfo = cameraInfo;
        if (currentCamera == null) {
            return;
        }

        if (currentInfo == null) {
            return;
        }

        // Without auto-exposure lock support the request is dropped after a debug log.
        if (!currentInfo.isAutoExposureLockSupported()) {
            Logger.d(TAG, "auto exposure lock not supported");
            return;
        }

        Logger.d(TAG, "lockAE " + ae);

        currentCamera.getCameraHandler().post(new Runnable() {
                                   @Override
                                   public void run() {
                                       // The comparison runs on the camera thread, so a repeated
                                       // request for the current state sends nothing to the
                                       // controller.
                                       if (ae == aeLocked) {
                                           return;
                                       }
                                       aeLocked = ae;
                                       setExposureLock(ae);
                                   }
                               }

        );
    }
}
