/*
 * Opens an android.hardware.Camera by id, keeps its Camera.Parameters, and answers capability
 * queries from that stored snapshot. openCamera must run first. Until it succeeds, each query
 * returns a default instead of touching the camera: 0, false, an empty string or list, or null.
 * Each getter reads the parameters field, checks it for null and then calls the matching
 * Camera.Parameters method. releaseCamera frees the device but keeps the parameters, so queries
 * still answer afterwards from the last camera opened.
 */
package org.dallator.library.deviceinfo;

import android.hardware.Camera;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CameraCapabilities {
  /**
   * Set by openCamera and cleared by releaseCamera. While set, the device stays held by this
   * object.
   */
  private Camera camera;
  /**
   * Written only by openCamera. releaseCamera never clears it, so it outlives the camera it came
   * from.
   */
  private Camera.Parameters parameters;

  /**
   * Any exception, such as a camera already in use, is swallowed. If Camera.open throws, both
   * fields keep their earlier values. If it returns null, throwNpe throws a NullPointerException
   * that the catch also takes, leaving camera null and parameters unchanged.
   */
  public final void openCamera(int cameraId) {
    try {
      this.camera = Camera.open(cameraId);
      Camera openedCamera = this.camera;
      if (openedCamera == null) {
        Intrinsics.throwNpe();
      }
      Camera.Parameters cameraParameters = openedCamera.getParameters();
      this.setParameters(cameraParameters);
    } catch (Exception e) {
    }
  }

  /**
   * Stops the preview before releasing and then nulls the field, so a second call does nothing.
   * The result is false whether or not a camera was held.
   */
  public final boolean releaseCamera() {
    if (this.camera != null) {
      Camera current = this.camera;
      if (current == null) {
        Intrinsics.throwNpe();
      }
      current.stopPreview();
      current = this.camera;
      if (current == null) {
        Intrinsics.throwNpe();
      }
      current.release();
      this.camera = (Camera) null;
    }
    return false;
  }

  /**
   * flatten gives all parameters as one semicolon-separated key=value string. An empty string
   * stands for no parameters read.
   */
  public final String getParametersString() {
    String flattened;
    if (this.parameters != null) {
      Camera.Parameters params = this.parameters;
      if (params == null) {
        Intrinsics.throwNpe();
      }
      flattened = params.flatten();
      Intrinsics.checkExpressionValueIsNotNull(flattened, "paramers!!.flatten()");
    } else {
      flattened = "";
    }
    return flattened;
  }

  /**
   * Each int getter falls back to 0 when no parameters are held, which callers cannot tell apart
   * from a camera that reports 0.
   */
  public final int getMaxNumDetectedFaces() {
    int maxNumDetectedFaces;
    if (this.parameters != null) {
      Camera.Parameters params = this.parameters;
      if (params == null) {
        Intrinsics.throwNpe();
      }
      maxNumDetectedFaces = params.getMaxNumDetectedFaces();
    } else {
      maxNumDetectedFaces = 0;
    }
    return maxNumDetectedFaces;
  }

  public final int getMaxNumFocusAreas() {
    int maxNumFocusAreas;
    if (this.parameters != null) {
      Camera.Parameters params = this.parameters;
      if (params == null) {
        Intrinsics.throwNpe();
      }
      maxNumFocusAreas = params.getMaxNumFocusAreas();
    } else {
      maxNumFocusAreas = 0;
    }
    return maxNumFocusAreas;
  }

  public final int getMaxNumMeteringAreas() {
    int maxNumMeteringAreas;
    if (this.parameters != null) {
      Camera.Parameters params = this.parameters;
      if (params == null) {
        Intrinsics.throwNpe();
      }
      maxNumMeteringAreas = params.getMaxNumMeteringAreas();
    } else {
      maxNumMeteringAreas = 0;
    }

    return maxNumMeteringAreas;
  }

  /**
   * Returns null both when no parameters are held and when the camera itself reports no areas.
   */
  public final List<Camera.Area> getMeteringAreas() {
    List meteringAreas;
    if (this.parameters != null) {
      Camera.Parameters params = this.parameters;
      if (params == null) {
        Intrinsics.throwNpe();
      }
      meteringAreas = params.getMeteringAreas();
    } else {
      meteringAreas = null;
    }

    return meteringAreas;
  }

  public final Camera.Parameters getParameters() {
    return this.parameters;
  }

  private final void setParameters(Camera.Parameters parameters) {
    this.parameters = parameters;
  }

  /**
   * Sizes are written height first, so a 1920 by 1080 size becomes "1080,1920". The list is empty,
   * not null, when no parameters are held.
   */
  public final List<String> getSupportedPictureSizes() {
    ArrayList sizes = new ArrayList();

    if (this.parameters != null) {
      Camera.Parameters params = this.parameters;
      if (params == null) {
        Intrinsics.throwNpe();
      }

      List pictureSizes = params.getSupportedPictureSizes();
      Iterator iterator = pictureSizes.iterator();

      while (iterator.hasNext()) {
        Camera.Size size = (Camera.Size) iterator.next();
        sizes.add(String.valueOf(size.height) + "," + size.width);
      }
    }
    return sizes;
  }

  /**
   * Uses the same height,width order as getSupportedPictureSizes: 640 wide by 480 high gives
   * "480,640".
   */
  public final List<String> getSupportedPreviewSizes() {
    ArrayList sizes = new ArrayList();

    if (this.parameters != null) {
      Camera.Parameters params = this.parameters;
      if (params == null) {
        Intrinsics.throwNpe();
      }

      List previewSizes = params.getSupportedPreviewSizes();
      Iterator iterator = previewSizes.iterator();

      while (iterator.hasNext()) {
        Camera.Size size = (Camera.Size) iterator.next();
        sizes.add(String.valueOf(size.height) + "," + size.width);
      }
    }
    return sizes;
  }

  /**
   * From here on, the list getters return null rather than an empty list when no parameters are
   * held, so callers must check for null.
   */
  public final List<String> getSupportedAntibanding() {
    List supportedAntibanding = null;

    if (this.parameters != null) {
      Camera.Parameters params = this.parameters;
      if (params == null) {
        Intrinsics.throwNpe();
      }
      supportedAntibanding = params.getSupportedAntibanding();
    }

    return supportedAntibanding;
  }

  public final List<String> getSupportedColorEffects() {
    List supportedColorEffects = null;

    if (this.parameters != null) {
      Camera.Parameters params = this.parameters;
      if (params == null) {
        Intrinsics.throwNpe();
      }
      supportedColorEffects = params.getSupportedColorEffects();
    }

    return supportedColorEffects;
  }

  public final List<String> getSupportedFlashModes() {
    List supportedFlashModes = null;

    if (this.parameters != null) {
      Camera.Parameters params = this.parameters;
      if (params == null) {
        Intrinsics.throwNpe();
      }
      supportedFlashModes = params.getSupportedFlashModes();
    }

    return supportedFlashModes;
  }

  public final List<Camera.Area> getFocusAreas() {
    List focusAreas = null;
    if (this.parameters != null) {
      Camera.Parameters params = this.parameters;
      if (params == null) {
        Intrinsics.throwNpe();
      }
      focusAreas = params.getFocusAreas();
    }
    return focusAreas;
  }

  public final List<String> getSupportedFocusModes() {
    List supportedFocusModes = null;
    if (this.parameters != null) {
      Camera.Parameters params = this.parameters;
      if (params == null) {
        Intrinsics.throwNpe();
      }
      supportedFocusModes = params.getSupportedFocusModes();
    }

    return supportedFocusModes;
  }

  public final List<String> getSupportedSceneModes() {
    List supportedSceneModes = null;

    if (this.parameters != null) {
      Camera.Parameters params = this.parameters;
      if (params == null) {
        Intrinsics.throwNpe();
      }
      supportedSceneModes = params.getSupportedSceneModes();
    }

    return supportedSceneModes;
  }

  public final List<String> getSupportedWhiteBalance() {
    List supportedWhiteBalance = null;

    if (this.parameters != null) {
      Camera.Parameters params = this.parameters;
      if (params == null) {
        Intrinsics.throwNpe();
      }
      supportedWhiteBalance = params.getSupportedWhiteBalance();
    }

    return supportedWhiteBalance;
  }

  public final List<Integer> getZoomRatios() {
    List zoomRatios = null;

    if (this.parameters != null) {
      Camera.Parameters params = this.parameters;
      if (params == null) {
        Intrinsics.throwNpe();
      }
      zoomRatios = params.getZoomRatios();
    }

    return zoomRatios;
  }

  /**
   * The boolean getters answer false when no parameters are held, the same as an unsupported
   * feature.
   */
  public final boolean isSmoothZoomSupported() {
    boolean smoothZoomSupported = false;
    if (this.parameters != null) {
      Camera.Parameters params = this.parameters;
      if (params == null) {
        Intrinsics.throwNpe();
      }
      smoothZoomSupported = params.isSmoothZoomSupported();
    }
    return smoothZoomSupported;
  }

  public final boolean isVideoStabilizationSupported() {
    boolean videoStabilizationSupported = false;

    if (this.parameters != null) {
      Camera.Parameters params = this.parameters;
      if (params == null) {
        Intrinsics.throwNpe();
      }

      videoStabilizationSupported = params.isVideoStabilizationSupported();
    }
    return videoStabilizationSupported;
  }

  public final boolean isZoomSupported() {
    boolean zoomSupported = false;

    if (this.parameters != null) {
      Camera.Parameters params = this.parameters;
      if (params == null) {
        Intrinsics.throwNpe();
      }
      zoomSupported = params.isZoomSupported();
    }
    return zoomSupported;
  }
}
