/*
 * Defines an abstract camera facade and the value types that go with it. A concrete subclass
 * implements the capability queries, lifecycle calls and preview and capture commands. Nested
 * classes carry sizes, aspect ratios, preview layout, picture metadata, overridable default
 * choices and string constants for facing, flash, focus and errors. CameraBuilder is the entry
 * point: it collects settings and feature nodes in a NodesServer pipeline, picks a BaseCamera (the
 * factory's, or BaseCameraImpl1) and wraps it in StateCamera and MTCameraImpl. It then hands the
 * result to FrameListener nodes and gives FocusControl nodes the focus/exposure controller.
 * AspectRatios.fullScreen is shared mutable state and stays NaN-sized until setMinMaxSize runs.
 */
package org.dallator.library.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

import org.dallator.library.camera.basecamera.BaseCamera;
import org.dallator.library.camera.basecamera.BaseCameraImpl1;
import org.dallator.library.camera.basecamera.StateCamera;
import org.dallator.library.camera.component.preview.MTSurfaceView;
import org.dallator.library.camera.focus.FocusControl;
import org.dallator.library.camera.node.Node;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.node.ServiceNode;
import org.dallator.library.camera.node.listener.FrameListener;
import org.dallator.library.camera.strategy.AbstractStrategy;
import org.dallator.library.camera.strategy.StrategyManager;
import org.dallator.library.camera.tree.ListenerNode;
import org.dallator.library.camera.util.AudioConfig;
import org.dallator.library.camera.util2.DeviceUtils;
import org.dallator.library.camera.util.Logger;
import org.dallator.library.diagnostics.CameraEventStats;
import org.dallator.library.renderarch.arch.data.frame.ImageResult;
import org.dallator.library.common.time.Stopwatch;
import org.dallator.library.renderarch.arch.data.frame.ImageBuffer;
import org.dallator.library.renderarch.arch.data.frame.Renderer;

/**
 * Subclasses implement every abstract member, while the static members, constants and nested types
 * are usable without an instance.
 */
@SuppressWarnings("unused")
public abstract class MTCamera {
  /**
   * Ready-made ratios in a fixed order: landscape and square first, then portrait. fullScreen is
   * not in the list. The list is an anonymous ArrayList subclass filled in its initializer and
   * stays mutable, so an add or remove by any caller is seen by every other user.
   */
  public static final List<AspectRatio> aspectRatios = new ArrayList<MTCamera.AspectRatio>() {
    {
      add(AspectRatios.ratio18by9);
      add(AspectRatios.ratio16by9);
      add(AspectRatios.ratio235by1);
      add(AspectRatios.ratio4by3);
      add(AspectRatios.ratio1by1);
      add(AspectRatios.ratio9by16);
      add(AspectRatios.ratio3by4);
      add(AspectRatios.ratio1by235);
    }
  };

  /**
   * String values for camera facing; CameraInfo.getFacing only ever yields the first two, so
   * EXTERNAL never comes from there.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface FacingModes {
    String FRONT_FACING = "FRONT_FACING";
    String BACK_FACING = "BACK_FACING";
    String EXTERNAL = "EXTERNAL";
  }

  public abstract boolean isFlashSupported();

  public abstract boolean isFlashModeSupported(String mode);

  public abstract boolean isZoomAvailable();

  public abstract boolean isAutoFocusSupported();

  public abstract boolean isSupportedMode(String mode);

  public abstract boolean isMeteringSupportedFlag();

  public abstract boolean isFaceDetectionSupported();

  public abstract boolean isFrontFacing();

  public abstract CameraInfo getCameraSettings();

  public abstract CameraOptions getCameraOptions();

  public abstract Camera.Parameters getCameraParameters();

  public abstract boolean isPreviewing();

  public abstract boolean isPaused();

  public abstract boolean isAutoFocusing();

  public abstract boolean isRecording();

  public abstract boolean isCameraOpened();

  /**
   * Each constant's value equals its own name, so a code that shows up in a log reads back
   * directly as the constant.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ErrorCodes {
    String OPEN_ERROR_CAMERA_SERVICE = "OPEN_ERROR_CAMERA_SERVICE";
    String CAMERA_PERMISSION_DENIED = "CAMERA_PERMISSION_DENIED";
    String CAMERA_IN_USE = "CAMERA_IN_USE";
    String CAMERA_DISABLED = "CAMERA_DISABLED";
    String FAILED_TO_GET_CAMERA_INFO = "FAILED_TO_GET_CAMERA_INFO";
    String OPEN_CAMERA_TIMEOUT = "OPEN_CAMERA_TIMEOUT";
    String CLOSE_CAMERA_ERROR = "CLOSE_CAMERA_ERROR";
    String START_PREVIEW_ERROR = "START_PREVIEW_ERROR";
    String STOP_PREVIEW_ERROR = "STOP_PREVIEW_ERROR";
    String SET_SURFACE_ERROR = "SET_SURFACE_ERROR";
    String SET_FLASH_MODE_ERROR = "SET_FLASH_MODE_ERROR";
    String SET_FOCUS_MODE_ERROR = "SET_FOCUS_MODE_ERROR";
    String SET_PREVIEW_SIZE_ERROR = "SET_PREVIEW_SIZE_ERROR";
    String SET_PICTURE_SIZE_ERROR = "SET_PICTURE_SIZE_ERROR";
    String TRIGGER_AUTO_FOCUS_ERROR = "TRIGGER_AUTO_FOCUS_ERROR";
    String INIT_CAMERA_PARAMETERS_ERROR = "INIT_CAMERA_PARAMETERS_ERROR";
    String UNKNOWN = "UNKNOWN";
    String OPEN_CAMERA_ERROR = "OPEN_CAMERA_ERROR";
    String OPEN_ERROR_CAMERA_2 = "OPEN_ERROR_CAMERA_2";
    String OPEN_ERROR_CAMERA_IN_USE = "OPEN_ERROR_CAMERA_IN_USE";
    String OPEN_ERROR_MAX_CAMERAS_IN_USE = "OPEN_ERROR_MAX_CAMERAS_IN_USE";
    String OPEN_ERROR_CAMERA_DISABLED = "OPEN_ERROR_CAMERA_DISABLED";
    String OPEN_ERROR_CAMERA_DEVICE = "OPEN_ERROR_CAMERA_DEVICE";
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface PreviewErrorCodes {
    String INTERNAL_START_PREVIEW_ERROR = "INTERNAL_START_PREVIEW_ERROR";
  }

  /**
   * Equality comes from CameraSize, which checks only width and height, so CameraResult(640, 480)
   * equals CameraDecision.DEFAULT even though the classes differ.
   */
  public static class CameraResult extends CameraSize {
    /**
     * Shared instance; width and height are final, so nothing can change it through this
     * reference.
     */
    public static final CameraResult DEFAULT = new CameraResult(640, 480);

