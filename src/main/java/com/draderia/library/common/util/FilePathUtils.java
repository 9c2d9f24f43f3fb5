/*
 * Builds file paths for images. Saved images go in the public DCIM folder under a name made of a
 * prefix plus a timestamp. Temporary images go in the app's external cache folder, or in internal
 * cache when that is unavailable. Only the DCIM methods create a directory before returning the
 * path.
 */
package com.draderia.library.common.util;

import android.content.Context;
import android.os.Environment;

import com.elrovan.core.CoreConfig;

import java.io.File;

public class FilePathUtils {

    /**
     * Read from CoreConfig once, when the class loads.
     */
    private static final String appPrefix =  CoreConfig.getInstance().getFileNamePrefix();

    public static final String dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

    public static final String dcimDirSlash = (dcimDir + File.separator);

    /**
     * The internal cache path already ends with a separator, so this yields "<cache>/.cache".
     */
    public static String getAppCacheDir() {
        return StorageDirUtils.getInternalCacheDirPath()  + ".cache";
    }

    /**
     * A null ctx gives null. A null external cache dir falls back to the internal cache dir.
     */
    public static String getExternalCacheDirPath(Context ctx) {
        if (ctx == null) {
            return null;
        }
        final File fileDir = ctx.getExternalCacheDir();
        if (fileDir != null) {
            return fileDir.getAbsolutePath();
        }
        return ctx.getCacheDir().getAbsolutePath();
    }

    public static String buildFileBaseName() {
        // Prefix, underscore, then 14 timestamp digits; two calls within the same second return
        // the same name.
        return appPrefix + "_" + DateUtils.formatTime(System.currentTimeMillis());
    }

    public static String createOrgImagePath() {
        String bathPath = dcimDirSlash;
        FileHelper.createDirectory(bathPath);
        return bathPath + buildFileBaseName() + "_org.jpg";
    }

    public static String getEffectImageTempPath(Context ctx) {
        // The name is fixed, so each caller writing here replaces the previous temp image.
        return getExternalCacheDirPath(ctx) + "/effect_image_temp.jpg";
    }

    public static  String createImagePath() {
        String bathPath = dcimDirSlash;
        FileHelper.createDirectory(bathPath);
        return bathPath + buildFileBaseName() + ".jpg";
    }

    public static  String getImageTempPath(Context ctx) {
        return getExternalCacheDirPath(ctx) + "/image_temp.jpg";
    }

    public static String getOrgImageTempPath(Context ctx) {
        // The millisecond timestamp gives each call a distinct name unless two calls land in the
        // same millisecond.
        return getExternalCacheDirPath(ctx) + "/org_image_temp_" + System.currentTimeMillis() + ".jpg";
    }

    public static String getFboDirPath(Context ctx) {
        // The trailing slash lets callers append file names directly.
        return getExternalCacheDirPath(ctx) + "/fbo/";
    }

}
