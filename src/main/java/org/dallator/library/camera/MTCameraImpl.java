/*
 * Adapts a StateCamera to the MTCamera API and relays its events to the builder's listener nodes.
 * The constructor registers this object for the StateCamera's open, preview, focus, error and
 * result callbacks, then tells CameraAttachListener nodes of it. Host lifecycle calls reach
 * LifecycleListener nodes first and then open, pause, resume or close the camera, while camera
 * callbacks go to each node by the listener interfaces it implements. On each open, sizes, flash,
 * focus and fps come from CameraOptions, and the orientation and held texture are set before nodes
 * are told. Facing, preview params, texture and a few flags are shared across these paths.
 */
package org.dallator.library.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.dallator.library.camera.basecamera.BaseCamera;
import org.dallator.library.camera.basecamera.StateCamera;
import org.dallator.library.camera.component.preview.MTSurfaceView;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.node.listener.CameraAttachListener;
import org.dallator.library.camera.node.listener.CameraConfigListener;
import org.dallator.library.camera.node.listener.CameraStateCallback;
import org.dallator.library.camera.node.listener.CaptureEventListener;
import org.dallator.library.camera.node.listener.LifecycleListener;
import org.dallator.library.camera.node.listener.PermissionResultListener;
import org.dallator.library.camera.node.listener.PictureResultListener;
import org.dallator.library.camera.node.listener.RegionListener;
import org.dallator.library.camera.tree.ListenerNode;
import org.dallator.library.camera.util.AudioConfig;
import org.dallator.library.camera.util.Logger;
import org.dallator.library.diagnostics.CameraEventStats;

/**
 * The camera the builder makes: drives a {@link StateCamera}, asks the {@link MTCamera.CameraOptions} for facing,
 * sizes and modes, and tells the builder's nodes what happens, by the listener types they implement.
 */