    public CameraResult(int width, int height) {
      super(width, height);
    }
  }

  /**
   * Read view of the open camera's settings and capabilities: preview sizes come back as
   * CameraDecision and picture sizes as CameraResult, and setAspectRatio is its only setter.
   */
  public interface CameraInfo {
    boolean isFrontFacing();

    int getCameraId();

    int getPictureFormat();

    List<CameraDecision> getSupportedPreviewSizes();

    boolean isVideoStabilizationSupported();

    CameraDecision getPreviewSize();

    List<CameraResult> getSupportedPictureSizes();

    CameraResult getPictureSize();

    String getSceneMode();

    String getColorEffect();

    List<String> getSupportedFocusModes();

    String getFocusMode();

    float getFocalLength();

    String getCurrentFlashMode();

    List<String> getSupportedFlashModes();

    boolean isMeteringSupported();

    boolean isAutoFocusSupported();

    boolean isFlashSupported();

    boolean isZoomSupported();

    int getMinZoom();

    int getMaxZoom();

    float getZoomRatio();

    boolean isSmoothZoomSupported();

    int getSensorOrientation();

    int getDisplayOrientation();

    void setAspectRatio(AspectRatio aspectRatio);

    int[] getPreviewFpsRange();

    List<int[]> getSupportedFpsRanges();

    float getExposureStep();

    AspectRatio getAspectRatio();

    int getPreviewMaxFps();

    int getPreviewMinFps();

    int getJpegQuality();

    boolean isFocusAreaSupported();

    boolean isAutoExposureLockSupported();

    /**
     * Derived from isFrontFacing alone, so any camera that is not front-facing, an external one
     * included, reports BACK_FACING.
     */
    default String getFacing() {
      return isFrontFacing() ? FacingModes.FRONT_FACING : FacingModes.BACK_FACING;
    }
  }

  /**
   * A named event of the camera backend.
   */
  public static class CameraEvent {
    public final String name;

    public CameraEvent(String name) {
      this.name = name;
    }
  }

  /**
   * create may return null; createCameraImpl then falls back to BaseCameraImpl1, while a non-null
   * result is wrapped in StateCamera and used as is.
   */
  public interface CameraFactory {
    BaseCamera create(Context context);
  }

  public abstract void takePicture();

  public static class AspectRatios {
    /**
     * Starts as NaN by NaN, so getRatio gives NaN until setMinMaxSize stores real sides; the one
     * instance is changed in place, so every holder sees the new size.
     */
    public static AspectRatio fullScreen;

    static {
      fullScreen = new AspectRatio("[Full Screen]", Float.NaN, Float.NaN);
    }

