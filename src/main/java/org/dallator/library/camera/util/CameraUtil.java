/*
 * Answers whether the device has a front-facing camera by reading each camera's info, without
 * opening any camera.
 */
package org.dallator.library.camera.util;

import android.content.Context;
import android.hardware.Camera;

/**
 * Camera hardware queries made before any camera is opened.
 */
public class CameraUtil {

    public static boolean hasFrontCamera(Context context) {
        // One CameraInfo is reused; getCameraInfo overwrites it for each index, and zero cameras
        // skip the loop, giving false.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }
}
