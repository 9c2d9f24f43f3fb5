/*
 * Provides a static check on the saved beauty settings and declares a callback type that receives
 * face data together with its image.
 */
package com.draderia.autoeditor.penadjust;

import android.content.Context;

import com.draderia.autoeditor.common.config.BeautyConfig;

import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;

/**
 * 美化功能检测器
 */
public class EditFeatureChecker {

    public interface FaceResultCallback {
        void onFaceDetected(FaceData faceData, NativeBitmap nativeBitmap);
    }

    /**
     * 是否基础用户(未使用美容功能)
     */
    public static boolean isBasicUser(Context context) {
        // Returns true only for a non-null context whose smooth level and skin adjust mode are
        // both 0 and whose listed beauty options are all off. A null context gives false. The &&
        // chain stops reading settings at the first one in use.
        return context != null
                && BeautyConfig.getSmoothLevel(context) == 0
                && BeautyConfig.getSkinAdjustMode(context) == 0
                && !BeautyConfig.isAcneNeeded(context)
                && !BeautyConfig.isEnlargeEyesEnabled(context)
                && !BeautyConfig.isEnlightEyesNeeded(context)
                && !BeautyConfig.isRemoveDarkCircleNeeded(context)
                && !BeautyConfig.isSlimFaceNeeded(context)
                && !BeautyConfig.isMoistLipNeeded(context)
                && !BeautyConfig.isWhiteTeethEnabled(context);
    }

}
