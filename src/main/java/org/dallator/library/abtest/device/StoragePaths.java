/*
 * Names of debug, test, preference and log files and folders. Helpers locate the external storage
 * root and a hidden ".teemo" folder under it, returning null or false instead of throwing when
 * storage is unmounted or the platform fails.
 */
package org.dallator.library.abtest.device;

import android.os.Environment;

import java.io.File;

/**
 * All StoragePaths in this class
 */
public class StoragePaths {

    public static final String IMMEDIATE_DEBUG_DIR = "immediate_debug";

    public static final String TEEMO_TEST_DIR = "teemo_test";

    public static final String MO_SUFFIX = ".mo";

    public static final String TEEMO_PREFS_FILE = "TeemoPrefs.mo";

    public static final String SHARE_PREFS_FILE = "SharePrefs.mo";

    public static final String LOG_SUFFIX = ".log";

    /**
     * 内部测试目录
     */
    public static final String INTERNAL_TEST_DIR = "internal_test";

    /**
     * A root R gives R + separator + ".teemo". It returns null when there is no root, so callers
     * must check before building files on it.
     */
    public static String getTeemoDir() {
        String parent = getExternalStorageRoot();
        if (parent == null || parent.length() == 0) {
            return null;
        }
        return parent + File.separator + ".teemo";
    }

    /**
     * 获取SDCard目录
     *
     * @return 存储根目录
     */
    public static String getExternalStorageRoot() {
        // Null unless the state is exactly MEDIA_MOUNTED, so read-only storage counts as
        // unavailable.
        String storagePath = null;
        try {
            if (isExternalStorageMounted()) {
                storagePath = Environment
                        .getExternalStorageDirectory().getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            storagePath = null;
        }
        return storagePath;
    }

    /**
     * Exceptions from the platform are treated as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
