/*
 * Resolves app storage directories. Cache subfolders go on external storage when it is mounted and
 * write permission is granted; otherwise they go in internal cache. Every returned directory path
 * ends with a separator. The package name and the directories come from the AIApplication
 * instance.
 */
package com.draderia.library.common.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.draderia.autoeditor.AIApplication;
import com.draderia.autoeditor.Logger;

import java.io.File;

public class StorageDirUtils {
    /**
     * Built when the class loads as "Android/data/<package>", so AIApplication must already exist
     * by then.
     */
    private static final String appDirName = ("Android/data/" + getAppPackageName());

    /**
     * Returns true if the path ends up as a directory. An existing regular file gives false, and
     * mkdirs also creates missing parents.
     */
    public static final boolean ensureDir(String dirPath) {
        final File file = new File(dirPath);
        if (file.exists()) {
            return file.isDirectory();
        }
        return file.mkdirs();
    }

    public static final String getSubCacheDir(String dirName) {
        // External case: "<sdcard>/Android/data/<pkg>/cache/<dirName>/"; internal case: "<internal
        // cache>/<dirName>/".
        StringBuilder builder = new StringBuilder();
        if (isExternalStorageWritable()) {
            builder.append(getExternalDirPath());
            builder.append("cache");
            builder.append(File.separator);
        } else {
            builder.append(getInternalCacheDirPath());
        }
        builder.append(dirName);
        builder.append(File.separator);
        final String dirPath = builder.toString();
        ensureDir(dirPath);
        return dirPath;
    }

    public static final String getAppPackageName() {
        return AIApplication.getInstance().getPackageName();
    }

    public static final boolean isExternalStorageWritable() {
        try {
            String state = Environment.getExternalStorageState();
            // Any state other than mounted, including read-only, counts as not writable.
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                Logger.logInfo("not mounted " );
                return false;
            }
            // Being mounted is not enough; WRITE_EXTERNAL_STORAGE must also be granted.
            return androidx.core.content.ContextCompat.checkSelfPermission(AIApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
        }
        // Any exception during the checks is treated as not writable.
        return false;
    }

    public static String getInternalCacheDirPath() {
        return AIApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator;
    }

    public static String getExternalDirPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appDirName + File.separator;
    }


    public static String getInternalFilesDirPath() {
        return AIApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator;
    }
}
