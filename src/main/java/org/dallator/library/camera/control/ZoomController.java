/*
 * Turns pinch gestures into stepped zoom-ratio changes on an MTCamera. The camera and its info
 * arrive through onFlashModeChanged, which also lifts the zoom lock that onCaptureFinished and
 * onSaved set. onScale multiplies each scale factor into an accumulator. When the accumulator
 * moves away from 1, it moves the camera's current ratio one step up or down, clamps it, and sends
 * it only if it differs from the last ratio the camera accepted. isTouchLocked decides whether the
 * gesture is claimed (enabled, zoom supported, front camera allowed). Together with onReset, it is
 * the only path by which the optional listener is notified.
 */
package org.dallator.library.camera.control;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.math.BigDecimal;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.node.listener.CaptureEventListener;
import org.dallator.library.camera.node.listener.GestureListener;

public class ZoomController implements GestureListener, CaptureEventListener {

    /** Listener for pinch zoom. */
    public interface ZoomListener {

        void onZoomStart();

        void onZoomChanged(float zoom);

        void onZoomEnd();
    }


    /**
     * Adds through decimal strings, so the result follows the printed float values: 1.1 plus 0.1
     * gives the float nearest 1.2, rather than adding the binary rounding of each operand.
     */
    private static float addDecimal(float value, float step) {
        return new BigDecimal(Float.toString(value)).
                add(new BigDecimal(Float.toString(step))).
                floatValue();
    }

    /**
     * Same decimal-string arithmetic as addDecimal, used for decreasing steps.
     */
    private static float subtractDecimal(float value, float step) {
        return new BigDecimal(Float.toString(value)).
                subtract(new BigDecimal(Float.toString(step))).
                floatValue();
    }

    private NodesServer nodesServer;
    private MTCamera camera;
    /**
     * Camera info supplied together with the camera in onFlashModeChanged. While it is null,
     * onScale and isTouchLocked both return early.
     */
    private MTCamera.CameraInfo cameraState;
    /**
     * Product of pinch scale factors since the last step. It is reset to 1 after each step and
     * when a preview starts.
     */
    private float zoom;
    private ZoomListener listener;
    private boolean allowFrontFacing;
    private boolean enabled ;

    /**
     * Set once a capture finishes or is saved, and cleared when a new camera arrives. While it is
     * set, onScale still computes a ratio but sends none.
     */
    private boolean zoomLocked;
    /**
     * Last ratio the camera accepted. The value -1 means none yet, so the next computed ratio is
     * always sent.
     */
    private float lastZoom;

    /** Create controller for back camera only. */
    public ZoomController() {
        this(null, false);
    }

    /** Create controller for back camera only. */
    public ZoomController(ZoomListener listener) {
        this(listener, false);
    }

    /** Create controller with listener, optionally allowing the front camera. */
    public ZoomController(ZoomListener listener, boolean allowFrontFacing) {
        this.zoom = 1f;
        this.zoomLocked = false;
        this.lastZoom = -1;
        this.enabled = true;
        this.listener = listener;
        this.allowFrontFacing = allowFrontFacing;
    }

    /** Create controller without listener, optionally allowing the front camera. */
    public ZoomController(boolean allowFrontFacing) {
        this(null, allowFrontFacing);
    }

    @Override
    public void onCaptureStarted() {

    }

