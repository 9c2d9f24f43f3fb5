/*
 * Holds image-saving and camera-sound settings and turns a quality grade into a target resolution,
 * all in one MMKV-backed store named IMAGE_CONFIG_NAME. initPictureQuality writes the resolution
 * for each grade according to device memory. getPictureQualityGrade picks the grade, with a higher
 * default for purchasers when the top tier exists. getPictureQualityValue then maps that grade to
 * a stored resolution, with built-in fallbacks when nothing was stored.
 */
package com.draderia.autoeditor.common.config;

import android.content.Context;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.library.common.util.MmkvStore;

import org.dallator.library.locale.DensityUtils;

public class ImageConfig {

    private static MmkvStore prefs;

    public static void setSaveOriPhoto(Context context, boolean saveOriginal) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean("SAVE_ORI_PHOTO", saveOriginal);
    }

    public static boolean isSaveOriPhoto(Context context) {
        // Short-circuits to false for a null context before touching the store.
        return context != null && getPrefs(context).getBoolean("SAVE_ORI_PHOTO", false);
    }

    public static boolean isAutoSavePhoto(Context context) {
        return context != null && getPrefs(context).getBoolean("SAVE_AUTO_SAVE_PHOTO", false);
    }

    public static void setAutoSavePhoto(Context context, boolean autoSave) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean("SAVE_AUTO_SAVE_PHOTO", autoSave);
    }

    public static void setPictureQualityGrade(Context context, int grade) {
        if (context == null) {
            return;
        }
        getPrefs(context).putInt("PICTURE_QUALITY_GRADE", grade);
    }

    /**
     * True only after initPictureQuality has written the top-tier resolution, which happens on
     * devices above 3072 MB.
     */
    public static boolean isSuperHigherQualityEnabled(Context context) {
        return getPrefs(context).contains("PICTURE_QUALITY_SUPER_HIGHER");
    }

    /**
     * Always reports unlocked, whatever the context.
     */
    public static boolean isPictureQualityLocked(Context context) {
        return false;
    }

    /**
     * Null context gives 1. A stored grade always wins; otherwise the default is 3 when the user
     * has purchased and the top tier exists, else 2.
     */
    public static int getPictureQualityGrade(Context context) {
        int qualityDefault;
        if (context == null) {
            return 1;
        }
        if (ProxyManager.getGate().isPurchased() && isSuperHigherQualityEnabled(context)) {
            qualityDefault = 3;
        } else {
            qualityDefault = 2;
        }
        return getPrefs(context).getInt("PICTURE_QUALITY_GRADE", qualityDefault);
    }

    /**
     * Grades 0, 1 and 2 map to LOW, NORMAL and HIGHER, and any other grade maps to SUPER_HIGHER.
     * For example, a purchaser on a 4096 MB device after init gets grade 3, which reads 3265; with
     * nothing stored the fallbacks are 640, 854, 1280 and 1920.
     */
    public static int getPictureQualityValue(Context context) {
        if (context == null) {
            return 1280;
        }
        int qualityGrade = getPictureQualityGrade(context);
        if (qualityGrade == 0) {
            return getPrefs(context).getInt("PICTURE_QUALITY_LOW", 640);
        }
        if (qualityGrade == 1) {
            return getPrefs(context).getInt("PICTURE_QUALITY_NORMAL", 854);
        }
        if (qualityGrade == 2) {
            return getPrefs(context).getInt("PICTURE_QUALITY_HIGHER", 1280);
        }
        return getPrefs(context).getInt("PICTURE_QUALITY_SUPER_HIGHER", 1920);
    }

    public static void setOpenCameraTakeSound(Context context, boolean open) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean("OPEN_CAMERA_TAKE_SOUND", open);
    }

    /** The shutter sound, on unless the camera settings turned it off. */
    public static boolean isOpenCameraTakeSound(Context context) {
        // Short-circuits to true for a null context, so the sound stays on.
        return context == null || getPrefs(context).getBoolean("OPEN_CAMERA_TAKE_SOUND", true);
    }

    public static void initPictureQuality(Context context) {
        if (context == null) {
            return;
        }
        // Resolution per quality grade depends on the device's total memory
        long totalMemoryMb = AppTools.getTotalMemoryMb();
        // Up to 1024 MB: 640, 854 and 1280 for low, normal and higher; no top-tier value is
        // written.
        if (totalMemoryMb <= 1024) {
            getPrefs(context).putInt("PICTURE_QUALITY_LOW", 640);
            getPrefs(context).putInt("PICTURE_QUALITY_NORMAL", 854);
            getPrefs(context).putInt("PICTURE_QUALITY_HIGHER", 1280);
            return;
        }
        // Between 1025 and 2048 MB each grade steps up one size. For example, a 2048 MB device
        // with nothing stored defaults to grade 2 and gets 1600.
        if (totalMemoryMb <= 2048) {
            getPrefs(context).putInt("PICTURE_QUALITY_LOW", 854);
            getPrefs(context).putInt("PICTURE_QUALITY_NORMAL", 1280);
            getPrefs(context).putInt("PICTURE_QUALITY_HIGHER", 1600);
            return;
        }
        if (totalMemoryMb <= 3072) {
            getPrefs(context).putInt("PICTURE_QUALITY_LOW", 1280);
            getPrefs(context).putInt("PICTURE_QUALITY_NORMAL", 1600);
            getPrefs(context).putInt("PICTURE_QUALITY_HIGHER", 1920);
            return;
        }
        // Above 3072 MB is the only branch that writes SUPER_HIGHER; lower tiers never remove it
        // if it already exists.
        getPrefs(context).putInt("PICTURE_QUALITY_LOW", 1280);
        getPrefs(context).putInt("PICTURE_QUALITY_NORMAL", 1600);
        getPrefs(context).putInt("PICTURE_QUALITY_HIGHER", 2160);
        getPrefs(context).putInt("PICTURE_QUALITY_SUPER_HIGHER", 3265);
    }

    public static int getMaxSize(Context context) {
        // Screen width capped at 960; for example a 1080-wide screen gives 960 and a 720-wide
        // screen gives 720.
        return Math.min(DensityUtils.getScreenWidth(context), 960);
    }

    private static MmkvStore getPrefs(Context context) {
        MmkvStore mmkvStore;
        synchronized (ImageConfig.class) {
            if (prefs == null) {
                prefs = new MmkvStore(context, "IMAGE_CONFIG_NAME");
            }
            mmkvStore = prefs;
        }
        return mmkvStore;
    }
}
