/*
 * Static shortcuts that forward each lookup to the Resources of the BaseApplication instance. An
 * unknown id therefore fails as the matching Resources method does, and results follow the
 * application's current configuration.
 */
package org.dallator.library.app;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import org.dallator.library.application.BaseApplication;

/**
 * Resources工具类
 */
public class ResourceUtils {

    public static AssetManager getAssets() {
        return getResources().getAssets();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public static int getIdentifier(String name, String defType, String defPackage) {
        return getResources().getIdentifier(name, defType, defPackage);
    }

    public static boolean getBoolean(int id) {
        return getResources().getBoolean(id);
    }

    public static int getColor2(int id) {
        return getResources().getColor(id);
    }

    /**
     * Delegates to getColor2, which uses the theme-less single-argument Resources.getColor.
     */
    public static int getColor(int id) {
        return getColor2(id);
    }

    public static float getDimension(int id) {
        return getResources().getDimension(id);
    }

    public static Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public static int getInteger(int id) {
        return getResources().getInteger(id);
    }

    public static XmlResourceParser getLayout(int id) {
        return getResources().getLayout(id);
    }

    public static XmlResourceParser getAnimation(int id) {
        return getResources().getAnimation(id);
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static TypedArray obtainTypedArray(int id) {
        return getResources().obtainTypedArray(id);
    }

    /**
     * Every accessor goes through this method, which fetches the application's Resources again on
     * each call instead of caching them.
     */
    public static Resources getResources(){
        return BaseApplication.getBaseApplication().getResources();
    }
}
