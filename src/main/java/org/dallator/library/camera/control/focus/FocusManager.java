/*
 * Runs touch focus and preview-start focus on an MTCamera and reports focus progress to a view
 * looked up by id. Settings come from FocusManagerBuilder, the camera from onFlashModeChanged, the
 * focus and metering rectangles from onRegionChanged, and the focus view from onResume. A drag
 * that leaves the touch slop starts focus at TOUCH_PRIORITY and locks focus for lockDelay ms.
 * While the lock holds, lower-priority requests such as preview focus (priority 1) are refused; a
 * delayed message on the main-thread handler lifts it. Camera attach, pause, resume and detach
 * events are posted to the main thread and forwarded to the focus view as failed, start, success
 * and canceled.
 */
package org.dallator.library.camera.control.focus;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.dallator.library.camera.CameraHandle;
import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.focus.DefaultManualFocusExposure;
import org.dallator.library.camera.focus.FocusControl;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.node.ServiceNode;
import org.dallator.library.camera.node.listener.CameraAttachListener;
import org.dallator.library.camera.node.listener.CaptureEventListener;
import org.dallator.library.camera.node.listener.FrameListener;
import org.dallator.library.camera.node.listener.GestureListener;
import org.dallator.library.camera.node.listener.LifecycleListener;
import org.dallator.library.camera.node.listener.RegionListener;
import org.dallator.library.camera.node.listener.ZoomListener;
import org.dallator.library.camera.util.Logger;

