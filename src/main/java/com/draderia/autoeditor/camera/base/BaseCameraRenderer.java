/*
 * Base for camera effects that listens to face results and to lifecycle, capture, configuration,
 * orientation and region callbacks, giving each an empty body so a subclass overrides only what it
 * uses. A few callbacks record shared state that subclasses read later: the rotation from
 * onOrientationChanged, the camera info from onCameraOpenSuccess and the metering area from
 * onRegionChanged. The mirrored flag works as the effect's enable switch: setEnabled changes it
 * and asks the camera input to re-render, and the subclasses' render nodes report it from
 * isEnabled. Each effect hands its node to the pipeline through createRenderNode.
 */
package com.draderia.autoeditor.camera.base;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import org.dallator.library.camera.CameraHandle;
import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.detector.core.camera.FrameState;
import org.dallator.library.camera.detector.face.camera.FaceResultReceiver;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.node.listener.CameraConfigListener;
import org.dallator.library.camera.node.listener.CameraStateCallback;
import org.dallator.library.camera.node.listener.CaptureEventListener;
import org.dallator.library.camera.node.listener.DataListener;
import org.dallator.library.camera.node.listener.LifecycleListener;
import org.dallator.library.camera.node.listener.OrientationListener;
import org.dallator.library.camera.node.listener.PictureResultListener;
import org.dallator.library.camera.node.listener.RegionListener;
import org.dallator.library.egl.engine.DefaultEngineImpl;
import org.dallator.library.graphics.core.TextureRenderNode;
import org.dallator.library.renderarch.arch.data.frame.RenderFrame;
import org.dallator.library.renderarch.arch.input.camerainput.CameraInput;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

