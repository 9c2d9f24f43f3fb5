/*
 * Stores camera settings (lens, photo type, front flash, 4:3 ratio, init flag) and arbitrary
 * string pairs in one MMKV-backed store named CAMERA_CONFIG_NAME. Every accessor goes through
 * getPreferences, which creates the store lazily under the class lock. Generic keys passed to
 * getString and putString share this store with the fixed keys, so they can collide with the fixed
 * ones.
 */
package com.draderia.autoeditor.common.config;

import android.content.Context;

import com.draderia.library.common.util.MmkvStore;

public class CameraConfig {
    private static MmkvStore prefs;

    public static void setFrontCamera(Context context, boolean frontCamera) {
        if (context == null) {
            return;
        }
        getPreferences(context).putBoolean("CAMERA_FRONT", frontCamera);
    }

    /**
     * Returns defaultValue for a null context as well as for an unset key.
     */
    public static String getString(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setTakePhotoType(Context context, int value) {
        if (context == null) {
            return;
        }
        getPreferences(context).putInt("CAMERA_TAKE_PHOTO_TYPE", value);
    }

    /**
     * Has no null-context guard, unlike the other setters here.
     */
    public static void setFrontFlash(Context context, boolean on) {
        getPreferences(context).putBoolean("CAMERA_FRONT_FLASH", on);
    }

    /**
     * Off unless set; also unguarded, so a null context fails if the store does not yet exist.
     */
    public static boolean isFrontFlash(Context context) {
        return getPreferences(context).getBoolean("CAMERA_FRONT_FLASH", false);
    }

    /**
     * Null context and unset both yield photo type 0.
     */
    public static int getTakePhotoType(Context context) {
        if (context == null) {
            return 0;
        }
        return getPreferences(context).getInt("CAMERA_TAKE_PHOTO_TYPE", 0);
    }

    public static void setRatio43(Context context, boolean is43) {
        if (context == null) {
            return;
        }
        getPreferences(context).putBoolean("CAMERA_RATIO_4_3", is43);
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        getPreferences(context).putString(key, value);
    }

    public static void setHasInitCameraData(Context context, boolean value) {
        if (context == null) {
            return;
        }
        getPreferences(context).putBoolean("HAS_INIT_CAMERA_DATA", value);
    }

    private static MmkvStore getPreferences(Context context) {
        MmkvStore mmkvStore;
        synchronized (CameraConfig.class) {
            if (prefs == null) {
                // Uses the context as passed, not the application context.
                prefs = new MmkvStore(context, "CAMERA_CONFIG_NAME");
            }
            mmkvStore = prefs;
        }
        return mmkvStore;
    }
}