    public static AspectRatio ratio18by9 = new AspectRatio("[AspectRatio 18:9]", 18, 9);
    public static AspectRatio ratio16by9 = new AspectRatio("[AspectRatio 16:9]", 16, 9);
    public static AspectRatio ratio9by16 = new AspectRatio("[AspectRatio 9:16]", 9, 16);
    public static AspectRatio ratio4by3 = new AspectRatio("[AspectRatio 4:3]", 4, 3);
    public static AspectRatio ratio3by4 = new AspectRatio("[AspectRatio 3:4]", 3, 4);
    public static AspectRatio ratio1by1 = new AspectRatio("[AspectRatio 1:1]", 1, 1);
    /**
     * 2.35:1 kept as whole numbers: 47 / 20 = 2.35 exactly; the 1:2.35 ratio below uses 20 / 47.
     */
    public static AspectRatio ratio235by1 = new AspectRatio("[AspectRatio 2.35:1]", 47, 20);
    public static AspectRatio ratio1by235 = new AspectRatio("[AspectRatio 1:2.35]", 20, 47);

    /**
     * Sizes the full-screen ratio to the given dimensions, the longer side as width.
     */
    public static void setMinMaxSize(int minValue, int maxValue) {
      // Example: setMinMaxSize(1080, 1920) and setMinMaxSize(1920, 1080) both leave width 1920 and
      // height 1080, so getRatio() is about 1.778.
      int min = Math.min(minValue, maxValue);
      int max = Math.max(minValue, maxValue);
      fullScreen.setHeight(min);
      fullScreen.setWidth(max);
    }

  }

  /**
   * Float sides plus a display label that toString returns; the sides can only be changed through
   * the protected setters, that is from a subclass or from this package.
   */
  public static class AspectRatio {
    private float width;
    private float height;
    private final String label;

    public AspectRatio(String label, float width, float height) {
      this.label = label;
      this.width = width;
      this.height = height;
    }

    /**
     * Plain float division: 16 / 9 gives about 1.778 and 47 / 20 gives 2.35; NaN sides give NaN, a
     * zero height gives Infinity, and 0 / 0 gives NaN.
     */
    public float getRatio() {
      return width / height;
    }

    protected void setWidth(float width) {
      this.width = width;
    }

    protected void setHeight(float height) {
      this.height = height;
    }

    @Override
    public String toString() {
      return label;
    }
  }

  public abstract boolean applyPreviewParams(PreviewParams previewParams);

  public abstract PreviewParams getPreviewParams();

  public abstract void release();

  public abstract Handler getCameraHandler();

  public abstract void startFaceDetection();

  public abstract void stopFaceDetection();

  public abstract void startTracking();

  public abstract void stopTracking();

  public abstract void setFocusArea(int previewWidth, int previewHeight,
                                    Rect previewArea, int screenWidth,
                                    int screenHeight, boolean rotate);

  public abstract void setMeteringArea(int previewWidth,
                                       int previewHeight,
                                       Rect previewArea,
                                       int screenWidth,
                                       int screenHeight,
                                       boolean rotate, boolean invert);

  /**
   * Defaults: auto focus and flash on, low light and face detection off, and both option stages
   * enabled; each setter returns this except setFaceDetection.
   */
  public static class CameraBuilder {
    public CameraHandle cameraWrapper;
    int cameraId;
    /**
     * Starts as the base CameraOptions with the defaults listed there; setOptions replaces it as
     * given, null included.
     */
    CameraOptions options = new CameraOptions();
    /**
     * Built at field initialisation, so each builder has its own pipeline; addFeature fills it and
     * build reads its listener and service nodes.
     */
    public NodesServer pipeline = new NodesServer.Builder().build("NORMAL");
    boolean autoFocus = true;
    boolean flashEnabled = true;
    protected boolean lowLightMode = false;
    boolean faceDetection = false;
    boolean cameraOptionEnabled = true;
    boolean previewOptionEnabled = true;
    /**
     * Null until createCameraImpl fills it.
     */
    AbstractStrategy deviceConfig;
    /**
     * Optional; when it is unset, or its create returns null, the built-in backend is used.
     */
    private CameraFactory factory;
    /**
     * Taken when the builder is constructed, not at build(); build passes it to every
     * FrameListener node, so it spans everything done with the builder in between.
     */
    private long createdAt = Stopwatch.now();

    /**
     * Wraps whatever host object is given in a CameraHandle, from which build and setLowLightMode
     * later take the Application and Context; every new builder also calls CameraRuntime's start.
     */
    public CameraBuilder(Object cameraWrapper) {
      this.cameraWrapper = new CameraHandle(cameraWrapper);
      CameraRuntime.getInstance().start();
    }

    public CameraBuilder setCameraId(int cameraId) {
      this.cameraId = cameraId;
      return this;
    }

    public CameraBuilder setOptions(CameraOptions options) {
      this.options = options;
      return this;
    }

    public CameraBuilder setFactory(CameraFactory factory) {
      this.factory = factory;
      return this;
    }

    /**
     * Off: the CameraOptions sizes, flash and facing are not asked; the camera's defaults stay.
     */
    public CameraBuilder setCameraOptionEnabled(boolean enabled) {
      this.cameraOptionEnabled = enabled;
      return this;
    }

