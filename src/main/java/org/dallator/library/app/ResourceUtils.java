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

    public static AssetManager getAssets2() {
        return getResources2().getAssets();
    }

    public static DisplayMetrics getDisplayMetrics2() {
        return getResources2().getDisplayMetrics();
    }

    public static int getIdentifier2(String name, String defType, String defPackage) {
        return getResources2().getIdentifier(name, defType, defPackage);
    }

    public static boolean getBoolean2(int id) {
        return getResources2().getBoolean(id);
    }

    public static int getColor2(int id) {
        return getResources2().getColor(id);
    }

    public static int getColor(int id) {
        return getColor2(id);
    }

    public static float getDimension2(int id) {
        return getResources2().getDimension(id);
    }

    public static Drawable getDrawable3(int id) {
        return getResources2().getDrawable(id);
    }

    public static int getInteger2(int id) {
        return getResources2().getInteger(id);
    }

    public static XmlResourceParser getLayout2(int id) {
        return getResources2().getLayout(id);
    }

    public static XmlResourceParser getAnimation2(int id) {
        return getResources2().getAnimation(id);
    }

    public static String getString2(int id) {
        return getResources2().getString(id);
    }

    public static TypedArray obtainTypedArray2(int id) {
        return getResources2().obtainTypedArray(id);
    }

    /**
     * Every helper in this class goes through the application's Resources, so values follow the
     * application configuration, not any activity's or theme's. Unknown ids throw
     * Resources.NotFoundException from these calls.
     */
    public static Resources getResources2(){
        return BaseApplication.getBaseApplication().getResources();
    }
}
