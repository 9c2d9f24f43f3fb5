/*
 * Builds directory paths for cached data. When external storage is mounted and writable, it uses
 * the app's folder under external storage; otherwise it falls back to the app's internal cache
 * directory. Every directory path returned ends with a separator.
 */
package app.billing.util;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;

import org.dallator.library.application.BaseApplication;

public class StorageUtils {

    public static String getAppCachePath() {
        File cacheDir = BaseApplication.getContext().getCacheDir();
        return cacheDir.getAbsolutePath() + File.separator;
    }

    /**
     * Returns true when the path is already a directory or when mkdirs creates it together with
     * its parents; returns false when a non-directory file occupies the path or creation fails.
     */
    public static boolean ensureDirectory(String dirPath) {
        boolean existed = true;
        File dir = new File(dirPath);
        if (dir.exists()) {
            existed = dir.isDirectory();
        } else {
            existed = dir.mkdirs();
        }
        return existed;
    }


    public static String getExternalRootPath() {
        File externalPath = Environment.getExternalStorageDirectory();
        String rootPath = externalPath.getAbsolutePath() + File.separator + getExternalDataSubPath()
                + File.separator;
        return rootPath;
    }

    /**
     * Example: dirName "img" gives <external root>/Android/data/<package>/cache/img/ when external
     * storage is writable, otherwise <cache dir>/img/.
     */
    public static String getStorageDirPath(String dirName) {
        StringBuilder pathBuilder = new StringBuilder();
        if (isExternalStorageWritable()) {
            pathBuilder.append(getExternalRootPath());
            pathBuilder.append("cache");
            pathBuilder.append(File.separator);
        } else {
            pathBuilder.append(getAppCachePath());
        }
        pathBuilder.append(dirName);
        pathBuilder.append(File.separator);
        String path = pathBuilder.toString();
        // Callers get the path back whether or not the directory could be created.
        ensureDirectory(path);
        return path;
    }

    public static String getPackageName2() {
        return BaseApplication.getContext().getPackageName();
    }

    //仅外存
    public static boolean isExternalStorageWritable() {
        // Both the MEDIA_MOUNTED state and a granted WRITE_EXTERNAL_STORAGE permission are
        // required; if either is missing, callers are sent to the internal cache.
        String state = Environment.getExternalStorageState();
        return TextUtils.equals(Environment.MEDIA_MOUNTED, state)&&ContextCompat.checkSelfPermission(BaseApplication.getContext(), permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED;
    }

    private static String getExternalDataSubPath() {
        return "Android/data/" + getPackageName2();
    }
}
