/*
 * Holds one camera1 device's fixed id, facing and sensor orientation from Camera.CameraInfo, and
 * answers the BaseCamera.CameraSettings queries from the Camera.Parameters last passed to
 * setParameters. Each parameter-backed getter checks for null parameters first and returns a zero,
 * false, null or empty-list default in that case, so the settings can be queried before the device
 * has reported anything. Zoom, display orientation and aspect ratio are only the values callers
 * last stored. calculateAreas maps a touched view point to a focus or metering area in camera
 * coordinates for the focus path in MTCameraImpl.
 */
package org.dallator.library.camera;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dallator.library.camera.basecamera.BaseCamera;

/**
 * Settings of one camera1 device: its fixed info, and the parameters last applied to it.
 */
public class CameraInfoImpl implements BaseCamera.CameraSettings {

    private final int cameraId;
    private final boolean frontFacing;
    private final int sensorOrientation;
    /**
     * Null until setParameters is first called, and until then each getter falls back to its
     * default instead of reaching the device. The reference passed in is held as given.
     */
    private Camera.Parameters parameters;
    /**
     * Only what the last setDisplayOrientation stored; nothing in this class computes it.
     */
    private int displayOrientation;
    /**
     * Stored only for getAspectRatio; MTCameraImpl sets it before the options choose sizes.
     */
    private MTCamera.AspectRatio aspectRatio;
    /** The zoom step last asked for; the device takes it rounded, so small pinch steps add up. */
    private float zoom;

    public CameraInfoImpl(int cameraId, Camera.CameraInfo info) {
        this.cameraId = cameraId;
        this.frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        this.sensorOrientation = info.orientation;
    }

