/*
 * Public-field bundle of preview geometry, ratio, filter name and beauty settings. create copies
 * its arguments and fills the beauty fields from BeautyConfig only when beauty is enabled;
 * isAvailable then reports whether those fields are all off.
 */
package com.draderia.autoeditor.camera.config;

import android.content.Context;
import android.graphics.RectF;

import com.draderia.autoeditor.common.config.BeautyConfig;

import org.dallator.library.application.BaseApplication;
import org.dallator.library.camera.MTCamera;

public class CameraParams {
    public RectF cropRect;
    public MTCamera.PictureInfo previewSize;
    public MTCamera.AspectRatio ratioType;
    public int previewWidth;
    public int previewHeight;
    public boolean beautyEnabled;
    public int beautyLevel;
    public int smoothLevel;
    public boolean autoFocus;
    public boolean autoExposure;
    public boolean autoWhiteBalance;
    public boolean stabilization;
    public boolean faceDetectEnabled;
    public boolean gridEnabled;
    public boolean hdrEnabled;
    public boolean flashEnabled;
    public boolean lowLightMode;
    public boolean tiltShiftEnabled;
    public String filterName;

    public static CameraParams create(MTCamera.PictureInfo previewSize, RectF cropRect, MTCamera.AspectRatio ratioType, boolean beautyEnabled, boolean faceDetectEnabled, String filterName,
        int previewWidth, int previewHeight) {
        CameraParams params = new CameraParams();
        params.previewSize = previewSize;
        params.cropRect = cropRect;
        params.ratioType = ratioType;
        params.previewWidth = previewWidth;
        params.previewHeight = previewHeight;
        params.beautyEnabled = beautyEnabled;
        params.faceDetectEnabled = faceDetectEnabled;
        params.filterName = filterName;

        // With beauty disabled these fields stay 0 or false, so isAvailable returns true for any
        // non-null context.
        if (beautyEnabled) {
            // Each query receives BaseApplication.a(), and each field holds the setting named on
            // its own line, e.g. autoFocus holds isEnlightEyesNeeded and gridEnabled holds
            // isAcneNeeded.
            params.beautyLevel = BeautyConfig.getSkinAdjustMode(BaseApplication.a());
            params.smoothLevel = BeautyConfig.getSmoothLevel(BaseApplication.a());
            params.autoFocus = BeautyConfig.isEnlightEyesNeeded(BaseApplication.a());
            params.autoExposure = BeautyConfig.isRemoveDarkCircleNeeded(BaseApplication.a());
            params.autoWhiteBalance = BeautyConfig.isWhiteTeethNeeded(BaseApplication.a());
            params.stabilization = BeautyConfig.isMoistLipNeeded(BaseApplication.a());
            params.gridEnabled = BeautyConfig.isAcneNeeded(BaseApplication.a());
            params.hdrEnabled = BeautyConfig.isEnlargeEyesNeeded(BaseApplication.a());
            params.flashEnabled = BeautyConfig.isSlimFaceNeeded(BaseApplication.a());
            params.lowLightMode = BeautyConfig.isDarkCornerNeeded(BaseApplication.a());
            params.tiltShiftEnabled = BeautyConfig.isBlurNeeded(BaseApplication.a());
        }

        return params;
    }

    public boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }

        // lowLightMode and tiltShiftEnabled are not checked, so params with only those set still
        // count as available; the context is only null-checked.
        return beautyLevel == 0 && smoothLevel == 0
            && !autoFocus && !autoExposure && !autoWhiteBalance
            && !stabilization && !gridEnabled && !hdrEnabled
            && !flashEnabled;
    }

    @Override
    public String toString() {
        // Appends "RectF" and the crop rect to the default Object string, so cropRect must be
        // non-null here.
        return new StringBuffer(super.toString())
            .append("RectF").append(cropRect.toString())
            .toString();
    }
}
