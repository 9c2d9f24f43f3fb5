/*
 * Picks camera picture and preview sizes from the supported lists by aspect ratio. A difference
 * under 0.00002 counts as an exact match and one within 0.05 as close. Exact matches are
 * preferred, preview widths are capped near 1920 and sizes floored at 640x480.
 * getDefaultCameraSize returns a fixed size for each device tier reported by CameraStrategy.
 */
package com.draderia.autoeditor.camera;

import android.os.Build;

import com.draderia.autoeditor.common.asset.AppTools;

import java.util.List;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.locale.DensityUtils;
import org.dallator.library.util.Debug.Debug;

public class CameraSizeUtils {

    public static final String TAG = "d";

    /**
     * 统一方式选择相机画质
     *
     * @param ratio 期望的比例
     */
    public static MTCamera.CameraResult pickPictureSize(List<MTCamera.CameraResult> list, float ratio) {
        if (list == null) {
            return null;
        }

        // List order matters: each later match overwrites the earlier one, so the last exact size
        // and the last close size win. A close size replaces the exact one only when it is larger
        // on both sides. Example: for 4:3 with [3264x2448, 4000x2992], the first is exact and the
        // second (1.337) is close and larger, so 4000x2992 is returned. The result is null for a
        // null list or when nothing is within 0.05.
        MTCamera.CameraResult optCameraSize = null;
        MTCamera.CameraResult optCameraSizeDiff = null;
        for (int i = 0; i < list.size(); ++i) {
            MTCamera.CameraResult currentSize = list.get(i);
            float currentDiff =
                ((float) currentSize.width / currentSize.height) - ratio;

            if (Math.abs(currentDiff) < 0.00002f) {
                optCameraSize = currentSize;
            }
            if (Math.abs(currentDiff) < 0.05f) {
                optCameraSizeDiff = currentSize;
            }
        }

        if (org.dallator.library.camera.util.Logger.isEnabled()) {
            org.dallator.library.camera.util.Logger.d(TAG, "getPictureSize optCameraSize = "
                + optCameraSize + " optCameraSizeDiff=" + optCameraSizeDiff);
        }

        if (optCameraSize != null) {
            // 优先使用比例相等的
            if (optCameraSizeDiff != null
                && optCameraSizeDiff.width > optCameraSize.width
                && optCameraSizeDiff.height > optCameraSize.height) {
                return optCameraSizeDiff;
            }
            return optCameraSize;
        }
        return optCameraSizeDiff;
    }


    public static MTCamera.CameraDecision getDefaultCameraSize(float ratio) {
        int screenSize = DensityUtils.getScreenHeight();
        Debug.log("MTCamera","设备参数：" +
            "[最大边分辨率:" + Math.max(DensityUtils.getScreenWidth(), screenSize) + "]," +
            "[CPU频率:" + AppTools.getMaxCpuFreq() * 1.0F / 1E06F + "]," +
            "[内存大小:" + (AppTools.getTotalMemoryMb()) + "]");
        // The ratio goes to whichever of 4:3 and 16:9 it is closer to. A 1:1 ratio is 0.33 from
        // 4:3 and 0.78 from 16:9, so it gets the 4:3 table. A tier other than 0 to 3 falls back to
        // the tier-one size.
        boolean lessEqualThan43 = Math.abs(ratio - 4f / 3f) < Math.abs(ratio - 16f / 9f);
        if (lessEqualThan43) {
            // 4：3
            if(CameraStrategy.isTierZero()) {
                return new MTCamera.CameraDecision(480, 360);
            } else if(CameraStrategy.isTierOne()) {
                return new MTCamera.CameraDecision(800, 600);
            } else if(CameraStrategy.isTierTwo()) {
                return new MTCamera.CameraDecision(1024, 768);
            } else if (CameraStrategy.isTierThree()) {
                return new MTCamera.CameraDecision(1280, 960);
            } else {
                return new MTCamera.CameraDecision(800, 600);
            }
        } else {
            if(CameraStrategy.isTierZero()) {
                return new MTCamera.CameraDecision(640, 360);
            } else if(CameraStrategy.isTierOne()) {
                return new MTCamera.CameraDecision(960, 540);
            } else if(CameraStrategy.isTierTwo()) {
                return new MTCamera.CameraDecision(1280, 720);
            } else if(CameraStrategy.isTierThree()) {
                return new MTCamera.CameraDecision(1440, 810);
            } else {
                return new MTCamera.CameraDecision(960, 540);
            }
        }
    }

