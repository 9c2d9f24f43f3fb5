/*
 * Builds nested app folder paths on external storage by appending hidden subfolders, each getter
 * extending the path of the one before it.
 */
package com.draderia.library.common.util;

import android.os.Environment;

import com.elrovan.core.CoreConfig;

/**
 * Paths of the app folders on external storage.
 */
public class StoragePaths {

    /**
     * Read once when the class loads. Example: folder X gives <external>/X/.cache/.edit/.filter
     * from getFilterPath.
     */
    public static final String appFolderName = CoreConfig.getInstance().getAppFolderName();

    public static String getExternalRootPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/" + appFolderName;
    }

    public static String getCachePath() {
        return getExternalRootPath() + "/.cache";
    }

    public static String getEditPath() {
        return getCachePath() + "/.edit";
    }

    public static String getFilterPath() {
        return getEditPath() + "/.filter";
    }

    public static String getFunctionPath() {
        return getEditPath() + "/.function";
    }
}
