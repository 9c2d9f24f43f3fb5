/*
 * Loads the background catalogue from a JSON asset with Gson, caches it in a static list, and
 * builds asset paths and keys for entries. findBackground and getBackgrounds load on first use.
 * Until a load succeeds, the cache stays null, so getBackgrounds returns null and findBackground
 * finds nothing.
 */
package com.draderia.autoeditor.edit.tools.background.resource;

import android.content.Context;

import com.draderia.autoeditor.edit.tools.background.bean.BackgroundBean;
import com.draderia.autoeditor.edit.tools.background.bean.Backgrounds;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StringUtils;
import com.google.gson.Gson;

import java.util.List;

public class BackgroundResourceUtils {
    private static final String TAG = "BackgroundResourceUtils";

    private static final String BACKGROUND_FOLDER = "background";
    private static final String PREVIEW_FOLDER = BACKGROUND_FOLDER + "/preview/";
    private static final String ORIGINAL_FOLDER = BACKGROUND_FOLDER + "/original/";

    private static List<BackgroundBean> backgrounds;

    /**
     * Linear scan by id that returns the first match. It returns null when the list is null or
     * empty, or has no such id.
     */
    public static BackgroundBean findBackground(int index, Context context) {
        if (backgrounds == null) {
            loadBackgrounds(context);
        }
        if (BackgroundResourceUtils.backgrounds != null && !BackgroundResourceUtils.backgrounds.isEmpty()) {
            for (BackgroundBean b : BackgroundResourceUtils.backgrounds) {
                if (b.id == index) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * -1 maps to "none" and -100 to "custom"; any other index uses the lowercased name, e.g. (3,
     * "Beach") gives "beach", so name must then be non-null.
     */
    public static String toResourceKey(int index, String name) {
        if (index == -1) {
            return "none";
        }
        if (index == -100) {
            return "custom";
        }
        return name.toLowerCase();
    }
    public static String getOriginalPath(String name) {
        return ORIGINAL_FOLDER + name + ".jpg";
    }

    public static List<BackgroundBean> getBackgrounds(Context context) {
        if (BackgroundResourceUtils.backgrounds == null) {
            loadBackgrounds(context);
        }
        return BackgroundResourceUtils.backgrounds;
    }

    public static String getPreviewUri(String name) {
        return "file:///android_asset/" + PREVIEW_FOLDER + name + ".png";
    }

    /**
     * Reads under the class lock. An empty file leaves the cache as it was, and a read or parse
     * exception is logged and also leaves it unchanged.
     */
    public static void loadBackgrounds(Context context) {
        synchronized (BackgroundResourceUtils.class) {
            try {
                String json = FileHelper.readString(context.getAssets().open("background/backgrounds_item.json"));
                if (StringUtils.isNotEmpty(json)) {
                    BackgroundResourceUtils.backgrounds = new Gson().fromJson(json, Backgrounds.class).backgrounds;
                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }
    }
}