    /**
     * Off: the CameraOptions preview params (ratio, margins) are not asked.
     */
    public CameraBuilder setPreviewOptionEnabled(boolean enabled) {
      this.previewOptionEnabled = enabled;
      return this;
    }

    /**
     * Nodes must be added before build(), because build looks through the pipeline only once, when
     * it runs.
     */
    public CameraBuilder addFeature(Node feature) {
      pipeline.addNode(feature);
      return this;
    }

    public MTCamera build() {
      CameraSetup.init(cameraWrapper.getApplication());

      StateCamera camera = createCameraImpl();

      // The facade receives both the backend and this builder, so the builder's flags, options and
      // pipeline are reachable from it.
      MTCameraImpl masterCamera = new MTCameraImpl(camera, this);

      // Each listener node that is a FrameListener is called once, with the new facade and the
      // builder's creation time; other listener nodes are skipped.
      ArrayList<ListenerNode> nodes = pipeline.getListenerNodes();
      for (int i = 0; i < nodes.size(); i++) {
        if (nodes.get(i) instanceof FrameListener) {
          ((FrameListener) nodes.get(i)).onFrame(masterCamera, createdAt);
        }
      }

      // FocusControl service nodes get the controller from the StateCamera backend, not from the
      // facade; other service nodes are left alone.
      ArrayList<ServiceNode> serviceNodes = pipeline.getServiceNodes();
      for (int i = 0; i < serviceNodes.size(); i++) {
        if (serviceNodes.get(i) instanceof FocusControl) {
          ((FocusControl) serviceNodes.get(i))
              .setController(camera.getFocusExposureController());
        }
      }

      return masterCamera;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a call chain.
     */
    public void setFaceDetection(boolean faceDetection) {
      this.faceDetection = faceDetection;
    }

    public CameraBuilder setAutoFocus(boolean autoFocus) {
      this.autoFocus = autoFocus;
      return this;
    }

    /**
     * Uses the factory's camera if it supplies one, otherwise picks an
     * implementation by the low-light setting.
     */
    protected StateCamera createCameraImpl() {
      // Rebuilt on each call from StrategyManager's current main switch and strategy, so a later
      // change there takes effect the next time a camera is created.
      deviceConfig = new AbstractStrategy.StrategyBuilder()
          .setActive(StrategyManager.getInstance().isMainEnabled())
          .setConfig(StrategyManager.getInstance().getStrategyOrDefault())
          .build();

      // A factory's camera takes priority over the built-in choice, and the low-light setting
      // below is never consulted for it.
      BaseCamera baseCamera = null;
      if (factory != null) {
        baseCamera = factory.create(cameraWrapper.getContext());
      }

      if (baseCamera != null) {
        return new StateCamera(baseCamera);
      }

      boolean lowLightMode = this.lowLightMode;
      if (deviceConfig.isActive()) {
        Boolean lowLight = deviceConfig.isEnabled();
        if (lowLight != null) {
          lowLightMode = lowLight && DeviceUtils
              .supportsLowLight(cameraWrapper.getApplication().getApplicationContext());
        }
      }

      // Low light would select the camera2 implementation of the v2 package, which is not built;
      // BaseCameraImpl1 serves every mode.
      baseCamera = new BaseCameraImpl1(cameraWrapper.getContext());

      return new StateCamera(baseCamera);
    }

    /**
     * Passed to AudioConfig through a static call; no builder field holds the value.
     */
    public CameraBuilder setAudioEnabled(boolean enabled) {
      AudioConfig.setEnabled(enabled);
      return this;
    }

    public boolean isLowLight() {
      return lowLightMode;
    }

    /**
     * Passed to Logger through a static call; no builder field holds the value.
     */
    public CameraBuilder setMute(boolean isMute) {
      Logger.setMuted(isMute);
      return this;
    }

    public CameraBuilder setFlashEnabled(boolean flashEnabled) {
      this.flashEnabled = flashEnabled;
      return this;
    }

    /**
     * Stored ANDed with device support: asking for true on a device where supportsLowLight is
     * false leaves the field false, and isLowLight reports that.
     */
    public CameraBuilder setLowLightMode(boolean lowLightMode) {
      this.lowLightMode = lowLightMode && DeviceUtils
          .supportsLowLight(cameraWrapper.getApplication().getApplicationContext());
      return this;
    }
  }

  /**
   * Preview layout: an alignment from the ALIGN constants plus a vertical offset, each kept
   * separately for the surface and for the preview, four margins, and an optional aspect ratio.
   */
  public static class PreviewParams {
    public static final int ALIGN_TOP = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_BOTTOM = 2;
    public int surfaceAlign = ALIGN_TOP;
    public int surfaceOffsetY = 0;
    public int previewMarginLeft = 0;
    public int previewMarginTop = 0;
    public int previewMarginRight = 0;
    public int previewMarginBottom = 0;
    public int previewOffsetY = 0;
    public int previewAlign = ALIGN_TOP;
    public AspectRatio aspectRatio = null;
    public int fitMode;
    public int fillMode;

