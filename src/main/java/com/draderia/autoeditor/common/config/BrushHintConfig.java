/*
 * Records which brush hints have been shown, one boolean per caller-supplied key, in an
 * MMKV-backed store named BRUSH_HINT_CONFIG_NAME.
 */
package com.draderia.autoeditor.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.draderia.library.common.util.MmkvStore;

public class BrushHintConfig {
    private static MmkvStore prefs;

    public static void setHintShown(Context context, String hintKey, boolean shown) {
        // A null context or empty key is ignored, so nothing is written.
        if (context == null || TextUtils.isEmpty(hintKey)) {
            return;
        }
        getPrefs(context).putBoolean(hintKey, shown);
    }

    /**
     * Reads true for a null context, an empty key or an unset key, so an unknown hint counts as
     * already shown.
     */
    public static boolean isHintShown(Context context, String hintKey) {
        if (context == null || TextUtils.isEmpty(hintKey)) {
            return true;
        }
        return getPrefs(context).getBoolean(hintKey, true);
    }

    private static MmkvStore getPrefs(Context context) {
        MmkvStore mmkvStore;
        synchronized (BrushHintConfig.class) {
            if (prefs == null) {
                // Built from the context as passed, not its application context; the first
                // caller's context is kept for the life of the store.
                prefs = new MmkvStore(context, "BRUSH_HINT_CONFIG_NAME");
            }
            mmkvStore = prefs;
        }
        return mmkvStore;
    }
}