public class MTCameraImpl extends MTCamera implements BaseCamera.OpenListener, BaseCamera.PreviewListener,
        BaseCamera.FocusListener, BaseCamera.ErrorListener, BaseCamera.ResultListener {

    private static final String TAG = "MTCameraImpl";
    /**
     * The Bundle key under which saveState writes the facing and restoreState reads it back, so a
     * recreated host reopens the same side.
     */
    private static final String STATE_FACING = "MTCamera_facing";

    private final StateCamera camera;
    private final NodesServer nodes;
    private final CameraHandle handle;
    private final CameraOptions options;
    private final boolean cameraOptionEnabled;
    private final boolean previewOptionEnabled;
    private final boolean autoFocusEnabled;
    private boolean flashEnabled;
    /**
     * Replaced by a copy in applyPreviewParams. layoutPreviewView and visiblePictureRect read it,
     * and its aspect ratio is pushed into the camera info on each open.
     */
    private PreviewParams previewParams = new PreviewParams();
    /**
     * Null until it is restored or a camera is first opened. openCamera fills it from the options,
     * switchCamera flips it, and onCameraOpenSuccess overwrites it with the facing of the camera
     * that actually opened.
     */
    private String facing;
    /**
     * Set by switchCamera and read and cleared by the next onCameraOpenSuccess, which runs on the
     * camera thread, so afterSwitchCamera fires once per switch.
     */
    private volatile boolean switching;
    /**
     * True from onStart to onStop. A camera permission granted outside that span does not open the
     * camera.
     */
    private volatile boolean started;
    private volatile boolean paused;
    /**
     * Front-camera JPEGs are mirrored unless setMirrorMode turns this off.
     */
    private boolean mirrorPicture = true;
    private boolean focusManagerAttached;
    /**
     * Held so that each later open can hand the same texture to the newly opened camera in
     * onCameraOpenSuccess.
     */
    private SurfaceTexture surfaceTexture;
    private MTSurfaceView previewView;
    private CameraEventStats eventStats;

    public MTCameraImpl(StateCamera camera, CameraBuilder builder) {
        this.camera = camera;
        this.nodes = builder.pipeline;
        this.handle = builder.cameraWrapper;
        this.options = builder.options;
        this.cameraOptionEnabled = builder.cameraOptionEnabled;
        this.previewOptionEnabled = builder.previewOptionEnabled;
        this.autoFocusEnabled = builder.autoFocus;
        this.flashEnabled = builder.flashEnabled;
        // With preview options on, the options supply the starting params before any camera opens,
        // so the first layout and crop already use them.
        if (previewOptionEnabled) {
            previewParams = options.getDefaultPreviewParams(previewParams);
        }
        camera.addOpenListener(this);
        camera.addPreviewListener(this);
        camera.addFocusListener(this);
        camera.addErrorListener(this);
        camera.addResultListener(this);
        // Only nodes implementing CameraAttachListener hear of the new camera, and they hear of it
        // after all five StateCamera registrations. The same interface later carries the focus
        // steps.
        for (ListenerNode node : nodes.getListenerNodes()) {
            if (node instanceof CameraAttachListener) {
                ((CameraAttachListener) node).onCameraAttached(this);
            }
        }
    }

    /**
     * Null before a camera has opened, and each caller in this class checks for that before using
     * it.
     */
    private CameraInfo info() {
        return camera.getCameraSettings();
    }

    // ---------------------------------------------------------------- host lifecycle

    @Override
    public void onCreate(Bundle savedState) {
        // The saved facing is read before onStart, so openCamera starts on the side that was open
        // before the host was recreated.
        restoreState(savedState);
        for (LifecycleListener l : nodes.getNodeSets().lifecycleNodes) {
            // Nodes get the Bundle overload only when there is saved state.
            if (savedState != null) {
                l.onCreate(handle, savedState);
            } else {
                l.onCreate(handle);
            }
        }
    }

    @Override
    public void onStart() {
        for (LifecycleListener l : nodes.getNodeSets().lifecycleNodes) {
            l.onStart(handle);
        }
        // Nodes hear onStart before the camera does. started is set before openCamera so that a
        // camera permission granted later can still open the camera while the host is started.
        camera.onStart();
        started = true;
        openCamera();
    }

    @Override
    public void onResume() {
        for (LifecycleListener l : nodes.getNodeSets().lifecycleNodes) {
            l.onResume(handle);
        }
        camera.onResume();
        // resume restarts the preview only if the camera is already open.
        resume();
    }

    @Override
    public void onPause() {
        for (LifecycleListener l : nodes.getNodeSets().lifecycleNodes) {
            l.onPause(handle);
        }
        camera.onPause();
        // Pausing stops the preview but leaves the camera open.
        pause();
    }

    @Override
    public void onStop() {
        // This runs in the reverse order of onStart: the flag drops and the camera closes before
        // the nodes hear onStop.
        started = false;
        closeCamera();
        camera.onStop();
        for (LifecycleListener l : nodes.getNodeSets().lifecycleNodes) {
            l.onStop(handle);
        }
    }

    @Override
    public void onDestroy() {
        release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        if (view instanceof MTSurfaceView) {
            setPreviewView((MTSurfaceView) view);
        }
    }

    @Override
    public void restoreState(Bundle savedState) {
        // A Bundle without the key leaves the current facing unchanged.
        if (savedState != null && savedState.getString(STATE_FACING) != null) {
            facing = savedState.getString(STATE_FACING);
        }
    }

    @Override
    public void saveState(Bundle savedState) {
        if (savedState != null && facing != null) {
            savedState.putString(STATE_FACING, facing);
        }
    }

    /**
     * The camera opens once the camera permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int reqCode, String[] perms, int[] res) {
        for (ListenerNode node : nodes.getListenerNodes()) {
            if (node instanceof PermissionResultListener) {
                ((PermissionResultListener) node).onRequestPermissionsResult(reqCode, perms, res);
            }
        }
        // The loop stops at the shorter of the two arrays and skips a null permission array. The
        // camera opens only for a granted CAMERA entry while the host is started and no camera is
        // open yet.
        for (int i = 0; perms != null && i < perms.length && i < res.length; i++) {
            if (Manifest.permission.CAMERA.equals(perms[i]) && res[i] == PackageManager.PERMISSION_GRANTED
                    && started && !camera.isCameraOpened()) {
                openCamera();
            }
        }
    }

    // ---------------------------------------------------------------- open, preview, close

    /**
     * Opens the facing asked before (or saved), else the one the options choose.
     */
    @Override
    public void openCamera() {
        boolean hasFront = camera.hasFrontCamera();
        boolean hasBack = camera.hasBackCamera();
        // A facing is chosen here only when none is set. Without camera options, the front camera
        // wins over the back one.
        if (facing == null) {
            facing = cameraOptionEnabled ? options.getDefaultFacing(hasFront, hasBack)
                    : hasFront ? FacingModes.FRONT_FACING : hasBack ? FacingModes.BACK_FACING : null;
        }
        // With no camera at all, nothing opens and no callback is sent.
        if (facing == null) {
            return;
        }
        String id = FacingModes.FRONT_FACING.equals(facing) ? camera.getFrontCameraId() : camera.getBackCameraId();
        // When the requested facing has no id on this device, the other side is used, front first.
        // E.g. facing back on a front-only device gives the front id, and onCameraOpenSuccess
        // later corrects facing to front.
        if (id == null) {
            id = hasFront ? camera.getFrontCameraId() : camera.getBackCameraId();
        }
        if (id != null) {
            // The preview start is requested right after the open request. Sizes, modes and the
            // surface are applied in onCameraOpenSuccess.
            camera.openCamera(id);
            camera.startPreview();
        }
    }

    @Override
    public void closeCamera() {
        // The preview is stopped before the device is closed.
        camera.stopPreview();
        camera.closeCamera();
    }

    @Override
    public void switchCamera() {
        // Switching needs both sides, so with one camera the call does nothing.
        if (!camera.hasFrontCamera() || !camera.hasBackCamera()) {
            return;
        }
        // Any facing other than front, including null, switches to front.
        facing = FacingModes.FRONT_FACING.equals(facing) ? FacingModes.BACK_FACING : FacingModes.FRONT_FACING;
        // The flag goes up before the reopen so that the open success which follows reports
        // afterSwitchCamera.
        switching = true;
        closeCamera();
        openCamera();
    }

    @Override
    public void release() {
        // The device is closed and the StateCamera released before nodes hear onCameraReleased and
        // onCameraDetached.
        closeCamera();
        camera.release();
        for (ListenerNode node : nodes.getListenerNodes()) {
            if (node instanceof CameraStateCallback) {
                ((CameraStateCallback) node).onCameraReleased();
            }
            if (node instanceof CameraConfigListener) {
                ((CameraConfigListener) node).onCameraReleased(this);
            }
            if (node instanceof CameraAttachListener) {
                ((CameraAttachListener) node).onCameraDetached(this);
            }
        }
    }

    @Override
    public void pause() {
        paused = true;
        camera.stopPreview();
    }

    @Override
    public void resume() {
        paused = false;
        if (camera.isCameraOpened()) {
            camera.startPreview();
        }
    }

    @Override
    public void startPreview() {
        camera.startPreview();
    }

    @Override
    public void stopPreview() {
        camera.stopPreview();
    }

    /**
     * Picks sizes and modes for the opened camera, then tells the nodes. Runs on the camera thread, before the
     * camera is prepared.
     */
    @Override
    public void onCameraOpenSuccess(BaseCamera baseCamera, CameraInfo info) {
        // The opened camera's facing replaces the one asked for, which can differ after the id
        // fallback in openCamera.
        facing = info.getFacing();
        // The ratio is put on the info before the options pick sizes from it.
        info.setAspectRatio(previewParams.aspectRatio);
        if (previewOptionEnabled) {
            // The options fill in a copy. applyPreviewParams returns without any change when the
            // result equals the current params.
            applyPreviewParams(options.getDefaultPreviewParams(previewParams.copy()));
        }
        // Sizes go through their own editor apply, before flash, focus and fps are set.
        configureSizes(info);
        BaseCamera.ParametersEditor editor = baseCamera.editParameters();
        if (cameraOptionEnabled) {
            String flashMode = options.getDefaultFlashMode(info);
            // Flash is set only when it is enabled on this camera, chosen by the options and
            // supported by the device.
            if (flashEnabled && flashMode != null && info.isFlashSupported()) {
                editor.setFlashMode(flashMode);
            }
            String focusMode = options.getDefaultFocusMode(info);
            // A focus mode is set only when both the builder and the options allow autofocus.
            if (autoFocusEnabled && options.isAutoFocusEnabled() && focusMode != null) {
                editor.setFocusMode(focusMode);
            }
            // A null fps range from the options keeps the device's range.
            int[] fps = options.getDefaultFpsRange();
            if (fps != null) {
                editor.setPreviewFps(fps);
            }
        }
        // Flash, focus and fps reach the device in one apply.
        editor.apply();
        // The display orientation follows the screen rotation at the moment of opening.
        baseCamera.setDisplayOrientation(computeDisplayOrientation(info));
        // A texture obtained before this open is handed to the new camera here.
        if (surfaceTexture != null) {
            baseCamera.setSurfaceTexture(surfaceTexture);
        }
        // The flag is read and cleared before the loop, so afterSwitchCamera fires only for this
        // open.
        boolean switched = switching;
        switching = false;
        for (ListenerNode node : nodes.getListenerNodes()) {
            if (node instanceof CameraStateCallback) {
                CameraStateCallback callback = (CameraStateCallback) node;
                // Each state-callback node hears info ready, then open success, and then, after a
                // switch, afterSwitchCamera.
                callback.onCameraInfoReady(info);
                callback.onCameraOpenSuccess(this, info);
                if (switched) {
                    callback.afterSwitchCamera();
                }
            }
            if (node instanceof CameraConfigListener) {
                ((CameraConfigListener) node).onCameraConfigured(this, info);
            }
            if (node instanceof CaptureEventListener) {
                ((CaptureEventListener) node).onFlashModeChanged(this, info);
            }
        }
    }

    private void configureSizes(CameraInfo info) {
        // Without camera options, no size is set and the device keeps its own.
        if (!cameraOptionEnabled) {
            return;
        }
        CameraResult pictureSize = options.getDefaultPictureSize(info);
        // The preview size is chosen knowing the picture size, so the options can match the two
        // ratios.
        CameraDecision previewSize = options.getDefaultPreviewSize(info, pictureSize);
        BaseCamera.ParametersEditor editor = camera.editParameters();
        if (pictureSize != null) {
            editor.setPictureSize(pictureSize);
        }
        if (previewSize != null) {
            editor.setPreviewSize(previewSize);
        }
        editor.apply();
    }

    private int computeDisplayOrientation(CameraInfo info) {
        // With no activity, the rotation counts as 0.
        int degrees = 0;
        Activity activity = handle.getActivity();
        if (activity != null) {
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        if (info.isFrontFacing()) {
            // For the front camera the result is negated to undo the mirrored preview. E.g. sensor
            // 270 with rotation 0 gives (360 - 270) % 360 = 90.
            return (360 - (info.getSensorOrientation() + degrees) % 360) % 360;
        }
        // For the back camera, e.g. sensor 90 with rotation 0 gives 90, and with rotation 90 gives
        // 0.
        return (info.getSensorOrientation() - degrees + 360) % 360;
    }

    @Override
    public void onCameraOpenFailed(BaseCamera baseCamera, String reason) {
        for (ListenerNode node : nodes.getListenerNodes()) {
            if (node instanceof CameraStateCallback) {
                ((CameraStateCallback) node).onCameraOpenFailed(reason);
            }
        }
    }

    @Override
    public void onCameraPrepared(BaseCamera baseCamera) {
    }

    @Override
    public void onCameraClosed(BaseCamera baseCamera) {
        for (ListenerNode node : nodes.getListenerNodes()) {
            if (node instanceof CameraStateCallback) {
                ((CameraStateCallback) node).onCameraClosed();
            }
        }
    }

    @Override
    public void onCameraResult(CameraResult pictureSize) {
    }

    @Override
    public void onCameraDecision(CameraDecision previewSize) {
    }

    @Override
    public void onPreviewStarting(BaseCamera baseCamera) {
    }

    @Override
    public void onPreviewStarted(BaseCamera baseCamera) {
        // Because of the else-if, a node implementing both interfaces hears only the
        // CameraStateCallback method.
        for (ListenerNode node : nodes.getListenerNodes()) {
            if (node instanceof CameraStateCallback) {
                ((CameraStateCallback) node).onPreviewStarted();
            } else if (node instanceof CaptureEventListener) {
                ((CaptureEventListener) node).onPreviewStarted();
            }
        }
    }

    @Override
    public void onPreviewStopping(BaseCamera baseCamera) {
    }

    @Override
    public void onPreviewStopped(BaseCamera baseCamera) {
        for (ListenerNode node : nodes.getListenerNodes()) {
            if (node instanceof CameraStateCallback) {
                ((CameraStateCallback) node).onPreviewStopped();
            } else if (node instanceof CaptureEventListener) {
                ((CaptureEventListener) node).onPreviewStopped();
            }
        }
    }

    @Override
    public void onCaptureStarted() {
        for (ListenerNode node : nodes.getListenerNodes()) {
            if (node instanceof CaptureEventListener) {
                ((CaptureEventListener) node).onCaptureStarted();
            }
        }
    }

    @Override
    public void onCaptureFinished() {
        // Each node hears the capture-event form of the end, the picture-result form, or both,
        // depending on what it implements.
        for (ListenerNode node : nodes.getListenerNodes()) {
            if (node instanceof CaptureEventListener) {
                ((CaptureEventListener) node).onCaptureFinished();
            }
            if (node instanceof PictureResultListener) {
                ((PictureResultListener) node).onAfterTakePicture(this);
            }
        }
    }

    @Override
    public void onCaptureFailed() {
        for (ListenerNode node : nodes.getListenerNodes()) {
            if (node instanceof CaptureEventListener) {
                ((CaptureEventListener) node).onCaptureFailed(ErrorCodes.UNKNOWN);
            }
            if (node instanceof PictureResultListener) {
                ((PictureResultListener) node).onTakePictureFailed(this);
            }
        }
    }

    // ---------------------------------------------------------------- capture

    @Override
    public void takePicture() {
        takeJpegPicture(false, false);
    }

    /**
     * The JPEG is turned to the sensor orientation (the screen is portrait) and mirrored for the front camera.
     * Autosave needs nothing of the camera; the caller keeps it with the request.
     */
    @Override
    public void takeJpegPicture(boolean afterFocus, boolean autoSave) {
        // Nodes hear the click before the checks, so they see it even when the capture then fails.
        for (ListenerNode node : nodes.getListenerNodes()) {
            if (node instanceof CameraStateCallback) {
                ((CameraStateCallback) node).onTakePictureClicked();
            }
        }
        CameraInfo info = info();
        // With no opened camera, or a camera not ready to capture, failure is reported at once
        // through onCaptureFailed, on the caller's thread.
        if (info == null || !camera.canCapture()) {
            onCaptureFailed();
            return;
        }
        // The rotation is the sensor orientation. Mirroring applies to the front camera only, and
        // focus-before-capture needs autofocus enabled on the builder.
        camera.takePicture(info.getSensorOrientation(), info.isFrontFacing() && mirrorPicture,
                afterFocus && autoFocusEnabled);
    }

    @Override
    public void onShutter() {
        for (ListenerNode node : nodes.getListenerNodes()) {
            if (node instanceof PictureResultListener) {
                ((PictureResultListener) node).onPictureTaken(this);
            }
        }
    }

    @Override
    public void onJpegPictureTaken(PictureInfo pictureInfo) {
        // The picture carries the preview ratio and the visible crop, so later steps can cut it to
        // what the preview showed.
        pictureInfo.aspectRatio = previewParams.aspectRatio;
        pictureInfo.cropRect = visiblePictureRect();
        for (ListenerNode node : nodes.getListenerNodes()) {
            if (node instanceof PictureResultListener) {
                ((PictureResultListener) node).onJpegPictureTaken(this, pictureInfo);
            }
        }
    }

    /**
     * The part of the picture the preview shows, as fractions of the picture in portrait
     * orientation: the preview ratio centred in the picture. A ratio without a size yet (full
     * screen before it is measured), or no known picture size, gives the whole picture. E.g. a 1:1 preview of a 4000x3000 picture gives
     * (0, 0.125, 1, 0.875).
     */
    private RectF visiblePictureRect() {
        RectF rect = new RectF(0f, 0f, 1f, 1f);
        // A camera that has not opened yet leaves size null, which gives the whole picture.
        CameraResult size = info() != null ? info().getPictureSize() : null;
        AspectRatio ratio = previewParams.aspectRatio;
        if (size == null || ratio == null || Float.isNaN(ratio.getRatio()) || size.width <= 0 || size.height <= 0) {
            return rect;
        }
        // Long side over short side keeps the ratio the same for portrait and landscape sizes,
        // e.g. 4000x3000 gives 1.333.
        float pictureRatio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
        float visibleHeight = ratio.getRatio() / pictureRatio;
        // A preview ratio below the picture's crops top and bottom, and one above it crops the
        // sides. E.g. 16:9 (1.778) on a 4:3 picture gives visibleHeight 1.333, so visibleWidth is
        // 0.75, left 0.125 and right 0.875.
        if (visibleHeight < 1f) {
            rect.top = (1f - visibleHeight) / 2f;
            rect.bottom = rect.top + visibleHeight;
        } else if (visibleHeight > 1f) {
            float visibleWidth = 1f / visibleHeight;
            rect.left = (1f - visibleWidth) / 2f;
            rect.right = rect.left + visibleWidth;
        }
        return rect;
    }

    // ---------------------------------------------------------------- focus

    /**
     * The focus node ({@code FocusManager}, drawing the focus view) takes the focus steps through its
     * {@link CameraAttachListener} methods: start as paused, success as resumed, failure as attached, cancel as
     * detached.
     */
    @Override
    public void onAutoFocusStart() {
        // Because of the else-if, a node with both interfaces gets only onStartFocus.
        for (ListenerNode node : nodes.getListenerNodes()) {
            if (node instanceof CameraStateCallback) {
                ((CameraStateCallback) node).onStartFocus();
            } else if (node instanceof CaptureEventListener) {
                ((CaptureEventListener) node).onAutoFocusStart();
            }
            if (node instanceof CameraAttachListener) {
                ((CameraAttachListener) node).onCameraPaused(this);
            }
        }
    }

    @Override
    public void onAutoFocusSuccess() {
        onFocusEnd(true, false);
    }

    @Override
    public void onAutoFocusFailed() {
        onFocusEnd(false, false);
    }

    @Override
    public void onAutoFocusCanceled() {
        onFocusEnd(false, true);
    }

    private void onFocusEnd(boolean success, boolean canceled) {
        // CaptureEventListener nodes get the same onAutoFocusEnd for success and failure. Only
        // state callbacks tell the two apart, and there a cancel counts as a failure.
        for (ListenerNode node : nodes.getListenerNodes()) {
            if (node instanceof CameraStateCallback) {
                if (success) {
                    ((CameraStateCallback) node).onFocusSuccess();
                } else {
                    ((CameraStateCallback) node).onFocusFailed();
                }
            } else if (node instanceof CaptureEventListener) {
                ((CaptureEventListener) node).onAutoFocusEnd();
            }
            if (node instanceof CameraAttachListener) {
                CameraAttachListener focusNode = (CameraAttachListener) node;
                if (success) {
                    focusNode.onCameraResumed(this);
                } else if (canceled) {
                    focusNode.onCameraDetached(this);
                } else {
                    focusNode.onCameraAttached(this);
                }
            }
        }
    }

    /**
     * Focuses (and meters) on the area around view point (x, y) of the content rect; a null rect goes back to
     * focusing on the whole frame.
     */
    @Override
    public void autoFocus(final int x, final int y, final Rect area, final int width, final int height,
                          final boolean focus, final boolean metering) {
        // The info is read on the calling thread, and without an open camera the request is
        // dropped.
        final CameraInfo info = info();
        if (info == null) {
            return;
        }
        // The area and parameter work runs later, on the camera thread through its handler.
        getCameraHandler().post(new Runnable() {
            @Override
            public void run() {
                // Areas come only from a CameraInfoImpl with a non-null rect. Half sizes are at
                // least 1, so a width of 0 or 1 still gives a 2-pixel box.
                List<FocusArea> areas = area != null && info instanceof CameraInfoImpl
                        ? ((CameraInfoImpl) info).calculateAreas(x, y, area, Math.max(1, width / 2),
                        Math.max(1, height / 2), info.getSensorOrientation())
                        : null;
                // The same area list is offered for focus and for metering, each only where the
                // device supports areas of that kind.
                boolean focusAreas = focus && info.isFocusAreaSupported();
                boolean meteringAreas = metering && info.isMeteringSupported();
                // With an area the mode is forced to auto so that area is focused; without one,
                // the options' default mode returns.
                camera.getFocusExposureController().applyParameters(focusAreas, areas != null, areas,
                        meteringAreas, areas, focus && info.isAutoFocusSupported(),
                        areas != null ? FocusModes.FOCUS_AUTO : options.getDefaultFocusMode(info));
                // A focus run starts only when focus was asked for and the device lists auto
                // focus.
                if (focus && info.isAutoFocusSupported()) {
                    camera.getFocusExposureController().startFocus();
                }
            }
        });
    }

    @Override
    public void autoMetering(int x, int y, Rect area, int width, int height, boolean reset) {
        // A reset drops the area, which returns metering to the whole frame.
        autoFocus(x, y, reset ? null : area, width, height, false, true);
    }

    @Override
    public void setFocusArea(int previewWidth, int previewHeight, Rect previewArea, int screenWidth,
                             int screenHeight, boolean rotate) {
        // The first two arguments become the view point, and the screen sizes become the area's
        // width and height. This call asks for focus only, with no metering.
        autoFocus(previewWidth, previewHeight, previewArea, screenWidth, screenHeight, true, false);
    }

    @Override
    public void setMeteringArea(int previewWidth, int previewHeight, Rect previewArea, int screenWidth,
                                int screenHeight, boolean rotate, boolean invert) {
        // Same argument mapping as setFocusArea, but for metering only.
        autoFocus(previewWidth, previewHeight, previewArea, screenWidth, screenHeight, false, true);
    }

    @Override
    public void notifyFocusManagerAttached() {
        focusManagerAttached = true;
    }

    @Override
    public void setContinuousFocus(boolean enabled) {
        // Enabled picks continuous-picture focus, and disabled picks plain auto.
        camera.editParameters().setFocusMode(enabled ? FocusModes.FOCUS_CONTINUOUS_PICTURE
                : FocusModes.FOCUS_AUTO).apply();
    }

    @Override
    public void lockExposure() {
        camera.getFocusExposureController().setExposureLock(true);
    }

    @Override
    public void unlockExposure() {
        camera.getFocusExposureController().setExposureLock(false);
    }

    // ---------------------------------------------------------------- parameters

    @Override
    public void setFlashMode(String flashMode) {
        CameraInfo info = info();
        // The call is ignored when no camera is open or flash is disabled, and nodes are not told
        // then.
        if (info == null || !flashEnabled) {
            return;
        }
        // Nodes hear of the change after the apply, with the same info object.
        camera.editParameters().setFlashMode(flashMode).apply();
        for (ListenerNode node : nodes.getListenerNodes()) {
            if (node instanceof CaptureEventListener) {
                ((CaptureEventListener) node).onFlashModeChanged(this, info);
            }
        }
    }

    @Override
    public void setFlashEnabled(boolean flashEnabled) {
        this.flashEnabled = flashEnabled;
        // Disabling also turns an open camera's flash off. Enabling sets no mode.
        if (!flashEnabled && info() != null) {
            camera.editParameters().setFlashMode(FlashModes.FLASH_OFF).apply();
        }
    }

    @Override
    public void setZoom(int zoom) {
        // The int step goes through the float path unchanged.
        setZoomRatio(zoom);
    }

    @Override
    public boolean setZoomRatio(float zoomRatio) {
        CameraInfo info = info();
        // Returns the apply result, or false without an open camera or without zoom support.
        return info != null && info.isZoomSupported() && camera.editParameters().setZoom(zoomRatio).apply();
    }

    /**
     * A copy: changes reach the camera through {@link #applyPreviewParams}.
     */
    @Override
    public PreviewParams getPreviewParams() {
        return previewParams.copy();
    }

    /**
     * A new ratio picks new sizes for the open camera, and the nodes hear of it.
     */
    @Override
    public boolean applyPreviewParams(PreviewParams params) {
        // Null or equal params return false, and nothing changes.
        if (params == null || params.equals(previewParams)) {
            return false;
        }
        AspectRatio from = previewParams.aspectRatio;
        AspectRatio to = params.aspectRatio;
        // Ratios are compared by identity, so a different object with the same ratio still counts
        // as a change.
        boolean ratioChanged = from != to;
        if (ratioChanged) {
            // Nodes hear beforeAspectRatioChange while previewParams still holds the old ratio.
            for (ListenerNode node : nodes.getListenerNodes()) {
                if (node instanceof CameraStateCallback) {
                    ((CameraStateCallback) node).beforeAspectRatioChange(from, to);
                }
            }
        }
        // A copy is held, so later edits to the caller's object do not reach this state.
        previewParams = params.copy();
        // The view is resized for any accepted change, including a change to the margin alone.
        layoutPreviewView();
        CameraInfo info = info();
        // Sizes are chosen again only for an open camera and a changed ratio.
        if (info != null && ratioChanged) {
            info.setAspectRatio(to);
            configureSizes(info);
        }
        if (ratioChanged) {
            for (ListenerNode node : nodes.getListenerNodes()) {
                if (node instanceof CameraStateCallback) {
                    ((CameraStateCallback) node).onAspectRatioChanged(to);
                }
            }
        }
        return true;
    }

    @Override
    public void setPreviewSize(int width, int height) {
        applyPreviewSize(new CameraDecision(width, height));
    }

    @Override
    public void applyPreviewSize(CameraDecision size) {
        // Applied at once, outside the options' choice. A later open or ratio change may set sizes
        // again.
        camera.editParameters().setPreviewSize(size).apply();
    }

    @Override
    public void setFpsRange(int[] fpsRange) {
        camera.editParameters().setPreviewFps(fpsRange).apply();
    }

    @Override
    public void setEisEnabled(boolean enabled) {
        camera.editParameters().setVideoStabilization(enabled).apply();
    }

    @Override
    public void setHdr(boolean isHdr) {
        // Turning HDR off sets the auto scene mode, which also replaces a night mode set by
        // setLowLight.
        camera.editParameters().setSceneMode(isHdr ? Camera.Parameters.SCENE_MODE_HDR
                : Camera.Parameters.SCENE_MODE_AUTO).apply();
    }

    /**
     * Camera1 has no low-light capture of its own; the night scene mode stands in where the device has it.
     */
    @Override
    public void setLowLight(boolean lowLight) {
        camera.editParameters().setSceneMode(lowLight ? Camera.Parameters.SCENE_MODE_NIGHT
                : Camera.Parameters.SCENE_MODE_AUTO).apply();
    }

    @Override
    public void setDisplayOrientation(int displayOrientation) {
        // Passed straight through. onCameraOpenSuccess sets its own computed orientation on the
        // next open.
        camera.setDisplayOrientation(displayOrientation);
    }

    @Override
    public void setMirrorMode(boolean mirrorOutput, boolean mirrorPicture) {
        // Only mirrorPicture is kept, and takeJpegPicture reads it for front-camera shots.
        this.mirrorPicture = mirrorPicture;
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        AudioConfig.setEnabled(enabled);
    }

    @Override
    public void setAudioMuted(boolean isAudioMuted) {
        // This shares the AudioConfig switch with setAudioEnabled, so whichever of the two is
        // called last decides.
        AudioConfig.setEnabled(!isAudioMuted);
    }

    @Override
    public boolean applyCameraBackend(BaseCamera baseCamera) {
        // A null backend returns false, and the current one stays.
        if (baseCamera == null) {
            return false;
        }
        camera.switchBaseCamera(baseCamera, null);
        return true;
    }

    // ---------------------------------------------------------------- surfaces

    @Override
    public void setSurfaceTexture(SurfaceTexture texture) {
        // Stored first so a later open can reuse it. Passing null clears it.
        surfaceTexture = texture;
        camera.setSurfaceTexture(texture);
    }

    @Override
    public void setPreviewTexture(SurfaceTexture previewSurface) {
        setSurfaceTexture(previewSurface);
    }

    @Override
    public void attachSurfaceTexture(SurfaceTexture previewSurface) {
        setSurfaceTexture(previewSurface);
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder previewDisplay) {
        camera.setSurfaceHolder(previewDisplay);
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder surfaceView) {
        setSurfaceHolder(surfaceView);
    }

    @Override
    public void attachSurfaceHolder(SurfaceHolder holder) {
        setSurfaceHolder(holder);
    }

    /**
     * The view's texture goes to the camera as soon as the view has one.
     */
    @Override
    public void setPreviewView(MTSurfaceView previewView) {
        this.previewView = previewView;
        // Full screen takes the screen's ratio, so the picture is cut to what the preview shows.
        AspectRatios.setMinMaxSize(previewView.getResources().getDisplayMetrics().widthPixels,
                previewView.getResources().getDisplayMetrics().heightPixels);
        // The view is laid out at once with the current params.
        layoutPreviewView();
        // The region nodes (touch focus, face metering) map view points through the preview's rect.
        previewView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only a size change reaches the region nodes; a move alone is ignored.
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                // The region starts at 0,0 in view coordinates and is passed as every rect
                // argument.
                Rect region = new Rect(0, 0, right - left, bottom - top);
                for (ListenerNode node : nodes.getListenerNodes()) {
                    if (node instanceof RegionListener) {
                        ((RegionListener) node).onRegionChanged(new RectF(region), true, region, true, region);
                    }
                }
            }
        });
        // An existing texture is passed now; otherwise onSurfaceTextureAvailable passes it once
        // the view has one.
        if (previewView.getSurfaceTexture() != null) {
            setSurfaceTexture(previewView.getSurfaceTexture());
        }
        previewView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                setSurfaceTexture(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The held texture is cleared, and returning true lets the view release it.
                setSurfaceTexture(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /**
     * Sizes the preview view to the preview params, on the main thread: the ratio's height for the screen
     * width (portrait), previewMarginTop below the container's top. Full screen, or a ratio without a size,
     * fills the container. E.g. 4:3 on a 1080 px wide screen gives 1440 px.
     */
    private void layoutPreviewView() {
        // Both values are taken now, so the posted layout uses this call's values rather than
        // later ones.
        final MTSurfaceView view = previewView;
        final PreviewParams params = previewParams;
        if (view == null) {
            return;
        }
        view.post(() -> {
            // Without margin layout params, the view keeps its size.
            if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                return;
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            float ratio = params.aspectRatio != null ? params.aspectRatio.getRatio() : Float.NaN;
            // The height is the screen width times the ratio. A NaN ratio or full screen fills the
            // container.
            lp.height = Float.isNaN(ratio) || params.aspectRatio == AspectRatios.fullScreen
                    ? ViewGroup.LayoutParams.MATCH_PARENT
                    : Math.round(view.getResources().getDisplayMetrics().widthPixels * ratio);
            // The top margin is applied in both cases.
            lp.topMargin = params.previewMarginTop;
            view.setLayoutParams(lp);
        });
    }

    // ---------------------------------------------------------------- detection

    /**
     * Faces are found by the detector nodes on the preview frames; these open and close that frame stream.
     */
    @Override
    public void startFaceDetection() {
        // Face detection and tracking both use the same preview-buffer calls on the camera.
        camera.tryOpenPreviewCallbackWithBuffer();
    }

    @Override
    public void stopFaceDetection() {
        camera.tryClosePreviewCallbackWithBuffer();
    }

    @Override
    public void startTracking() {
        camera.tryOpenPreviewCallbackWithBuffer();
    }

    @Override
    public void stopTracking() {
        camera.tryClosePreviewCallbackWithBuffer();
    }

    /**
     * The camera records no video.
     */
    @Override
    public void startRecording() {
        // This only logs a warning: no recording starts, and isRecording still returns false.
        Logger.w(TAG, "Video recording is not supported.");
    }

    @Override
    public CameraEventStats attachReporter(CameraEventStats.EventReporter reporter) {
        // Replaces any earlier stats without returning them, whereas replaceReporter returns the
        // old ones.
        eventStats = new CameraEventStats(reporter);
        return eventStats;
    }

    @Override
    public CameraEventStats replaceReporter(CameraEventStats.EventReporter reporter) {
        CameraEventStats old = eventStats;
        eventStats = new CameraEventStats(reporter);
        return old;
    }

    // ---------------------------------------------------------------- errors

    @Override
    public void onError(String error) {
        for (ListenerNode node : nodes.getListenerNodes()) {
            if (node instanceof CameraStateCallback) {
                ((CameraStateCallback) node).onCameraError(error);
            }
        }
    }

    @Override
    public void onInternalError(String reason) {
        // Internal errors are only logged and are not passed to nodes.
        Logger.w(TAG, "internal error: " + reason);
    }

    @Override
    public void onCameraWarning(String value) {
        Logger.w(TAG, value);
    }

    @Override
    public void onCameraMessage(String value) {
        Logger.d(TAG, value);
    }

    @Override
    public void onCameraEvent(CameraEvent cameraEvent) {
        Logger.d(TAG, "event: " + cameraEvent.name);
    }

    // ---------------------------------------------------------------- queries

    @Override
    public boolean isFlashSupported() {
        CameraInfo info = info();
        return info != null && info.isFlashSupported();
    }

    @Override
    public boolean isFlashModeSupported(String mode) {
        CameraInfo info = info();
        return info != null && info.getSupportedFlashModes().contains(mode);
    }

    @Override
    public boolean isZoomAvailable() {
        CameraInfo info = info();
        return info != null && info.isZoomSupported();
    }

    @Override
    public boolean isAutoFocusSupported() {
        CameraInfo info = info();
        return info != null && info.isAutoFocusSupported();
    }

    @Override
    public boolean isSupportedMode(String mode) {
        CameraInfo info = info();
        return info != null && info.getSupportedFocusModes().contains(mode);
    }

    @Override
    public boolean isMeteringSupportedFlag() {
        CameraInfo info = info();
        return info != null && info.isMeteringSupported();
    }

    @Override
    public boolean isFaceDetectionSupported() {
        // Read from the live camera parameters rather than from the settings object.
        Camera.Parameters params = camera.getCameraParameters();
        return params != null && params.getMaxNumDetectedFaces() > 0;
    }

    @Override
    public boolean isSupportedSceneMode(String sceneMode) {
        Camera.Parameters params = camera.getCameraParameters();
        return params != null && params.getSupportedSceneModes() != null
                && params.getSupportedSceneModes().contains(sceneMode);
    }

    @Override
    public boolean isSupportedWhiteBalance(String preference) {
        Camera.Parameters params = camera.getCameraParameters();
        return params != null && params.getSupportedWhiteBalance() != null
                && params.getSupportedWhiteBalance().contains(preference);
    }

    @Override
    public boolean isFrontFacing() {
        // Follows the facing field, which holds the requested side until an open reports the real
        // one.
        return FacingModes.FRONT_FACING.equals(facing);
    }

    @Override
    public CameraInfo getCameraSettings() {
        return camera.getCameraSettings();
    }

    @Override
    public CameraOptions getCameraOptions() {
        return options;
    }

    @Override
    public Camera.Parameters getCameraParameters() {
        return camera.getCameraParameters();
    }

    @Override
    public boolean isPreviewing() {
        return camera.isPreviewing();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isAutoFocusing() {
        // True only while the StateCamera is in its FOCUSING state.
        return StateCamera.CameraState.FOCUSING.equals(camera.getState());
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public boolean isCameraOpened() {
        return camera.isCameraOpened();
    }

    @Override
    public Handler getCameraHandler() {
        return camera.getCameraHandler();
    }
}