    public PreviewParams() {
    }

    /**
     * Copies the nine fields that equals and hashCode use; the AspectRatio is shared by reference,
     * not duplicated.
     */
    protected PreviewParams(PreviewParams params) {
      this.previewMarginLeft = params.previewMarginLeft;
      this.previewMarginTop = params.previewMarginTop;
      this.previewMarginRight = params.previewMarginRight;
      this.previewMarginBottom = params.previewMarginBottom;
      this.surfaceAlign = params.surfaceAlign;
      this.surfaceOffsetY = params.surfaceOffsetY;
      this.aspectRatio = params.aspectRatio;
      this.previewOffsetY = params.previewOffsetY;
      this.previewAlign = params.previewAlign;
    }

    public PreviewParams copy() {
      return new PreviewParams(this);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null) return false;
      if (!(o instanceof PreviewParams)) return false;

      PreviewParams that = (PreviewParams) o;

      if (previewOffsetY != that.previewOffsetY) return false;
      if (previewAlign != that.previewAlign) return false;
      if (surfaceAlign != that.surfaceAlign) return false;
      if (surfaceOffsetY != that.surfaceOffsetY) return false;
      if (previewMarginLeft != that.previewMarginLeft) return false;
      if (previewMarginTop != that.previewMarginTop) return false;
      if (previewMarginRight != that.previewMarginRight) return false;
      if (previewMarginBottom != that.previewMarginBottom) return false;
      // Ratios compare by reference: they are equal only when both point to the same AspectRatio
      // object, such as one of the AspectRatios constants, or when both are null.
      return aspectRatio == that.aspectRatio;
    }

    @Override
    public int hashCode() {
      // Folds the same fields as equals with the multiplier 31; the ratio adds its identity hash,
      // which agrees with the reference comparison in equals.
      int result = surfaceAlign;
      result = 31 * result + surfaceOffsetY;
      result = 31 * result + previewMarginLeft;
      result = 31 * result + previewMarginTop;
      result = 31 * result + previewMarginRight;
      result = 31 * result + previewMarginBottom;
      result = 31 * result + previewOffsetY;
      result = 31 * result + previewAlign;
      result = 31 * result + (aspectRatio != null ? aspectRatio.hashCode() : 0);
      return result;
    }

    @Override
    public String toString() {
      return "PreviewParams{" +
          "surfaceAlign=" + surfaceAlign +
          ", surfaceOffsetY=" + surfaceOffsetY +
          ", previewMarginLeft=" + previewMarginLeft +
          ", previewMarginTop=" + previewMarginTop +
          ", previewMarginRight=" + previewMarginRight +
          ", previewMarginBottom=" + previewMarginBottom +
          ", previewOffsetY=" + previewOffsetY +
          ", previewAlign=" + previewAlign +
          ", aspectRatio=" + aspectRatio +
          '}';
    }
  }

  /**
   * Base answers: auto focus on, continuous-picture focus, flash off and camera id -1, with null
   * for scene mode, preview size, picture size, fps range and HDR; subclasses override single
   * methods to choose other values.
   */
  @SuppressWarnings("WeakerAccess")
  public static class CameraOptions {

    protected boolean isAutoFocusEnabled() {
      return true;
    }

    /**
     * The facing to open, FRONT_FACING or BACK_FACING; null when neither camera exists. The front
     * camera is preferred.
     */
    protected String getDefaultFacing(boolean frontCameraExist, boolean backCameraExist) {
      return frontCameraExist ? FacingModes.FRONT_FACING
          : backCameraExist ? FacingModes.BACK_FACING : null;
    }

    protected String getDefaultSceneMode(boolean isHdr, boolean isLowLight) {
      return null;
    }

    /**
     * Returns the very object it was given, not a copy.
     */
    protected PreviewParams getDefaultPreviewParams(PreviewParams previewParams) {
      return previewParams;
    }

    protected CameraDecision getDefaultPreviewSize(CameraInfo info,
                                                   CameraResult pictureSize) {
      return null;
    }

    protected String getDefaultFocusMode(CameraInfo info) {
      return FocusModes.FOCUS_CONTINUOUS_PICTURE;
    }

    protected @FlashModes
    String getDefaultFlashMode(CameraInfo info) {
      return FlashModes.FLASH_OFF;
    }

    protected CameraResult getDefaultPictureSize(CameraInfo info) {
      return null;
    }

    /**
     * -1 is not a valid Camera id, so the base gives no concrete camera here.
     */
    protected int getDefaultCameraId() {
      return -1;
    }

    protected int[] getDefaultFpsRange() {
      return null;
    }

    protected Boolean getDefaultHdr() {
      return null;
    }
  }

  public static class Triplet {
    public int first;
    public int second;
    public int third;

  }

  /**
   * Area with an index; the four sides and rect hold the same values and are set once, at
   * construction.
   */
  public static class FocusArea {

    public final int index;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    public final Rect rect;

