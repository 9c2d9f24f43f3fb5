/*
 * Reads device facts: the build brand and model, the screen extent in pixels, and whether a back
 * camera reports a high enough camera2 hardware level. The no-argument screen methods use the
 * Application stored by setApplication, so that must be called first. If it is unset,
 * getApplicationContext is called on null and throws a NullPointerException.
 */
package org.dallator.library.camera.util2;

import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceUtils {

    private static final String TAG = "MTCDeviceUtils";
    private static Context appContext;

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getMaxScreenSize() {
        return getMaxScreenSize(appContext);
    }

    public static int getMinScreenSize() {
        return getMinScreenSize(appContext);
    }

    /**
     * Returns the longer side whatever the orientation. For example, a 1080 by 2400 display gives
     * 2400 in portrait and in landscape, and getMinScreenSize gives 1080 for the same display.
     */
    public static int getMaxScreenSize(Context context) {
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return width > height ? width : height;
    }

    public static int getMinScreenSize(Context context) {
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return width > height ? height : width;
    }

    public static void setApplication(Application context) {
        appContext = context;
    }

    /**
     * Low-light capture needs a back camera whose camera2 hardware level is FULL or LEVEL_3.
     */
    public static boolean supportsLowLight(Context context) {
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // Returns on the first qualifying back-facing camera; front cameras and lower levels
            // such as LIMITED or LEGACY are passed over. Any exception, including dereferencing a
            // null CameraManager, gives false, as does a device with no qualifying camera.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics c = manager.getCameraCharacteristics(id);
                Integer facing = c.get(CameraCharacteristics.LENS_FACING);
                Integer level = c.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK && level != null
                        && (level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL
                        || level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

}