    public static MTCamera.CameraDecision pickPreviewSize(List<MTCamera.CameraDecision> list, float ratio,
                                          int maxSize) {
        // 优先找到比例相同的，找到最接近的长度
        if (null == list || list.isEmpty()) {
            return new MTCamera.CameraDecision(640,480);
        }

        // On this device model, a near-4:3 request returns 1024x768 whenever the list has it,
        // skipping all the checks below.
        if("ASUS_T00F".equals(Build.MODEL)){
            if(Math.abs(ratio - 4f / 3f) < 0.05) {
                for (MTCamera.CameraDecision s : list) {
                    // 进行ASUS_T00F特殊适配，选择该尺寸的预览
                    if(s.width == 1024 && s.height == 768) {
                        return s;
                    }
                }
            }
        }

        MTCamera.CameraDecision optCameraSize = null;
        MTCamera.CameraDecision optCameraSizeDiff = null;


        MTCamera.CameraDecision definedMaxCameraSize;
        // Both caps are 1920 wide and only width is compared below, so the cap acts the same for
        // every ratio.
        if (isAspectClose(ratio, 1.7777778F)) {
            definedMaxCameraSize = new MTCamera.CameraDecision(1920, 1080);
        } else
            definedMaxCameraSize = new MTCamera.CameraDecision(1920, 1440);

        if (org.dallator.library.camera.util.Logger.isEnabled()) {
            org.dallator.library.camera.util.Logger.d(TAG, "getPreviewSize definedMaxCameraSize=" + definedMaxCameraSize);
        }


        for (int i = 0; i < list.size(); ++i) {
            MTCamera.CameraDecision currentSize = list.get(i);
            float currentDiff =
                ((float) currentSize.width / currentSize.height) - ratio;

            // An exact size may exceed the cap by at most 10 pixels and a close size by under 30;
            // the last qualifying size in the list wins. Example: for 16:9 with [1280x720,
            // 1920x1080, 3840x2160], 3840 is over the cap, so 1920x1080 is picked.
            if (Math.abs(currentDiff) <= 0.00002f) { // 实际是相等的，使用当前预览尺寸
                if (currentSize.width <= definedMaxCameraSize.width
                    || Math.abs(currentSize.width - definedMaxCameraSize.width) <= 10) {
                    optCameraSize = currentSize;
                }

            }

            if (Math.abs(currentDiff) <= 0.05f) {
                if (currentSize.width <= definedMaxCameraSize.width
                    || Math.abs(currentSize.width - definedMaxCameraSize.width) < 30) {
                    optCameraSizeDiff = currentSize;
                }
            }

        } // for each size

        if (org.dallator.library.camera.util.Logger.isEnabled()) {
            org.dallator.library.camera.util.Logger.d(TAG, "getPreviewSize optPreviewSize=" + optCameraSize
                + " optPreviewSizeDiff=" + optCameraSizeDiff);
        }

        // An exact match always beats a close one. If the chosen size is below 640x480, the result
        // is 640x480, not the other candidate.
        if (optCameraSize != null) {
            if(isSizeAcceptable(optCameraSize)) {
                return optCameraSize;
            } else {
                return new MTCamera.CameraDecision(640,480);
            }
        }

        if (optCameraSizeDiff != null) {
            if(isSizeAcceptable(optCameraSizeDiff)) {
                return optCameraSizeDiff;
            } else {
                return new MTCamera.CameraDecision(640,480);
            }
        }


        return new MTCamera.CameraDecision(640,480);
    }

    public static boolean isAspectClose(float aspect1, float aspect2) {
        return Math.abs(aspect1 - aspect2) < 0.05f;
    }

    /**
     * 宽大于等于640, 高大于等于480,可以接受
     */
    private static boolean isSizeAcceptable(MTCamera.CameraDecision size) {
        if (size == null) return false;

        return size.width >= 640 && size.height >= 480;
    }

    public static MTCamera.CameraDecision pickPreviewSizeDefault(List<MTCamera.CameraDecision> list, float ratio) {
        return pickPreviewSize(list, ratio, 1920);
    }
}