    public FocusArea(int index, int left, int top, int right, int bottom) {
      this.index = index;
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;

      rect = new Rect(left, top, right, bottom);
    }

    public FocusArea(int index, Rect area) {
      this.index = index;
      left = area.left;
      top = area.top;
      right = area.right;
      bottom = area.bottom;

      // new Rect(area) copies the sides, so later changes to the caller's Rect do not reach this
      // area; a null area throws at the first field read.
      rect = new Rect(area);
    }
  }

  /**
   * Picture bytes plus how to orient, crop and mirror them; toString leaves out data and cropMode,
   * so a log line never carries the image bytes.
   */
  public static class PictureInfo {
    public byte[] data;
    public AspectRatio aspectRatio;
    public RectF cropRect;
    public int exif;
    public int exifRotation;
    public int rotation;
    public int deviceOrientation;
    public boolean needMirror;
    public int cropMode;

    @Override
    public String toString() {
      return "PictureInfo{" +
          "aspectRatio=" + aspectRatio +
          ", cropRect=" + cropRect +
          ", exif=" + exif +
          ", exifRotation=" + exifRotation +
          ", rotation=" + rotation +
          ", deviceOrientation=" + deviceOrientation +
          ", needMirror=" + needMirror +
          '}';
    }
  }

  /**
   * Same equality as CameraResult, so a CameraDecision and a CameraResult with equal sides compare
   * equal.
   */
  public static class CameraDecision extends CameraSize {
    public static final CameraDecision DEFAULT = new CameraDecision(640, 480);

    public CameraDecision(int width, int height) {
      super(width, height);
    }
  }

  /**
   * Immutable integer size; equals ignores the subclass, and hashCode agrees with it.
   */
  public static class CameraSize {
    public final int width;
    public final int height;

    public CameraSize(int x, int y) {
      this.width = x;
      this.height = y;
    }

    public float getAspectRatio() {
      // Float division: 640 x 480 gives about 1.333; a height of 0 gives Infinity, or NaN when the
      // width is also 0.
      return (float) this.width / (float) this.height;
    }

    public float getArea() {
      // The product is formed in int and then widened to float: 4000 x 3000 gives 12000000.0.
      return (float) (this.width * this.height);
    }

    /**
     * Any CameraSize subclass with the same width and height counts as equal; null fails the
     * instanceof test and returns false.
     */
    public boolean equals(Object obj) {
      if (!(obj instanceof CameraSize)) {
        return false;
      } else {
        CameraSize other = (CameraSize) obj;
        return this.width == other.width && this.height == other.height;
      }
    }

    public int hashCode() {
      // 640 x 480 hashes to 640 * 32713 + 480 = 20936800; equal sizes always give equal hashes.
      return this.width * 32713 + this.height;
    }

    public String toString() {
      return this.width + " x " + this.height;
    }
  }

  /**
   * Plain holder with public fields and no checks, so any of the three can be null.
   */
  public static class RenderBundle {
    public ImageResult frameData;
    public ImageBuffer frameConfig;
    public Renderer renderer;
  }

  /**
   * Describes an installed program (name, package, version, launch Intent) with optional type,
   * brand, manufacturer and value, and can be written to and read back from a Parcel.
   */
  @SuppressWarnings("all")
  public static class SecurityProgram implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, which Parcelable needs in order to read
     * them back.
     */
    public static final Creator<SecurityProgram> CREATOR = new Creator<SecurityProgram>() {
      @Override
      public SecurityProgram createFromParcel(Parcel source) {
        return new SecurityProgram(source);
      }

      @Override
      public SecurityProgram[] newArray(int size) {
        return new SecurityProgram[size];
      }
    };
    private String packageName;
    private Intent intent;
    private String name;
    private String versionName;
    private int versionCode;
    private String type;
    private String brand;
    private String manufacturer;
    private String value;

    /**
     * Read order must stay name, packageName, versionName, versionCode, intent, type, brand,
     * manufacturer, value to match writeToParcel; any mismatch shifts every later field.
     */
    protected SecurityProgram(Parcel in) {
      this.name = in.readString();
      this.packageName = in.readString();
      this.versionName = in.readString();
      this.versionCode = in.readInt();
      this.intent = in.readParcelable(Intent.class.getClassLoader());
      this.type = in.readString();
      this.brand = in.readString();
      this.manufacturer = in.readString();
      this.value = in.readString();
    }

    /**
     * Parameter order differs from the parcel order: intent and versionCode come before
     * versionName and packageName, and brand and manufacturer come before type.
     */
    public SecurityProgram(String name, Intent intent, int versionCode, String versionName,
                           String packageName, String brand,
                           String manufacturer, String type, String value) {
      this.name = name;
      this.intent = intent;
      this.versionCode = versionCode;
      this.versionName = versionName;
      this.packageName = packageName;
      this.brand = brand;
      this.type = type;
      this.manufacturer = manufacturer;
      this.value = value;
    }

