/*
 * Persists beauty-editing preferences in one MMKV-backed store named BEAUTY_CONFIG_NAME: feature
 * toggles, smoothing level, skin mode, filter choices and per-filter strengths. Every accessor
 * goes through getPrefs, which creates the store on first use from the application context under
 * the class lock. Most getters return a fixed default, and most setters do nothing, when the
 * context is null. Several defaults depend on AppConfig.isUserFromAsia. Many feature flags also
 * have a contains check, which tells whether any value was stored, and a remove, which clears the
 * value so reads fall back to the default.
 */
package com.draderia.autoeditor.common.config;

import android.content.Context;

import com.draderia.library.common.util.MmkvStore;

public class BeautyConfig {
    /**
     * Created once by getPrefs and reused by every accessor; guarded by the BeautyConfig class
     * lock rather than volatile.
     */
    private static MmkvStore prefs;

    /**
     * Unstored reads as true; this method and setFilterGetMoreTips share the key and have no
     * null-context guard.
     */
    public static boolean isFilterGetMoreTipShown(Context context) {
        return getPrefs(context).getBoolean("TIPS_FILTER_GET_MORE", true);
    }

    public static void setNeedBlur(Context context, boolean value) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean("NEED_BLUR", value);
    }

    public static boolean isBlurNeeded(Context context) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).getBoolean("NEED_BLUR", false);
    }

    public static void setNeedEnlightEyes(Context context, boolean value) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean("NEED_ENLIGHT_EYES", value);
    }

    public static boolean isEnlightEyesNeeded(Context context) {
        if (context == null) {
            return false;
        }
        // Defaults to true while nothing is stored, so the feature starts enabled.
        return getPrefs(context).getBoolean("NEED_ENLIGHT_EYES", true);
    }

    /**
     * Removes the stored NEED_ENLIGHT_EYES value, so the next isEnlightEyesNeeded falls back to
     * true; it returns the store's remove result, not the old value.
     */
    public static boolean hasEnlightEyes(Context context) {
        return getPrefs(context).remove("NEED_ENLIGHT_EYES");
    }

    /**
     * True whenever any value has been stored under the key, whether true or false.
     */
    public static boolean isEnlightEyesEnabled(Context context) {
        return getPrefs(context).contains("NEED_ENLIGHT_EYES");
    }

    public static void setNeedRemoveDarkCircle(Context context, boolean value) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean("NEED_REMOVE_DARK_CIRCLE", value);
    }

    public static boolean isRemoveDarkCircleNeeded(Context context) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).getBoolean("NEED_REMOVE_DARK_CIRCLE", true);
    }

    /**
     * Clears the stored value so reads return the default true again.
     */
    public static boolean hasRemoveDarkCircle(Context context) {
        return getPrefs(context).remove("NEED_REMOVE_DARK_CIRCLE");
    }

    public static boolean isRemoveDarkCircleEnabled(Context context) {
        return getPrefs(context).contains("NEED_REMOVE_DARK_CIRCLE");
    }

    public static void setNeedDarkCorner(Context context, boolean value) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean("NEED_DARK_CORNER", value);
    }

    public static boolean isDarkCornerNeeded(Context context) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).getBoolean("NEED_DARK_CORNER", false);
    }

    public static void setNeedGridLine(Context context, boolean value) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean("NEED_GRID_LINE", value);
    }

    public static boolean isGridLineNeeded(Context context) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).getBoolean("NEED_GRID_LINE", false);
    }

    public static void setNeedWhiteTeeth(Context context, boolean value) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean("NEED_WHITE_TEETH", value);
    }

    /**
     * This check only tests whether the key exists; the stored value itself is read by
     * isWhiteTeethEnabled, which defaults to true.
     */
    public static boolean isWhiteTeethNeeded(Context context) {
        return getPrefs(context).contains("NEED_WHITE_TEETH");
    }

    /**
     * Unguarded: with a null context this works only if getPrefs already built the store, and
     * otherwise throws when it reads the application context.
     */
    public static boolean hasWhiteTeeth(Context context) {
        return getPrefs(context).remove("NEED_WHITE_TEETH");
    }

    public static boolean isWhiteTeethEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).getBoolean("NEED_WHITE_TEETH", true);
    }

    public static boolean isMoistLipNeeded(Context context) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).getBoolean("NEED_MOIST_LIP", true);
    }

    public static boolean hasMoistLip(Context context) {
        return getPrefs(context).remove("NEED_MOIST_LIP");
    }

    public static boolean isMoistLipEnabled(Context context) {
        return getPrefs(context).contains("NEED_MOIST_LIP");
    }

    /**
     * Unlike most flags here, no setter for NEED_ACNE appears; the value is only read, checked and
     * removed.
     */
    public static boolean isAcneNeeded(Context context) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).getBoolean("NEED_ACNE", true);
    }

    public static boolean isAcneEnabled(Context context) {
        return getPrefs(context).contains("NEED_ACNE");
    }

    public static boolean hasAcne(Context context) {
        return getPrefs(context).remove("NEED_ACNE");
    }

    public static void setSmoothLevel(Context context, int value) {
        if (context == null) {
            return;
        }
        getPrefs(context).putInt("SMOOTH_LEVEL", value);
    }

    /**
     * Null context gives 2; otherwise an unset level defaults to 3 in Asia and 2 elsewhere, while
     * a stored level always wins.
     */
    public static int getSmoothLevel(Context context) {
        if (context == null) {
            return 2;
        }
        if (AppConfig.isUserFromAsia(context)) {
            return getPrefs(context).getInt("SMOOTH_LEVEL", 3);
        }
        return getPrefs(context).getInt("SMOOTH_LEVEL", 2);
    }

    public static boolean hasSmoothLevel(Context context) {
        return getPrefs(context).remove("SMOOTH_LEVEL");
    }

    public static boolean isSmoothLevelEnabled(Context context) {
        return getPrefs(context).contains("SMOOTH_LEVEL");
    }

    public static void setSkinAdjustMode(Context context, int value) {
        if (context == null) {
            return;
        }
        getPrefs(context).putInt("ADJUST_SKIN_MODE", value);
    }

    /**
     * Null context gives 2; an unset mode defaults to 1 in Asia and 2 elsewhere. For example, an
     * Asian user with nothing stored gets 1.
     */
    public static int getSkinAdjustMode(Context context) {
        if (context == null) {
            return 2;
        }
        if (AppConfig.isUserFromAsia(context)) {
            return getPrefs(context).getInt("ADJUST_SKIN_MODE", 1);
        }
        return getPrefs(context).getInt("ADJUST_SKIN_MODE", 2);
    }


    public static boolean isSkinAdjustEnabled(Context context) {
        return getPrefs(context).contains("ADJUST_SKIN_MODE");
    }

    public static boolean hasSkinAdjustMode(Context context) {
        return getPrefs(context).remove("ADJUST_SKIN_MODE");
    }

    /**
     * Shorthand for the three-argument version with a default of 0.
     */
    public static int getSavedFilterAlpha(String filterStrId, Context context) {
        return getSavedFilterAlpha(filterStrId, context, 0);
    }

    /**
     * Despite the name, this only reports whether NEED_ENLARGE_EYES has been stored; the value
     * comes from isEnlargeEyesEnabled.
     */
    public static boolean isEnlargeEyesNeeded(Context context) {
        return getPrefs(context).contains("NEED_ENLARGE_EYES");
    }

    public static boolean hasEnlargeEyes(Context context) {
        return getPrefs(context).remove("NEED_ENLARGE_EYES");
    }

    /**
     * An unset value is true for Asian users and false for others.
     */
    public static boolean isEnlargeEyesEnabled(Context context) {
        if (context == null) {
            return false;
        }
        if (AppConfig.isUserFromAsia(context)) {
            return getPrefs(context).getBoolean("NEED_ENLARGE_EYES", true);
        }
        return getPrefs(context).getBoolean("NEED_ENLARGE_EYES", false);
    }

    public static void setColorId(Context context, String id) {
        if (context == null) {
            return;
        }
        getPrefs(context).putString("COLOR_ID", id);
    }

    public static String getColorId(Context context) {
        if (context == null) {
            return "";
        }
        return getPrefs(context).getString("COLOR_ID", "");
    }

    /**
     * Reads an int under FILTER_ID, a key separate from the string under FILTER_ID2 used by
     * setSavedFilterId and getSavedFilterId.
     */
    public static int getFilterId(Context context) {
        if (context == null) {
            return 0;
        }
        return getPrefs(context).getInt("FILTER_ID", 0);
    }

    public static void setSavedFilterId(Context context, String id) {
        if (context == null) {
            return;
        }
        getPrefs(context).putString("FILTER_ID2", id);
    }

    public static String getSavedFilterId(Context context) {
        if (context == null) {
            return "";
        }
        return getPrefs(context).getString("FILTER_ID2", "");
    }

    /**
     * Each id gets its own key, for example id "warm" is stored under "color_filter_warm".
     */
    public static void setColorFilterValue(String id, Context context, float value) {
        if (context == null) {
            return;
        }
        getPrefs(context).putFloat("color_filter_" + id, value);
    }

    public static float getColorFilterValue(String id, Context context) {
        if (context == null) {
            return 0;
        }
        return getPrefs(context).getFloat("color_filter_" + id, 0);
    }

    public static boolean isColorEffect(Context context) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).getBoolean("color_effect", false);
    }

    public static void setSavedFilterAlpha(String filterStrId, Context context, int value) {
        if (context == null) {
            return;
        }
        getPrefs(context).putInt("filter2_" + filterStrId, value);
    }

    /**
     * A null context returns 0 rather than defaultValue; otherwise filter "abc" reads key
     * "filter2_abc".
     */
    public static int getSavedFilterAlpha(String filterStrId, Context context, int defaultValue) {
        if (context == null) {
            return 0;
        }
        return getPrefs(context).getInt("filter2_" + filterStrId, defaultValue);
    }

    public static void setFilterSeekBarProgress(String filterStrId, Context context, int value) {
        if (context == null) {
            return;
        }
        getPrefs(context).putInt("filter_sb2_" + filterStrId, value);
    }

    /**
     * Returns -1 when the context is null or no progress is saved, so callers can tell that no
     * value exists.
     */
    public static int getFilterSeekBarProgress(String filterStrId, Context context) {
        if (context == null) {
            return -1;
        }
        return getPrefs(context).getInt("filter_sb2_" + filterStrId, -1);
    }


    /**
     * Same Asia-dependent default as isEnlargeEyesEnabled: true in Asia, false elsewhere.
     */
    public static boolean isSlimFaceNeeded(Context context) {
        if (context == null) {
            return false;
        }
        if (AppConfig.isUserFromAsia(context)) {
            return getPrefs(context).getBoolean("NEED_SLIM_FACE", true);
        }
        return getPrefs(context).getBoolean("NEED_SLIM_FACE", false);
    }

    public static boolean hasSlimFace(Context context) {
        return getPrefs(context).remove("NEED_SLIM_FACE");
    }

    public static boolean isSlimFaceEnabled(Context context) {
        return getPrefs(context).contains("NEED_SLIM_FACE");
    }

    /**
     * Creation and read both happen under the class lock, so concurrent first calls build only one
     * store.
     */
    private static MmkvStore getPrefs(Context context) {
        MmkvStore mmkvStore;
        synchronized (BeautyConfig.class) {
            if (prefs == null) {
                prefs = new MmkvStore(context.getApplicationContext(), "BEAUTY_CONFIG_NAME");
            }
            mmkvStore = prefs;
        }
        return mmkvStore;
    }

    /**
     * Returns the store's put result; no null-context check, so the first call needs a real
     * context.
     */
    public static boolean setFilterGetMoreTips(Context context, boolean show) {
        return getPrefs(context).putBoolean("TIPS_FILTER_GET_MORE", show);
    }
}