public abstract class BaseCameraRenderer implements FaceResultReceiver, DataListener, LifecycleListener,
        CameraStateCallback, PictureResultListener, CaptureEventListener, CameraConfigListener,
        OrientationListener, RegionListener {
    /**
     * Last rotation received through onOrientationChanged; it stays 90 until the first callback.
     */
    protected int orientation = 90;
    /**
     * Works as the enable switch despite its name; it is set from the constructor's enabled
     * argument and by setEnabled, and the render nodes read it through isMirrored.
     */
    protected boolean mirrored;
    /**
     * Subclasses post to this engine's primary engine directly, which skips the readiness check
     * that runOnRenderThread makes.
     */
    protected DefaultEngineImpl pipeline;
    protected CameraInput cameraInput;
    protected Context context;
    protected MTCamera.CameraInfo cameraInfo;
    /**
     * Holds the metering area from the latest onRegionChanged and is null before the first call;
     * FilterRenderer overrides that callback without calling super, so this field is never filled
     * for it.
     */
    protected Rect previewRect;
    /**
     * Starts false; it changes only through setAttached and is reported by hasFaces.
     */
    private boolean attached;

    /**
     * For camera callback adapters that render nothing.
     */
    protected BaseCameraRenderer() {
    }

    /**
     * The no-argument constructor leaves context, cameraInput and pipeline null, so setEnabled
     * with a changed value and runOnRenderThread both need this constructor.
     */
    protected BaseCameraRenderer(Context context, CameraInput cameraInput, DefaultEngineImpl pipeline, boolean enabled) {
        this.mirrored = enabled;
        this.context = context;
        this.pipeline = pipeline;
        this.cameraInput = cameraInput;
    }

    public void setEnabled(boolean mirrored) {
        // cameraInput.requestRender() is called only when the value changes, so repeating the
        // same value triggers nothing.
        if (this.mirrored != mirrored) {
            cameraInput.requestRender();
        }
        // Assigned after the comparison so that the check above sees the previous value.
        this.mirrored = mirrored;
    }

    /**
     * FilterRenderer and DarkCornerRenderer use this for native renderer calls; readiness is
     * checked once, on the calling thread, at post time.
     */
    protected void runOnRenderThread(Runnable runnable) {
        // When the engine is not ready, the runnable is dropped, not queued.
        if (cameraInput.getEngine().getPrimaryEngine().isReady()) {
            cameraInput.getEngine().getPrimaryEngine().post(runnable);
        }
    }

    @Override
    public boolean hasFaces() {
        // BlurRenderer overrides this to return its enable flag instead of the attached flag.
        return attached;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    @Override
    public boolean processFrame(MTFaceOption option, FrameState state) {
        // ORs 3L into the option bits, keeping any bits already set, and accepts every frame by
        // returning true.
        option.option |= 3L;
        return true;
    }

    /**
     * Empty here; BlurRenderer and FilterRenderer call it first and then copy the result into
     * their face data.
     */
    @Override
    public void onFaceResult(MTFaceResult faceResult) {

    }

    @Override
    public void onRenderFrame(RenderFrame frame) {

    }

    /**
     * The lifecycle and camera callbacks from here on do nothing unless a subclass overrides them.
     */
    @Override
    public void onCreate(CameraHandle handle, Bundle bundle) {

    }

    @Override
    public void onCreate(CameraHandle handle) {

    }

    @Override
    public void onAspectRatioChanged(MTCamera.AspectRatio ratio) {

    }

    @Override
    public void onStart(CameraHandle handle, Bundle bundle) {

    }

    @Override
    public void onStart(CameraHandle handle) {

    }

    @Override
    public void onResume(CameraHandle handle, Bundle bundle) {
    }

    @Override
    public void onResume(CameraHandle handle) {
    }

    @Override
    public void onPause(CameraHandle handle) {

    }

    @Override
    public void onStop(CameraHandle handle) {
    }

    /**
     * FilterRenderer overrides this to release its renderer's GL resources.
     */
    @Override
    public void onLegacyStart() {
    }

    /**
     * DarkCornerRenderer calls this before creating its renderer, but BlurRenderer and
     * FilterRenderer override it without calling super, so code added here would not run for them.
     */
    @Override
    public void onLegacyStop() {
    }

    @Override
    public void onCameraOpenFailed(String error) {
    }

    @Override
    public void onCameraError(String error) {
    }

    @Override
    public void afterSwitchCamera() {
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

    @Override
    public void onPictureTaken(MTCamera camera) {
    }

    @Override
    public void onJpegPictureTaken(MTCamera camera, MTCamera.PictureInfo pictureInfo) {
    }

    @Override
    public void onTakePictureFailed(MTCamera camera) {
    }

    @Override
    public void onAfterTakePicture(MTCamera camera) {
    }

    @Override
    public void onCaptureStarted() {
    }

    @Override
    public void onCaptureFailed(String error) {
    }

    @Override
    public void setFocusCallback(MTCamera.FocusArea area) {
    }

    @Override
    public void onFocusAreaChanged(MTCamera.FocusArea before, MTCamera.FocusArea after) {
    }

    @Override
    public void getResult(MTCamera.CameraInfo cameraInfo) {
    }

    @Override
    public void onFlashModeChanged(MTCamera camera, MTCamera.CameraInfo cameraInfo) {
    }

    @Override
    public void onCaptureFinished() {
    }

    @Override
    public void onSaved(String path) {
    }

    @Override
    public void onAutoFocusStart() {
    }

    @Override
    public void onAutoFocusEnd() {
    }

    @Override
    public void onZoomStart() {
    }

    @Override
    public void onZoomEnd() {
    }

    @Override
    public void onCameraIdle() {
    }

    @Override
    public void onCameraConfigured(MTCamera camera, MTCamera.CameraInfo config) {
    }

    @Override
    public void onCameraInitialized(MTCamera camera) {
    }

    @Override
    public void onCameraReleased(MTCamera camera) {
    }

    @Override
    public void onCameraUpdated(MTCamera camera) {
    }

    @Override
    public void onOrientationChanged(int rotation) {
        // Only stored here; FilterRenderer also pushes the value to its renderer in FIXED mode and
        // reads it when it builds the renderer.
        this.orientation = rotation;
    }

    @Override
    public void onRegionChanged(RectF cropRect, boolean meteringAreaSupported, Rect meteringArea, boolean focusAreaSupported, Rect focusArea) {
        // Keeps only the metering rectangle; the crop rect, the support flags and the focus area
        // are ignored.
        this.previewRect = meteringArea;
    }

    @Override
    public void onCameraInfoReady(MTCamera.CameraInfo cameraInfo) {
    }

    /**
     * Null for callback adapters that render nothing; each effect returns its own node.
     */
    public TextureRenderNode createRenderNode() {
        return null;
    }

    @Override
    public NodesServer getNodesServer() {
        // No nodes server is kept: the getter returns null and the setter ignores its argument.
        return null;
    }

    @Override
    public void setNodesServer(NodesServer server) {
    }

    @Override
    public void onCameraOpenSuccess(MTCamera camera, MTCamera.CameraInfo cameraInfo) {
        // Subclasses that override this call super first, so FilterRenderer can read the aspect
        // ratio from cameraInfo right away and again in onLegacyStop.
        this.cameraInfo = cameraInfo;
    }

    @Override
    public void beforeAspectRatioChange(MTCamera.AspectRatio from, MTCamera.AspectRatio to) {
    }
}
