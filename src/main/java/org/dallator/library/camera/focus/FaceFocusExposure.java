/*
 * Watches face-tracking results and starts a focus and metering pass on a face when it stays still
 * for enough frames, no metering areas are set, and the brightness under it falls outside a set
 * range. onRenderFrame supplies the orientation and the image buffer used for brightness,
 * onRegionChanged supplies the focus and metering rectangles, and onViewportChanged the active
 * viewport. The face rectangle is mapped through a rotation and scaling matrix into the focus
 * rectangle and handed to FocusManager. As a MeteringListener it learns whether metering areas
 * exist, and its FaceFocusListener is told when a metered face moves away. Most FocusControl and
 * capture callbacks are empty.
 */
package org.dallator.library.camera.focus;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.control.focus.FocusManager;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.node.listener.CaptureEventListener;
import org.dallator.library.camera.node.listener.DataListener;
import org.dallator.library.camera.node.listener.RegionListener;
import org.dallator.library.camera.node.listener.ViewportListener;
import org.dallator.library.camera.util.GeometryUtils;
import org.dallator.library.camera.util.Logger;
import org.dallator.library.renderarch.arch.data.frame.ImageBuffer;
import org.dallator.library.renderarch.arch.data.frame.RenderFrame;

public class FaceFocusExposure implements BaseMeteringController.MeteringListener,
        FocusControl, ViewportListener, CaptureEventListener, RegionListener, DataListener {

    private static final String TAG = "FaceFocusExposure";

    private FocusManager focusHelper;

    private Rect meteringRect = new Rect();
    private Rect focusRect = new Rect();
    private RectF activeArea = new RectF();

    /**
     * Number of consecutive still frames needed before brightness is checked; the check fires on
     * the frame where the count equals this value.
     */
    private int stableFrames = 24;
    private int stableCount = 0;
    private boolean hasMeteringAreas = false;
    private MTCamera camera;
    private BrightnessCalculator controller;
    private Matrix mapMatrix;
    private RectF lastFace;
    private RectF face;
    private ImageBuffer brightnessData;

    /**
     * Brightness below brightnessMin or above brightnessMax triggers face metering; values equal
     * to either bound do not.
     */
    private int brightnessMin = 70;
    private int brightnessMax = 180;

    private FaceFocusListener focusTrigger;
    /**
     * Set when face-triggered metering starts; cleared when listeners report that no metering
     * areas are set.
     */
    private boolean faceMetering = false;
    private boolean meteringEnabled = true;

    public FaceFocusExposure(FocusManager focusTrigger, BrightnessCalculator controller) {
        this.focusHelper = focusTrigger;
        this.controller = controller;
    }

    @Override
    public void onCaptureStarted() {

    }

    public void setStableFrames(int stableFrames) {
        this.stableFrames = stableFrames;
    }

    public void setBrightnessRange(int min, int max) {
        this.brightnessMin = min;
        this.brightnessMax = max;
    }

    @Override
    public void touchFocus(int x, int y, Rect contentRect, int width, int height, boolean focusOnly) {

    }

    @Override
    public void touchFocusAndMetering(int x, int y, Rect contentRect, int width, int height, boolean triggerFocus, boolean triggerMetering) {

    }

    private RectF mapToPreview(RectF area, int halfWidth, int halfHeight, int sensorDegree) {
        if (area == null) {
            return null;
        }

        // Created on first use, reused across calls and reset below before each mapping.
        if (mapMatrix == null) {
            mapMatrix = new Matrix();
        }

        GeometryUtils.rotateRect(sensorDegree, activeArea, this.mappedArea);
        // map to camera
        Matrix matrix = mapMatrix;
        matrix.reset();
        // The rotation by -sensorDegree plus the per-angle translation keeps a unit square inside
        // 0..1: at 90, (x, y) becomes (y, 1 - x) with halfWidth 1; at 180 it becomes (1 - x, 1 -
        // y). Angle 0 and any angle not listed get no translation.
        matrix.setRotate(-sensorDegree);
        switch (sensorDegree) {
            case 90: {
                matrix.postTranslate(0, halfWidth);
                break;
            }
            case 180: {
                matrix.postTranslate(halfHeight, halfWidth);
                break;
            }
            case 270: {
                matrix.postTranslate(halfHeight, 0);
                break;
            }
        }
        // Scales the normalized result to the focus rectangle and offsets it; e.g. with focusRect
        // (100, 200, 500, 800) at angle 0, the point (0.5, 0.5) maps to (300, 500).
        matrix.postScale((float) focusRect.width() / halfWidth, (float) focusRect.height() / halfHeight);
        matrix.postTranslate(focusRect.left, focusRect.top);

        // map to preview
        RectF mappedArea = null;
        if (area != null) {
            mappedArea = new RectF();
            mappedArea.set(area);
            matrix.mapRect(mappedArea);
        }

        return mappedArea;
    }

    private void triggerFaceFocus(RectF focusArea) {
        if (camera == null) {
            return;
        }

        if (focusArea == null) {
            camera.setFocusArea(0, 0, null, 0, 0, true);
            return;
        }

        int halfWidth = 1;
        int halfHeight = 1;
        // Shifts the frame orientation by 90 degrees and wraps it into 0..359; e.g. 270 gives 180
        // and 90 gives 0.
        int degree = (sensorOrientation - 90 + 360) % 360;

        RectF mappedRegion = mapToPreview(focusArea, halfWidth, halfHeight, degree);
        int x = (int) mappedRegion.centerX();
        int y = (int) mappedRegion.centerY();
        int finalHalfWidth = (int) (mappedRegion.width());
        int finalHalfHeight = (int) (mappedRegion.height());
        focusHelper.startAutoFocus(4, x, y, finalHalfWidth, finalHalfHeight,
                lockEnabled, true, meteringEnabled);
    }


    /**
     * Returns 0 when the frame buffer, the area or the calculator is missing; with the default
     * minimum of 70, that counts as too dark. The buffer width is passed as the stride.
     */
    private int calculateBrightness(RectF meteringArea) {
        int brightness = 0;
        if (brightnessData != null && meteringArea != null && controller != null) {
            if (controller != null) {
                brightness = controller.computeBrightness(brightnessData.data, brightnessData.width, brightnessData.width, brightnessData.height, meteringArea);
            }
        }

        if (Logger.isEnabled()) {
            Logger.d(TAG, "calculate brightness " + brightness);
        }
        return brightness;
    }

    private static final float STABLE_THRESHOLD = 0.02f; //2% offset

    /**
     * Does nothing without a FaceFocusListener. Otherwise the first face seen is kept as a
     * reference. Once a later face's left or top differs from it by more than 0.2, the reference
     * is dropped and, if face metering is active, the listener is told to reset. The next face
     * then becomes the new reference.
     */
    private void trackFace(RectF face) {
        if (focusTrigger == null) {
            return;
        }
        if (this.face == null) {
            this.face = face;
        } else if (Math.abs(face.left - this.face.left) > 0.2f
                || Math.abs(face.top - this.face.top) > 0.2f) {
            this.face = null;
            if (faceMetering) {
                if (focusTrigger != null) {
                    focusTrigger.onFocusReset();
                }
            }
        }
    }

    private boolean disabled;

    public void onFaceTracked(int state,
                              RectF face, RectF meteringArea) {
        // A null face, state 0, a state above 1, or lockExposure(true) resets the stability count
        // and both remembered faces.
        if (face == null || state == 0 || state > 1 || disabled) {
            stableCount = 0;
            lastFace = null;
            this.face = null;
            return;
        }

        // Without a metering rectangle from onRegionChanged, tracking pauses but keeps its
        // counters.
        if (meteringRect == null || meteringRect.isEmpty()) {
            return;
        }

        trackFace(face);

        if (lastFace != null) {
            boolean isStateChanges = false;
            // Movement is checked on left and top only, against STABLE_THRESHOLD; e.g. left moving
            // from 0.40 to 0.41 counts as still, and to 0.43 as moved.
            if (Math.abs(face.left - lastFace.left) > STABLE_THRESHOLD) {
                isStateChanges = true;
            } else if (Math.abs(face.top - lastFace.top) > STABLE_THRESHOLD) {
                isStateChanges = true;
            }

            if (isStateChanges) {
                stableCount = 0;//restart
            } else {
                stableCount++;
                // Example with the defaults: on the 24th still frame in a row, brightness 50 is
                // below 70, so faceMetering is set and focus starts on the face, while brightness
                // 120 does nothing. Later still frames push the count past 24 and are not checked
                // again until movement resets it.
                if (!hasMeteringAreas && stableCount == stableFrames) {
                    int brightness = calculateBrightness(meteringArea);
                    if (brightness < brightnessMin || brightness > brightnessMax) {
                        Logger.d(TAG, "auto face metering " + brightness + " " + brightnessMin + " " + brightnessMax);
                        faceMetering = true;
                        triggerFaceFocus(face);
                    }
                }
            }
        }

        // Stored after the comparisons so each frame is compared with the one before it.
        lastFace = face;
    }

    public void setMeteringEnabled(boolean meteringEnabled) {
        this.meteringEnabled = meteringEnabled;
    }

    private boolean lockEnabled = false;

    public void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
    }

    private final RectF mappedArea = new RectF();

    @Override
    public void onViewportChanged(RectF viewport, Rect present) {
        activeArea.set(viewport);
    }

    @Override
    public void onRegionChanged(RectF imageArea, boolean hasF, Rect foucs, boolean hasM, Rect metering) {
        if (hasF) {
            this.focusRect.set(foucs);
        }
        if (hasM) {
            this.meteringRect.set(metering);
        }
    }

    @Override
    public void onCaptureFailed(String error) {

    }

    @Override
    public void onMeteringAreasSet(List<MTCamera.FocusArea> focusAreas) {
        // A null or empty list means no metering areas, which also ends face metering and lets the
        // brightness check run again.
        hasMeteringAreas = focusAreas != null && !focusAreas.isEmpty();
        if (!hasMeteringAreas) {
            faceMetering = false;
        }
        Logger.d(TAG, "onMeteringAreaSet " + hasMeteringAreas);
    }

    @Override
    public void setFocusCallback(MTCamera.FocusArea focusCallback) {

    }

    @Override
    public void onAutoFocusStart() {

    }

    @Override
    public void onAutoFocusEnd() {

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

    @Override
    public void getResult(MTCamera.CameraInfo cameraInfo) {

    }

    @Override
    public void onFlashModeChanged(MTCamera camera, MTCamera.CameraInfo cameraInfo) {
        this.camera = camera;
    }

    @Override
    public void onMeteringAreasCleared(List<MTCamera.FocusArea> focusAreas) {

    }

    @Override
    public void setController(FocusExposureController callback) {

    }

    @Override
    public void onPreviewStarted() {

    }

    @Override
    public void onPreviewStopped() {

    }

    public void setFocusTrigger(FaceFocusListener listener) {
        this.focusTrigger = listener;
    }

    @Override
    public void setNodesServer(NodesServer server) {

    }

    @Override
    public NodesServer getNodesServer() {
        return null;
    }

    @Override
    public void onRenderFrame(RenderFrame frame) {
        // Each frame updates the orientation used by triggerFaceFocus and the buffer read by
        // calculateBrightness.
        sensorOrientation = frame.orientation;
        brightnessData = frame.imageBuffer;
    }

    private int sensorOrientation;

    @Override
    public void lockExposure(boolean disabled) {
        // Here the flag turns face tracking off rather than locking exposure; while it is true,
        // onFaceTracked resets its state on every call.
        this.disabled = disabled;
    }

    @Override
    public void onCameraIdle() {
        camera = null;
    }

    @Override
    public void onCaptureFinished() {

    }

    @Override
    public void onSaved(String filePath) {
        // Saving a capture also drops the camera, so no face focus starts until onFlashModeChanged
        // supplies one again.
        camera = null;
    }

    @Override
    public void onLegacyStart() {

    }

    @Override
    public void onLegacyStop() {

    }

    public interface FaceFocusListener {
        void onFocusReset();
    }

    public interface BrightnessCalculator {
        int computeBrightness(byte[] data, int stride, int width, int height,
                              RectF region);
    }

}