    @Override
    public void onScale(float scale) {
        // Check allowed for camera.
        MTCamera c = this.camera;
        MTCamera.CameraInfo s = this.cameraState;
        // Without camera info, or when zoom is unsupported, no zoom is attempted.
        if (s == null || !s.isZoomSupported()) return;

        // Calculate zoom value.
        float maxZoom = s.getMaxZoom();
        float curZoom = s.getZoomRatio();

        float minZoom = s.getMinZoom();

        zoom *= scale;
        float delta = zoom - 1f;
        // Check ignore.
        if (Math.abs(delta) <= 0f) return;
        // Any departure from 1, however small, gives exactly one step and resets the accumulator.
        // The step size, not the size of the pinch, therefore sets the zoom speed: a scale of 1.02
        // and a scale of 1.5 each move one step up.
        zoom = 1f;
        // The step is one percent of the maximum, but never below 0.1. A maximum of 8 gives 0.08,
        // which is raised to 0.1; a maximum of 200 gives 2.0.
        float step = maxZoom/100;
        if (step < 0.1) step = 0.1f;

        if (delta > 0f) { // Increase zoom factor.
            curZoom = addDecimal(curZoom,step);
        } else if (delta < 0f) { // Decrease zoom factor.
            curZoom = subtractDecimal(curZoom,step);
        }
        // After stepping, the ratio is clamped into the camera's range from minZoom to maxZoom.
        curZoom = Math.max(minZoom, Math.min(maxZoom, curZoom));
        // With whole-number steps (a maximum of 100 or more), the ratio is floored to an integer.
        // For example, 5.5 plus a step of 1.0 gives 6.5, which becomes 6.
        if(step>=1) {
            curZoom = (float) Math.floor(curZoom);
        }

        // Set value for camera.
        if (!this.zoomLocked && c.isCameraOpened() && (lastZoom != curZoom)) {
            // Sent only when unlocked, when the camera is open, and when the value differs from
            // the last accepted one, so repeated pinches at a clamp limit do not resend the same
            // ratio.
            boolean result = c.setZoomRatio(curZoom);
            if(result){
                // Recorded only on success, so a rejected value is tried again on the next pinch.
                this.lastZoom = curZoom;
            }
            if (result && this.listener != null) {
                this.listener.onZoomChanged(curZoom);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onCancel(PointF startPoint, MotionEvent event) {

    }

    @Override
    public void onReset() {
        // A gesture reset is reported to the listener as the start of zooming.
        if (this.listener != null) this.listener.onZoomStart();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onTap(MotionEvent e, MotionEvent trueUp) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent start, MotionEvent point, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent current) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent start, MotionEvent point, MotionEvent operation) {
        return false;
    }

    @Override
    public void onDrag(MotionEvent point, MotionEvent start, boolean fromSlop) {

    }

    @Override
    public boolean onMinorFingerDown(MotionEvent current) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent start, MotionEvent point, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent current) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent current) {
        return false;
    }

    @Override
    public boolean isTouchLocked() {
        MTCamera.CameraInfo s = this.cameraState;
        // The gesture is claimed only when enabled and zoom is supported. The enabled flag is read
        // only here; onScale does not check it.
        if (!isEnabled() || s == null || !s.isZoomSupported()) return false;
        // Front-facing cameras are recognized by their facing string and are never claimed unless
        // the constructor allowed them.
        if ("FRONT_FACING".equals(s.getFacing()) && !allowFrontFacing) return false;
        // Each time the gesture is claimed, the listener receives onZoomEnd.
        if (this.listener != null) this.listener.onZoomEnd();
        return true;
    }

    @Override
    public void onCaptureFailed(String reason) {

    }

    @Override
    public void setFocusCallback(MTCamera.FocusArea callback) {

    }

    @Override
    public void onFocusAreaChanged(MTCamera.FocusArea old, MTCamera.FocusArea current) {

    }

    @Override
    public void getResult(MTCamera.CameraInfo result) {

    }

    @Override
    public void onFlashModeChanged(MTCamera mtCamera, MTCamera.CameraInfo mtCameraInfo) {
        this.camera = mtCamera;
        this.cameraState = mtCameraInfo;
        // A new camera clears the capture lock so that pinching can change the zoom again.
        this.zoomLocked = false;
    }

    @Override
    public void setNodesServer(NodesServer nodesServer) {
        this.nodesServer = nodesServer;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onPreviewStarted() {
        // Drops any leftover scale product when a new preview begins.
        this.zoom = 1f;
    }

    @Override
    public void onPreviewStopped() {

    }

    @Override
    public void onAutoFocusStart() {

    }

    @Override
    public void onAutoFocusEnd() {
        // Forgetting the last ratio makes the next pinch send its value even if it equals the
        // previous one.
        this.lastZoom = -1;
    }

    @Override
    public void onCameraIdle() {

    }

    @Override
    public void onCaptureFinished() {
        // A finished capture blocks further zoom changes until onFlashModeChanged supplies a
        // camera again.
        this.zoomLocked = true;
    }

    @Override
    public void onSaved(String filePath) {
        this.zoomLocked = true;
    }

    @Override
    public void onZoomStart() {

    }

    @Override
    public void onZoomEnd() {

    }
}