    public void setParameters(Camera.Parameters parameters) {
        this.parameters = parameters;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    /**
     * The focus or metering area around the view point (x, y) of contentRect, in the camera's -1000..1000
     * coordinates, turned by the sensor orientation (mirrored for the front camera).
     */
    public List<MTCamera.FocusArea> calculateAreas(int x, int y, Rect contentRect, int halfWidth, int halfHeight,
                                                   int sensorOrientation) {
        // A null or empty content rect gives null rather than an empty list, and the caller takes
        // null as no area and focuses on the whole frame.
        if (contentRect == null || contentRect.isEmpty()) {
            return null;
        }
        // This matrix maps camera coordinates to view coordinates: mirror x for the front camera,
        // rotate by the orientation, shrink the 2000-unit span to the content size, then move the
        // origin to the content centre. E.g. back camera, orientation 0, content 1080x1440 at
        // (0,0): camera (0, 0) lands on view (540, 720) and (1000, 1000) on (1080, 1440).
        Matrix matrix = new Matrix();
        matrix.setScale(frontFacing ? -1 : 1, 1);
        matrix.postRotate(sensorOrientation);
        matrix.postScale(contentRect.width() / 2000f, contentRect.height() / 2000f);
        matrix.postTranslate(contentRect.centerX(), contentRect.centerY());
        Matrix viewToCamera = new Matrix();
        // The inverse takes view points back into camera space. The empty check above keeps both
        // scale factors non-zero, so the matrix can be inverted.
        matrix.invert(viewToCamera);
        // A box of 2*halfWidth by 2*halfHeight view pixels centred on the touched point.
        RectF area = new RectF(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
        // mapRect keeps the bounding box of the mapped corners, so under a 90 or 270 degree
        // orientation the box's width and height swap.
        viewToCamera.mapRect(area);
        // Each edge is clamped on its own, so a touch near the view border gives a smaller area
        // cut at the -1000 or 1000 limit rather than a shifted one.
        Rect rect = new Rect(clamp(Math.round(area.left)), clamp(Math.round(area.top)),
                clamp(Math.round(area.right)), clamp(Math.round(area.bottom)));
        List<MTCamera.FocusArea> areas = new ArrayList<>();
        // A single area with weight 1000, which the caller uses for both focus and metering.
        areas.add(new MTCamera.FocusArea(1000, rect));
        return areas;
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    @Override
    public boolean isFrontFacing() {
        return frontFacing;
    }

    @Override
    public int getCameraId() {
        return cameraId;
    }

    @Override
    public int getPictureFormat() {
        return parameters != null ? parameters.getPictureFormat() : 0;
    }

    @Override
    public List<MTCamera.CameraDecision> getSupportedPreviewSizes() {
        List<MTCamera.CameraDecision> sizes = new ArrayList<>();
        if (parameters != null && parameters.getSupportedPreviewSizes() != null) {
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                sizes.add(new MTCamera.CameraDecision(size.width, size.height));
            }
        }
        return sizes;
    }

    @Override
    public boolean isVideoStabilizationSupported() {
        return parameters != null && parameters.isVideoStabilizationSupported();
    }

    @Override
    public MTCamera.CameraDecision getPreviewSize() {
        Camera.Size size = parameters != null ? parameters.getPreviewSize() : null;
        return size != null ? new MTCamera.CameraDecision(size.width, size.height) : null;
    }

    @Override
    public List<MTCamera.CameraResult> getSupportedPictureSizes() {
        List<MTCamera.CameraResult> sizes = new ArrayList<>();
        if (parameters != null && parameters.getSupportedPictureSizes() != null) {
            for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                sizes.add(new MTCamera.CameraResult(size.width, size.height));
            }
        }
        return sizes;
    }

    @Override
    public MTCamera.CameraResult getPictureSize() {
        Camera.Size size = parameters != null ? parameters.getPictureSize() : null;
        return size != null ? new MTCamera.CameraResult(size.width, size.height) : null;
    }

    @Override
    public String getSceneMode() {
        return parameters != null ? parameters.getSceneMode() : null;
    }

    @Override
    public String getColorEffect() {
        return parameters != null ? parameters.getColorEffect() : null;
    }

    @Override
    public List<String> getSupportedFocusModes() {
        List<String> modes = parameters != null ? parameters.getSupportedFocusModes() : null;
        // An empty list in place of null lets isAutoFocusSupported and callers use contains()
        // without null checks.
        return modes != null ? modes : Collections.<String>emptyList();
    }

    @Override
    public String getFocusMode() {
        return parameters != null ? parameters.getFocusMode() : null;
    }

    @Override
    public float getFocalLength() {
        return parameters != null ? parameters.getFocalLength() : 0f;
    }

    @Override
    public String getCurrentFlashMode() {
        return parameters != null ? parameters.getFlashMode() : null;
    }

    @Override
    public List<String> getSupportedFlashModes() {
        List<String> modes = parameters != null ? parameters.getSupportedFlashModes() : null;
        return modes != null ? modes : Collections.<String>emptyList();
    }

    @Override
    public boolean isMeteringSupported() {
        return parameters != null && parameters.getMaxNumMeteringAreas() > 0;
    }

    @Override
    public boolean isAutoFocusSupported() {
        return getSupportedFocusModes().contains(MTCamera.FocusModes.FOCUS_AUTO);
    }

    @Override
    public boolean isFocusAreaSupported() {
        return parameters != null && parameters.getMaxNumFocusAreas() > 0;
    }

    @Override
    public boolean isAutoExposureLockSupported() {
        return parameters != null && parameters.isAutoExposureLockSupported();
    }

    /**
     * A flash exists when a mode other than off can be chosen.
     */
    @Override
    public boolean isFlashSupported() {
        List<String> modes = getSupportedFlashModes();
        // Only on, auto and torch count, so a list holding just off, or an empty list, means no
        // flash.
        return modes.contains(MTCamera.FlashModes.FLASH_ON) || modes.contains(MTCamera.FlashModes.FLASH_AUTO)
                || modes.contains(MTCamera.FlashModes.FLASH_TORCH);
    }

    @Override
    public boolean isZoomSupported() {
        return parameters != null && parameters.isZoomSupported();
    }

    @Override
    public int getMinZoom() {
        // Camera1 zoom steps are indexes running from 0 up to getMaxZoom.
        return 0;
    }

    @Override
    public int getMaxZoom() {
        return parameters != null ? parameters.getMaxZoom() : 0;
    }

    /**
     * The current zoom step, 0 to {@link #getMaxZoom()}, as last asked for.
     */
    @Override
    public float getZoomRatio() {
        // Returns the stored value, not the device's zoom from parameters, so it reads 0 until
        // setZoom is called.
        return zoom;
    }

    @Override
    public boolean isSmoothZoomSupported() {
        return parameters != null && parameters.isSmoothZoomSupported();
    }

    @Override
    public int getSensorOrientation() {
        return sensorOrientation;
    }

    @Override
    public int getDisplayOrientation() {
        return displayOrientation;
    }

    @Override
    public void setAspectRatio(MTCamera.AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public int[] getPreviewFpsRange() {
        // The zeros stay when parameters is null, so getPreviewMinFps and getPreviewMaxFps then
        // give 0.
        int[] range = new int[2];
        if (parameters != null) {
            // Camera1 reports the range in frames per second times 1000, e.g. 15000 and 30000 for
            // 15 to 30 fps.
            parameters.getPreviewFpsRange(range);
        }
        return range;
    }

    @Override
    public List<int[]> getSupportedFpsRanges() {
        List<int[]> ranges = parameters != null ? parameters.getSupportedPreviewFpsRange() : null;
        return ranges != null ? ranges : Collections.<int[]>emptyList();
    }

    @Override
    public float getExposureStep() {
        return parameters != null ? parameters.getExposureCompensationStep() : 0f;
    }

    @Override
    public MTCamera.AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public int getPreviewMaxFps() {
        // Each call reads a fresh array, so min and max come from separate reads of the
        // parameters.
        return getPreviewFpsRange()[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
    }

    @Override
    public int getPreviewMinFps() {
        return getPreviewFpsRange()[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
    }

    @Override
    public int getJpegQuality() {
        return parameters != null ? parameters.getJpegQuality() : 0;
    }
}
