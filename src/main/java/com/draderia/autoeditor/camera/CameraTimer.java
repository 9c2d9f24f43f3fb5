/*
 * Measures camera latencies with static start timestamps. Each mark method stores the current
 * time, and each log method prints the elapsed seconds; 0 means no measurement is running. The
 * auto-capture and first-frame timers log once and reset. logGetPictureTime and logLoadMemoryTime
 * read the take-picture mark without clearing it, and only logTakePictureTime clears it.
 */
package com.draderia.autoeditor.camera;

import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.TimeLogUtils;

public class CameraTimer {

    private static long takePictureStartMillis;
    private static long autoTakePictureStartMillis;
    private static long firstFrameStartMillis;
    private static final String TAG = "CameraTimeUtil";

    public static void markAutoTakePictureStart() {
        autoTakePictureStartMillis = System.currentTimeMillis();
    }

    public static void markFirstFrameStart() {
        firstFrameStartMillis = System.currentTimeMillis();
    }

    public static void markTakePictureStart() {
        takePictureStartMillis = System.currentTimeMillis();
    }

    public static void logAutoTakePictureTime() {
        if (autoTakePictureStartMillis > 0) {
            // Example: logged 1530 ms after the mark, this prints 1.53 and zeroes the mark, so a
            // second call logs nothing until the next mark.
            long time = System.currentTimeMillis() - autoTakePictureStartMillis;
            Logger.logDebug(TAG, "camera_auto_take_picture_time :" + (float) time / 1000);
            autoTakePictureStartMillis = 0;
        }
    }

    public static void logFirstFrameTime() {
        if (firstFrameStartMillis > 0) {
            long time = System.currentTimeMillis() - firstFrameStartMillis;
            Logger.logDebug(TAG, "camera_first_frame_available_time :" + (float) time / 1000);
            firstFrameStartMillis = 0;
        }
    }

    public static void logTakePictureTime() {
        if (takePictureStartMillis > 0) {
            long time = System.currentTimeMillis() - takePictureStartMillis;
            // The millisecond and the seconds figures read the clock separately, so they can
            // differ slightly.
            TimeLogUtils.logDebug("take_pic_time=" + (time)+"ms");
            Logger.logDebug(TAG, "camera_take_picture_time :" + (float) (System.currentTimeMillis() - takePictureStartMillis) / 1000);
            takePictureStartMillis = 0;
        }
    }

    public static void logGetPictureTime() {
        if (takePictureStartMillis > 0) {
            long time = System.currentTimeMillis() - takePictureStartMillis;
            long diff = System.currentTimeMillis() - takePictureStartMillis;
            Logger.logDebug(TAG, "camera_get_picture_time :" + (float) diff / 1000);
        }
    }

    public static void logLoadMemoryTime() {
        // Measured from the take-picture mark, so this logs only between markTakePictureStart and
        // logTakePictureTime.
        if (takePictureStartMillis > 0) {
            long time = System.currentTimeMillis() - takePictureStartMillis;
            long diff = System.currentTimeMillis() - takePictureStartMillis;
            Logger.logDebug(TAG, "camera_load_memory_time :" + (float) diff / 1000);
        }
    }
}