public class FocusManager  implements
        Handler.Callback,
        GestureListener,
        LifecycleListener,
        CameraAttachListener,CaptureEventListener,ZoomListener,RegionListener, FrameListener {

    /**
     * Higher than the priority of 1 used by onPreviewReady, so while a touch lock holds, further
     * touches pass the gate in startAutoFocus and preview focus does not.
     */
    public static final int TOUCH_PRIORITY = 0x4;

    /**
     * Size in view pixels that is sent to the camera with every focus request and also sets the
     * size of the focus view rectangle.
     */
    int width; // Focus area width.
    int height; // Focus area height.

    /**
     * Plain string constants compared with equals. The annotation exists only in source, to mark
     * the setter parameters.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FocusMode {
        String MODE_NONE = "NONE";
        String MODE_FOCUS_ONLY = "FOCUS_ONLY";
        String MODE_METERING_ONLY = "METERING_ONLY";
        String MODE_FOCUS_AND_METERING = "FOCUS_AND_METERING";
    }

    /** Focus view listener. */
    public interface FocusViewListener {
        void onAutoFocusStart(Rect viewRect);

        void onAutoFocusSuccess(Rect viewRect);

        void onAutoFocusFailed(Rect viewRect);

        void onAutoFocusCanceled();
    }
    /**
     * Id looked up through the camera handle in onResume to find the focus view.
     */
    private int viewId;
    // Preview, auto and touch focus modes.
    private String previewFocusMode = FocusMode.MODE_NONE;
    private boolean showFocusViewOnPreview = true;
    private boolean autoFocusOnPreview = true;
    String autoFocusMode = FocusMode.MODE_NONE;
    final Rect previewRect =  new Rect();
    private String touchFocusMode = FocusMode.MODE_FOCUS_AND_METERING;
    private boolean touchShowFocusView = true;
    private boolean touchFocusEnabled = true;
    // Lock delay and unlock delay.
    private long lockDelay = 3000;
    private long unlockDelay = 5000;
    // Focus view listener.
    private FocusViewListener focusView;
    // Runtime data.
    private MTCamera camera;
    private MTCamera.CameraInfo cameraState;
    private NodesServer nodesServer;
    private boolean enabled = true;
    /**
     * Set by lockFocus. Cleared by unlockFocus, which runs at the start of each accepted focus
     * request and when the delayed unlock message arrives.
     */
    private final AtomicBoolean focusLocked = new AtomicBoolean(false);
    /**
     * Sensor-side region updated by onRegionChanged and passed to the camera with every focus and
     * metering call.
     */
    private final Rect meteringArea = new Rect();
    /**
     * View-side region updated by onRegionChanged. Its centre is the target for preview focus, and
     * its size normalizes the focus point.
     */
    private final Rect focusArea = new Rect();
    /**
     * Rectangle passed to the focus view callbacks; it is recomputed only by requests that show
     * the focus view.
     */
    private final Rect focusViewRect = new Rect();
    private final PointF focusPoint = new PointF(0f, 0f);

    /**
     * Priority of the last accepted request, compared against new requests while focus is locked.
     */
    private int priority = 0;
    /**
     * True while a zero-size metering request is active, so repeats of it are not sent to the
     * camera.
     */
    private boolean autoMetering;
    private boolean focusSucceeded;
    /**
     * Set when the view is told that focusing started, and cleared when it is told that focusing
     * was canceled.
     */
    private boolean focusing;
    /**
     * Whether the last accepted request asked to show the focus view. Every view callback except
     * cancel requires it.
     */
    private boolean focusViewVisible;
    long lastFocusTime;
    /**
     * Degrees by which computeFocusPoint rotates the normalized point. The only value source is
     * onZoomChanged.
     */
    private int rotation;
    /**
     * Bound to the main looper with this object as callback, so posted view callbacks and the
     * unlock message both run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    /** Private constructor. */
    private FocusManager(FocusManagerBuilder builder) {
        // Copies the builder's settings. The builder's autoFocusFlag default of false replaces
        // this class's field default of true, and enabled and touchFocusEnabled keep their
        // defaults of true.
        this.viewId=builder.viewId;
        this.width=builder.width;
        this.height=builder.height;
        this.previewFocusMode = builder.previewFocusMode;
        this.showFocusViewOnPreview = builder.previewShowFocusView;
        this.autoFocusMode = builder.autoFocusMode;
        this.autoFocusOnPreview = builder.autoFocusFlag;
        this.touchFocusMode = builder.touchFocusMode;
        this.touchShowFocusView = builder.touchShowFocusView;
        this.lockDelay = builder.lockDelay;
        this.unlockDelay = builder.unlockDelay;
    }

    private int getDeviceDelay() {
        // Extra delay applied before preview focus after capture starts: 300 ms for two specific
        // board and manufacturer pairs, and 0 on every other device.
        int delay = 0;
        if (("msm8994".equalsIgnoreCase(Build.BOARD) && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) ||
        ("msm8916".equalsIgnoreCase(Build.BOARD) && "motorola".equalsIgnoreCase(Build.MANUFACTURER))) {
            delay = 300;
        }
        return delay;
    }

    /** Compute focus point: [0, 1] */
    private void computeFocusPoint(int x, int y) {
        // Maps a view point to coordinates within focusArea, then rotates them about the centre.
        // For example, with area (0,0,1000,2000) and touch (250,500) the point is (0.25,0.25), and
        // a 90-degree rotation maps it to (0.75,0.25). An empty area makes the float division
        // produce infinity or NaN.
        float offsetX = (float) (x - focusArea.left);
        float offsetY = (float) (y - focusArea.top);
        float[] focusPoint = new float[2];
        focusPoint[0] = offsetX / (float) focusArea.width();
        focusPoint[1] = offsetY / (float) focusArea.height();
        int rotation = this.rotation;
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, 0.5F, 0.5F);
        matrix.mapPoints(focusPoint);
        this.focusPoint.set(focusPoint[0], focusPoint[1]);
    }

    /** Compute focus view rect. */
    private void computeFocusViewRect(int x, int y) {
        // Centres the rectangle on the touch, using integer halving. For example, x=300 with width
        // 200 gives left 200 and right 400, and an odd width of 101 gives a rectangle 100 wide.
        int areaWidth = width / 2;
        int areaHeight = height / 2;
        focusViewRect.left = x - areaWidth;
        focusViewRect.top = y - areaHeight;
        focusViewRect.right = x + areaWidth;
        focusViewRect.bottom = y + areaHeight;
    }

    /** Lock focus. */
    private void lockFocus(long delay) {
        synchronized (this) {
            if (Logger.isEnabled()) Logger.debug("MTCameraFocusManager", "Lock focus: " + delay);
            this.focusLocked.set(true);
            // Removing any pending unlock first makes the lock last delay ms from the latest call,
            // rather than from the earliest one.
            handler.removeMessages(23424);
            handler.sendEmptyMessageDelayed(23424, delay);
        }
    }

    /** Unlock focus. */
    private void unlockFocus() {
        // Does nothing when not locked, so the delayed unlock message has no effect after an
        // earlier unlock.
        synchronized (this) {
            // Check is locked.
            if (!focusLocked.get()) return;

            // Reset flag.
            if (Logger.isEnabled()) Logger.debug("MTCameraFocusManager", "Unlock focus.");
            this.focusLocked.set(false);
        }
    }

    @Override
    public void onCaptureStarted() {
        // Auto focus for preview if needed.
        if (!FocusMode.MODE_NONE.equals(this.previewFocusMode) && autoFocusOnPreview) {
            // Preview focus happens only when the preview mode is not NONE and autoFocusOnPreview
            // is set. Posting it with the device delay moves it onto the main thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPreviewReady();
                }
            },getDeviceDelay());
        }
    }

    @Override
    public void onScale(float scale) {

    }

    @Override
    public void onZoomChanged(int zoom) {
        // Stores the received value as the rotation used by later focus-point computations.
        this.rotation =zoom;
    }

    public void setLockDelay(long lockDelay) {
        this.lockDelay = lockDelay;
    }

    @Override
    public void onRegionChanged(RectF previewRect, boolean focusChanged, Rect newFocusArea, boolean sensorAreaChanged, Rect newSensorArea) {
        // Only the rectangles flagged as changed are copied; the preview rectangle argument is not
        // stored.
        if(focusChanged){
            this.focusArea.set(newFocusArea);
        }
        if(sensorAreaChanged){
            this.meteringArea.set(newSensorArea);
        }
    }

    @Override
    public void onDrag(MotionEvent point, MotionEvent start, boolean fromSlop) {
        if (!FocusMode.MODE_NONE.equals(this.touchFocusMode) && this.touchFocusEnabled) {
            // Only a drag that has left the touch slop triggers focus, and only when the touch
            // mode is not NONE and touch focus is enabled.
            if (!fromSlop) return;

            int x = (int) point.getX();
            int y = (int) point.getY();
            // FOCUS_AND_METERING sets both needFocus and needMetering; each of the single modes
            // sets one of them.
            boolean needFocus = FocusMode.MODE_FOCUS_ONLY.equals(this.touchFocusMode) ||
                    FocusMode.MODE_FOCUS_AND_METERING.equals(this.touchFocusMode);
            boolean needMetering = FocusMode.MODE_METERING_ONLY.equals(this.touchFocusMode) ||
                    FocusMode.MODE_FOCUS_AND_METERING.equals(this.touchFocusMode);
            if (Logger.isEnabled()) Logger.debug("MTCameraFocusManager", "Try to focus on touch.");
            if (startAutoFocus(TOUCH_PRIORITY, x, y, width, height, needFocus, needMetering, touchShowFocusView)) {
                // The lock is applied only after the request was accepted, so a refused touch
                // leaves any existing lock and its timer unchanged.
                lockFocus(this.lockDelay);
            }
        }
    }

    @Override
    public void onCaptureFailed(String reason) {

    }

    public void setAutoFocusMode(@FocusMode String autoFocusMode,boolean autoFocusOnPreview){
        this.autoFocusMode=autoFocusMode;
        this.autoFocusOnPreview=autoFocusOnPreview;
    }

    @Override
    public void setFocusCallback(MTCamera.FocusArea callback) {

    }

    @Override
    public void onFocusAreaChanged(MTCamera.FocusArea old, MTCamera.FocusArea current) {

    }

    @Override
    public void getResult(final MTCamera.CameraInfo result) {

    }

    @Override
    public void onCameraAttached(MTCamera mtCamera) {
        // Posted to the main thread; it clears the success flag and, if the view is shown, reports
        // failure.
        handler.post(new Runnable() {
            @Override public void run() {
                focusSucceeded = false;

                // Callback.
                if (focusView != null && focusViewVisible) {
                    if (Logger.isEnabled()) Logger.debug("MTCameraFocusManager", "Callback FocusView.onAutoFocusFailed()");
                    focusView.onAutoFocusFailed(focusViewRect);
                }
            }
        });
    }
    @Override
    public void onFrame(MTCamera camera, long timestamp) {
        // Runs on every frame. It adds a DefaultManualFocusExposure node only when no service node
        // implements FocusControl.
        ArrayList<ServiceNode> serService=getNodesServer().getServiceNodes();
        boolean ServiceNode=false;
        for(int i=0;i<serService.size();i++){
            if(serService.get(i) instanceof FocusControl){
                ServiceNode=true;
            }
        }
        if(!ServiceNode){
            getNodesServer().addNode(new DefaultManualFocusExposure());
        }
    }

    @Override
    public void onFlashModeChanged(MTCamera mtCamera, MTCamera.CameraInfo mtCameraInfo) {
        this.camera = mtCamera;
        this.cameraState = mtCameraInfo;
        // The camera and info are stored before the camera is notified, so code reacting to that
        // notification sees this manager ready.
        mtCamera.notifyFocusManagerAttached();
    }

    @Override
    public void onCreate(CameraHandle handle) {

    }

    @Override
    public void onCreate(CameraHandle handle, Bundle savedInstanceState) {

    }

    @Override
    public void setNodesServer(NodesServer nodesServer) {
        this.nodesServer=nodesServer;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected boolean startMetering(int priority, int x, int y, int width, int height) {
        synchronized (this) {
            // Check state.
            MTCamera.CameraInfo cameraInfo = cameraState;
            MTCamera c = this.camera;
            // Same gate as startAutoFocus: camera info present, manager enabled, camera open, and
            // not outranked while focus is locked.
            if (cameraInfo == null) return false;
            if (!enabled) return false;
            if (!c.isCameraOpened()) return false;
            if (priority < this.priority && focusLocked.get()) return false;

            // Start metering immediately.
            if (width == 0 && height == 0) {
                // A zero-size request means automatic metering. Only the first such request
                // reaches the camera until a sized request clears the flag, and none of them
                // changes the stored priority.
                if (autoMetering) return true;

                autoMetering = true;
                c.autoMetering(x, y, meteringArea, width, height, true);
                if (Logger.isEnabled()) Logger.debug("MTCameraFocusManager", "autoMetering null");
            } else {
                autoMetering = false;
                if (Logger.isEnabled()) Logger.debug("MTCameraFocusManager", "autoMetering ");
                this.priority = priority;
                c.autoMetering(x, y, meteringArea, width, height, false);
            }
            return true;
        }
    }

    /**
     * Unlock focus and start auto focus.
     *
     * @param priority priority.
     * @param x touch x.
     * @param y touch y.
     * @param width focus area width.
     * @param height focus area height.
     * @param setFocusArea needFocus.
     * @param setMeteringArea needMetering.
     * @param showFocusView show focus view.
     */
    public boolean startAutoFocus(int priority,
            int x, int y, int width,int height,
            boolean setFocusArea, boolean setMeteringArea,
            boolean showFocusView) {
        // Calls run in the order gate, unlock, store priority and view state, compute the focus
        // point, send to the camera. This method does not lock; onDrag locks after a touch request
        // succeeds.
        synchronized (this) {
            MTCamera.CameraInfo cameraInfo = cameraState;
            MTCamera c = this.camera;
            if (cameraInfo == null) return false;
            if (!enabled) return false;
            if (!c.isCameraOpened()) return false;
            // Example: after a touch locked focus at priority 4, a preview request at priority 1
            // returns false here until the unlock message runs.
            if (priority < this.priority && focusLocked.get()) return false;

            if (Logger.isEnabled()) Logger.debug(
                    "MTCameraFocusManager",
                    "autoFocus() called with: priority = [" +
                    priority + "], viewX = [" + x + "], viewY = [" + y +
                    "], width = [" + width + "], height = [" + height +
                    "], setFocusArea = [" + setFocusArea +
                    "], setMeteringArea = [" + setMeteringArea +
                    "], showFocusView = [" + showFocusView + "]");

            // Unlock before focusing.
            unlockFocus();

            // Update priority and rect and focus point.
            this.priority = priority;
            // The view rectangle is kept from the previous request when this one hides the view,
            // but the visibility flag is always updated.
            if (showFocusView) computeFocusViewRect(x, y);
            this.focusViewVisible = showFocusView;
            computeFocusPoint(x, y);

            // Start focus or focus metering.
            c.autoFocus(x, y, meteringArea, width, height, setFocusArea, setMeteringArea);
            System.currentTimeMillis();
            return true;
        }
    }

    @Override
    public void onCaptureFinished() {

    }

    @Override
    public void onZoomLimitChanged(int max) {

    }

    public void setUnlockDelay(long unlockDelay) {
        this.unlockDelay = unlockDelay;
    }

    @Override
    public void onSaved(String filePath) {

    }

    /** Auto focus on preview if needed. */
    public void onPreviewReady() {
        // Aims at the centre of focusArea, which stays at (0,0) until onRegionChanged supplies an
        // area. The preview mode decides whether focus, metering or both are requested, at
        // priority 1.
        int x = this.focusArea.centerX();
        int y = this.focusArea.centerY();
        boolean needFocus = FocusMode.MODE_FOCUS_ONLY.equals(this.previewFocusMode) ||
                FocusMode.MODE_FOCUS_AND_METERING.equals(this.previewFocusMode);
        boolean needMetering = FocusMode.MODE_METERING_ONLY.equals(this.previewFocusMode) ||
                FocusMode.MODE_FOCUS_AND_METERING.equals(this.previewFocusMode);
        if (startAutoFocus(
                1,
                x, y,
                width,height,
                needFocus, needMetering, showFocusViewOnPreview)) {
            if (Logger.isEnabled()) Logger.debug("MTCameraFocusManager", "Try to focus on preview ready.");
        }
    }

    public void setPreviewFocusMode(@FocusMode String previewFocusMode,boolean previewShowFocusView){
        this.previewFocusMode =previewFocusMode;
        this.showFocusViewOnPreview=previewShowFocusView;
    }

    @Override
    public void onCameraDetached(MTCamera mtCamera) {
        handler.post(new Runnable() {
            @Override public void run() {
                // Callback.
                if (focusView != null && (focusViewVisible || focusing)) {
                    // Cancel is reported when the view is shown or focusing was reported started,
                    // and the focusing flag is cleared before the view is told.
                    focusing = false;
                    if (Logger.isEnabled()) Logger.debug("MTCameraFocusManager", "Callback FocusView.onAutoFocusCanceled()");
                    focusView.onAutoFocusCanceled();
                }
            }
        });
    }

    public PointF getFocusPoint() {
        return focusPoint;
    }

    @Override
    public void onStart(CameraHandle handle) {

    }

    @Override
    public void onStart(CameraHandle handle, Bundle savedInstanceState) {

    }

    public long getLockDelay() {
        return lockDelay;
    }

    public long getUnlockDelay() {
        return unlockDelay;
    }

    public void setAutoFocusOnPreview(boolean autoFocusOnPreview) {
        this.autoFocusOnPreview = autoFocusOnPreview;
    }

    public boolean isAutoFocusOnPreview() {
        return autoFocusOnPreview;
    }

    @Override
    public void onAutoFocusStart() {

    }

    public void setTouchFocusMode(@FocusMode String touchFocusMode,boolean touchShowFocusView) {
        this.touchFocusMode = touchFocusMode;
        this.touchShowFocusView = touchShowFocusView;
    }

    public void setTouchFocusEnabled(boolean touchFocusEnabled) {
        this.touchFocusEnabled = touchFocusEnabled;
    }

    public boolean isTouchFocusEnabled() {
        return touchFocusEnabled;
    }

    @Override
    public void onCameraPaused(MTCamera mtCamera) {
        handler.post(new Runnable() {
            @Override public void run() {
                // Callback.
                if (focusView != null && focusViewVisible) {
                    if (Logger.isEnabled()) Logger.debug("MTCameraFocusManager", "Callback FocusView.onAutoFocusStart()");
                    // The focusing flag is set so that a later detach reports cancel even if the
                    // view has since been hidden.
                    focusing = true;
                    focusView.onAutoFocusStart(focusViewRect);
                }
            }
        });
    }

    @Override
    public void onResume(CameraHandle handle) {
        // The single-argument form delegates with a null Bundle, so both overloads look up the
        // focus view.
        onResume(handle, null);
    }

    @Override
    public void onResume(CameraHandle handle, Bundle savedInstanceState) {
        // The view found by viewId must implement FocusViewListener, or the cast throws
        // ClassCastException.
        focusView=(FocusViewListener)handle.findViewById(this.viewId);
    }

    @Override
    public void onAutoFocusEnd() {

    }

    @Override
    public void onCameraResumed(MTCamera mtCamera) {
        handler.post(new Runnable() {
            @Override public void run() {
                // The success flag is set whether or not the view is shown; only the callback
                // depends on visibility.
                focusSucceeded = true;

                // Callback.
                if (focusView != null && focusViewVisible) {
                    if (Logger.isEnabled()) Logger.debug("MTCameraFocusManager", "Callback FocusView.onAutoFocusSuccess()");
                    focusView.onAutoFocusSuccess(focusViewRect);
                }
            }
        });
    }

    @Override
    public void onPause(CameraHandle handle) {

    }

    @Override
    public void onZoomStart() {

    }

    @Override
    public void onZoomEnd() {

    }

    @Override
    public void onStop(CameraHandle handle) {

    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }

    @Override
    public void onPreviewStarted() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        synchronized (this) {
            switch (msg.what) {
                // Fired lockDelay ms after lockFocus. Returning false does not change the
                // handling, since the message is only consumed here.
                case 23424: { // Unlock focus.
                    unlockFocus();
                } break;
            }
        }
        return false;
    }

    @Override
    public void onPreviewStopped() {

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
        // This manager never claims a gesture exclusively.
        return false;
    }

    @Override
    public void onCameraIdle() {

    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFocusSucceeded() {
        return focusSucceeded;
    }

    /**
     * Width and height are required in the constructor; every other setting has a default. Because
     * autoFocusFlag defaults to false, a built manager focuses on preview only when
     * setAutoFocusMode is given true and the preview mode is not NONE.
     */
    public static class FocusManagerBuilder {
        private String previewFocusMode = FocusMode.MODE_NONE;
        private boolean previewShowFocusView = true;
        private String autoFocusMode = FocusMode.MODE_NONE;
        private boolean autoFocusFlag = false;
        private String touchFocusMode = FocusMode.MODE_FOCUS_AND_METERING;
        private boolean touchShowFocusView = true;
        private long lockDelay = 3000;
        private long unlockDelay = 5000;
        private int viewId;
        private int width;
        private int height;

        public FocusManagerBuilder(int width, int height){
            this.width=width;
            this.height=height;
        }

        public FocusManagerBuilder setViewId(int viewId){
            this.viewId=viewId;
            return this;
        }

        public FocusManagerBuilder setLockDelay(long lockDelay){
            this.lockDelay=lockDelay;
            return this;
        }

        public FocusManagerBuilder setAutoFocusMode(String autoFocusMode,boolean autoFocusFlag){
            this.autoFocusMode=autoFocusMode;
            this.autoFocusFlag=autoFocusFlag;
            return this;
        }

        public FocusManager build(){
            // Each call builds a new manager from the builder's current values.
            return new FocusManager(this);
        }

        public FocusManagerBuilder setUnlockDelay(long unlockDelay){
            this.unlockDelay=unlockDelay;
            return this;
        }

        public FocusManagerBuilder setPreviewFocusMode(String previewFocusMode,boolean previewShowFocusView){
            this.previewFocusMode=previewFocusMode;
            this.previewShowFocusView=previewShowFocusView;
            return this;
        }

        public FocusManagerBuilder setTouchFocusMode(String touchFocusMode,boolean touchShowFocusView){
            this.touchFocusMode=touchFocusMode;
            this.touchShowFocusView=touchShowFocusView;
            return this;
        }
    }
}
