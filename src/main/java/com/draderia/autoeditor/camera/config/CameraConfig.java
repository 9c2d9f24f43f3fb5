/*
 * Serializable holder of camera and filter settings that stores the aspect ratio as a small int
 * code, which getRatioType converts back. toString lists every declared field by reflection.
 */
package com.draderia.autoeditor.camera.config;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.dallator.library.camera.MTCamera;

public class CameraConfig implements Serializable {
    private int skinLevel;
    private int bigEyeLevel = 0;
    private int sharpenLevel = 0;
    private int cropMode = 0;
    // 1 default ratio, 2 16:9, 3 1:1
    private int ratioType = 0;
    private float intensity;
    private float ratio;
    private String filterName;
    /**
     * Starts as "" while filterName starts as null, and getPhotoSignature returns this same value.
     */
    private String filterPath = "";
    private int rotation;

    public static final MTCamera.AspectRatio DEFAULT_RATIO = MTCamera.AspectRatios.ratio4by3;
    public static final MTCamera.AspectRatio RATIO_1_1 = MTCamera.AspectRatios.ratio1by1;

    public int getRotation() {
        return  rotation;
    }

    public float getRatio() {
        return ratio;
    }

    public void setCropMode(int mCropMode) {
        this.cropMode = mCropMode;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    /**
     * RATIO_1_1's constant gives 3, MTCamera.AspectRatios.fullScreen gives 2, and anything else, including null,
     * gives 1.
     */
    public void setRatioType(MTCamera.AspectRatio mode) {
        // Compared by reference against the library's ratio constants.
        if (mode == MTCamera.AspectRatios.ratio1by1) {
            ratioType = 3;
        } else if (mode == MTCamera.AspectRatios.fullScreen) {
            ratioType = 2;
        } else {
            ratioType = 1;
        }
    }

    public void  setBigEyeLevel(int level) {
        this.bigEyeLevel = level;
    }

    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
    }

    public int getCropMode() {
        return cropMode;
    }


    public void setSharpenLevel(int level) {
        this.sharpenLevel = level;
    }

    public MTCamera.AspectRatio getRatioType() {
        // The initial 0 also falls through to the default, so a new config reports 4:3;
        // setRatioType(ratio4by3) stores 1, which again gives 4:3.
        if (ratioType == 3) {
            return RATIO_1_1;
        } else if (ratioType == 2) {
            return MTCamera.AspectRatios.fullScreen;
        } else {
            return DEFAULT_RATIO;
        }
    }

    public String getFilterName() {
        return filterName;
    }

    public String getFilterPath() {
        return filterPath;
    }

    public int getSkinLevel() {
        return skinLevel;
    }

    public int getBigEyeLevel() {
        return bigEyeLevel;
    }

    public float getIntensity() {
        return intensity;
    }

    public int getSharpenLevel() {
        return sharpenLevel;
    }

    /**
     * Bottom margin of the preview; read back by getRotation.
     */
    public void setPreviewHeight(int previewHeight) {
        this.rotation = previewHeight;
    }

    /**
     * Identifies the photo by the path of its original image.
     */
    public String getPhotoSignature() {
        return filterPath;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        try {
            // getDeclaredFields also returns the two static ratio constants, so they are printed
            // too, each as name=value followed by two spaces.
            Field[] fields = getClass().getDeclaredFields();
            for (Field field : fields) {
                result.append(field.getName() + "=" + field.get(
                        this) + "  ");
            }
        } catch (Exception e) {
            // Any reflection failure returns null instead of a partial string.
            return null;
        }
        return result.toString();
    }
}