    public String getType() {
      return type;
    }

    public String getManufacturer() {
      return manufacturer;
    }

    public String getBrand() {
      return brand;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || SecurityProgram.class != o.getClass()) return false;
      SecurityProgram that = (SecurityProgram) o;
      // Equal when any one of package name, brand or manufacturer is non-null on both sides and
      // matches; for example, different package names with the same brand still compare equal,
      // while two programs with all three fields null are equal only when they are the same
      // object.
      return (packageName != null && that.packageName != null && packageName.equals(that.packageName)) ||
          (brand != null && that.brand != null && brand.equals(that.brand)) ||
          (manufacturer != null && that.manufacturer != null && manufacturer.equals(that.manufacturer));
    }

    @Override
    public int hashCode() {
      // equals matches on any one of three fields, so only a constant hash agrees with it.
      return 0;
    }

    @Override
    public String toString() {
      // Leaves out type, brand, manufacturer and value.
      return "SecurityProgram{" +
          "mPackageName='" + packageName + '\'' +
          ", mIntent=" + intent +
          ", mName='" + name + '\'' +
          ", mVersionName='" + versionName + '\'' +
          ", mVersionCode=" + versionCode +
          '}';
    }

    public String getPackageName() {
      return packageName;
    }

    public int getVersionCode() {
      return versionCode;
    }

    public String getVersionName() {
      return versionName;
    }

    public String getName() {
      return name;
    }

    public String getValue() {
      return value;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Write order mirrors the Parcel constructor; the intent is written with flags 0, and a null
      // intent is recorded as null and read back as null.
      dest.writeString(this.name);
      dest.writeString(this.packageName);
      dest.writeString(this.versionName);
      dest.writeInt(this.versionCode);
      dest.writeParcelable(this.intent, 0);
      dest.writeString(this.type);
      dest.writeString(this.brand);
      dest.writeString(this.manufacturer);
      dest.writeString(this.value);
    }

    /**
     * A non-empty manufacturer decides alone: it is lowercased and matched against a fixed set of
     * names, each of which returns itself, and an unlisted manufacturer gives null without the
     * package name being looked at. Only when there is no manufacturer is the package name matched
     * exactly, case-sensitive, against known packages, some of which share one short key; an empty
     * or unknown package gives null.
     */
    public String getShortPackageName() {
      if (!TextUtils.isEmpty(manufacturer)) {
        switch (manufacturer.toLowerCase()) {
          case "meitu":
            return "meitu";
          case "huawei":
            return "huawei";
          case "samsung":
            return "samsung";
          case "htc":
            return "htc";
          case "xiaomi":
            return "xiaomi";
          case "meizu":
            return "meizu";
        }
      } else {
        if (TextUtils.isEmpty(packageName)) {
          return null;
        }
        switch (packageName) {
          case "com.qihoo360.mobilesafe":
          case "com.qihoo.antivirus":
            return "qihoo";
          case "com.tencent.qqpimsecure":
            return "sjgj";
          case "com.lbe.security":
            return "lbe";
          case "com.lenovo.safecenter":
            return "laq";
          case "com.kingroot.master":
            return "jhds";
          case "com.yulong.android.security":
          case "com.yulong.android.seccenter":
            return "kgj";
          case "com.zte.heartyservice":
            return "zxgj";
          case "com.iqoo.secure":
            return "igj";
          case "com.coloros.safecenter":
            return "oppo";
        }
      }
      return null;
    }

    public void launch(Activity activity) {
      // Does nothing when either the activity or the intent is null; otherwise the stored Intent
      // is started as is.
      if (activity != null && intent != null) {
        activity.startActivity(intent);
      }
    }
  }

  /**
   * Marker allowed only on fields and dropped at compile time, so it has no effect at run time.
   */
  @SuppressWarnings("all")
  @Retention(RetentionPolicy.SOURCE)
  @Target({ElementType.FIELD})
  public @interface FieldOnly {
  }

  /**
   * These are the same strings Camera.Parameters uses for its flash modes, so they can be passed
   * to it directly.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface FlashModes {
    String FLASH_OFF = "off";
    String FLASH_AUTO = "auto";
    String FLASH_ON = "on";
    String FLASH_TORCH = "torch";
  }


  /**
   * These are the same strings Camera.Parameters uses for its focus modes.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface FocusModes {
    String FOCUS_CONTINUOUS_PICTURE = "continuous-picture";
    String FOCUS_CONTINUOUS_VIDEO = "continuous-video";
    String FOCUS_AUTO = "auto";
    String FOCUS_EDOF = "edof";
    String FOCUS_FIXED = "fixed";
    String FOCUS_INFINITY = "infinity";
    String FOCUS_MACRO = "macro";
  }

  /**
   * Maps an exact match onto its FlashModes constant and anything else, including a different case
   * such as "OFF", to null; a null argument throws NullPointerException, because a String switch
   * dereferences it.
   */
  public static String normalizeFlashMode(String flashMode) {
    switch (flashMode) {
      case FlashModes.FLASH_OFF:
        return FlashModes.FLASH_OFF;
      case FlashModes.FLASH_AUTO:
        return FlashModes.FLASH_AUTO;
      case FlashModes.FLASH_ON:
        return FlashModes.FLASH_ON;
      case FlashModes.FLASH_TORCH:
        return FlashModes.FLASH_TORCH;
      default:
        return null;
    }
  }

  /**
   * Same mapping for focus modes: "continuous-picture" returns the constant, and an unlisted value
   * such as "manual" returns null; a null argument throws NullPointerException.
   */
  public static String normalizeFocusMode(String value) {
    switch (value) {
      case FocusModes.FOCUS_CONTINUOUS_PICTURE:
        return FocusModes.FOCUS_CONTINUOUS_PICTURE;
      case FocusModes.FOCUS_CONTINUOUS_VIDEO:
        return FocusModes.FOCUS_CONTINUOUS_VIDEO;
      case FocusModes.FOCUS_AUTO:
        return FocusModes.FOCUS_AUTO;
      case FocusModes.FOCUS_EDOF:
        return FocusModes.FOCUS_EDOF;
      case FocusModes.FOCUS_FIXED:
        return FocusModes.FOCUS_FIXED;
      case FocusModes.FOCUS_INFINITY:
        return FocusModes.FOCUS_INFINITY;
      case FocusModes.FOCUS_MACRO:
        return FocusModes.FOCUS_MACRO;
      default:
        return null;
    }
  }

  public abstract void pause();

  public abstract void resume();

  public abstract void startPreview();

  public abstract void stopPreview();

  public abstract void switchCamera();

  public abstract void openCamera();

  public abstract void closeCamera();

  public abstract void startRecording();

  public abstract CameraEventStats attachReporter(CameraEventStats.EventReporter reporter);

  public abstract void setZoom(int zoom);

  public abstract void setPreviewSize(int width, int height);

  public abstract void onRequestPermissionsResult(int reqCode, String[] perms, int[] res);

  public abstract void setPreviewTexture(SurfaceTexture previewSurface);

  public abstract void restoreState(Bundle savedState);

  public abstract void setPreviewDisplay(SurfaceHolder surfaceView);

  public abstract void onViewCreated(View view, Bundle savedState);

  public abstract void setPreviewView(MTSurfaceView previewView);

  public abstract void setFlashEnabled(boolean flashEnabled);

  public abstract void setMirrorMode(boolean mirrorOutput, boolean mirrorPicture);

  public abstract void setFpsRange(int[] fpsRange);

  public abstract boolean setZoomRatio(float zoomRatio);

  /**
   * Takes the same BaseCamera type that CameraFactory.create produces and that createCameraImpl
   * wraps in StateCamera.
   */
  public abstract boolean applyCameraBackend(BaseCamera camera);

  public abstract CameraEventStats replaceReporter(CameraEventStats.EventReporter reporter);

  public abstract void setDisplayOrientation(int displayOrientation);

  public abstract void setSurfaceTexture(SurfaceTexture texture);

  public abstract void saveState(Bundle savedState);

  public abstract void applyPreviewSize(CameraDecision size);

  public abstract void setContinuousFocus(boolean enabled);

  public abstract void attachSurfaceTexture(SurfaceTexture previewSurface);

  public abstract void attachSurfaceHolder(SurfaceHolder holder);

  public abstract void setAudioEnabled(boolean enabled);

  public abstract void setAudioMuted(boolean isAudioMuted);

  public abstract void setHdr(boolean isHdr);

  public abstract boolean isSupportedSceneMode(String sceneMode);

  public abstract void setEisEnabled(boolean enabled);

  public abstract void setLowLight(boolean lowLight);

  public abstract boolean isSupportedWhiteBalance(String preference);

  public abstract void setSurfaceHolder(SurfaceHolder previewDisplay);

  public abstract void unlockExposure();

  /**
   * Host lifecycle: the camera opens on start and closes on stop; every LifecycleListener node is
   * told as well.
   */
  public abstract void onCreate(Bundle savedState);

  public abstract void onStart();

  public abstract void onResume();

  public abstract void onPause();

  public abstract void onStop();

  public abstract void onDestroy();

  /**
   * Expects a FlashModes value; normalizeFlashMode turns an arbitrary string into one of these, or
   * into null, beforehand.
   */
  public abstract void setFlashMode(@FlashModes String flashMode);

  /**
   * @param afterFocus focus before the capture
   * @param autoSave   the picture is saved without being shown first
   */
  public abstract void takeJpegPicture(boolean afterFocus, boolean autoSave);

  public abstract void autoFocus(int x, int y, Rect area, int width, int height, boolean focus,
                                 boolean metering);

  public abstract void autoMetering(int x, int y, Rect area, int width, int height, boolean reset);

  public abstract void notifyFocusManagerAttached();

  public abstract void lockExposure();
}
