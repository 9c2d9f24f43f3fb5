package org.dallator.library.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;

import org.dallator.library.util.Debug.Debug;
import com.draderia.library.common.util.FileHelper;

/**
 * Path and free-space helpers for app and external storage. Free space is reported in KB, with -1
 * meaning unknown or unavailable.
 */
public class StorageUtil {
    private static final String TAG = "StorageUtil";

    /**
     * Only a mounted, writable primary external volume gives a size. Checking, unmounted or
     * read-only media return -1, and so does any StatFs failure.
     */
    public static long getExternalFreeSpace() {
        String status = Environment.getExternalStorageState();
        Debug.debug(TAG, "External storage state=" + status);
        if (Environment.MEDIA_CHECKING.equals(status)) {
            return -1L;
        }
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            return -1L;
        }
        long freeSpace = -1L;
        try {
            String path = Environment.getExternalStorageDirectory().getPath();
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            // Multiplied in long before dividing, e.g. 250000 blocks * 4096 bytes = 1,024,000,000
            // bytes / 1024 = 1,000,000 KB.
            freeSpace = availableBlocks * blockSize / 1024;
            Debug.debug("blocks size:" + blockSize + ",blocks count:" + totalBlocks + ",total size:" + blockSize * totalBlocks / 1024 + "KB");
            Debug.debug("available blocks count:" + availableBlocks + ",free space:" + freeSpace + "KB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return freeSpace;
    }

    public static String getCachePath(Context context) {
        // A read-only mount also counts as readable, so the returned external cache path may not
        // be writable.
        if (isExternalStorageReadable()) {
            return getExternalCachePath(context);
        }
        return context.getCacheDir().getPath();
    }

    /***
     * get root path of External storage.
     *
     * @return SD card root path.
     */
    public static String getExternalRootPath() {
        File sd = Environment.getExternalStorageDirectory();
        if (sd == null) {
            // Falls back to a fixed path when the platform gives no directory.
            return "/sdcard";
        }
        return sd.getAbsolutePath();
    }

    /***
     * Get root path of External storage used by current app.
     *
     * @param context context which have extend Context class
     * @return SD card date path of current app.
     */
    public static String getExternalAppPath(Context context) {
        return getExternalRootPath() + "/Android/data/" + context.getApplicationInfo().packageName;
    }

    /***
     * Get data path of External storage used by current app.
     *
     * @param context context which have extend Context class
     * @return SD card date path of current app.
     */
    public static String getExternalAppDataPath(Context context) {
        // Unlike getExternalAppPath, this has no null fallback for the root and ends with a
        // trailing slash.
        return Environment.getExternalStorageDirectory() + "/Android/data/" + context.getApplicationInfo().packageName + "/";
    }

    /**
     * build a sdcrad root path based on input path.
     *
     * @param path destination path.
     * @return path of SD card.
     */
    public static String buildSdcardPath(String path) {
        return getExternalRootPath() + "/" + path;
    }

    /**
     * get data cache path of current app
     *
     * @param context context which have extend Context class.
     * @return cache path of current app.
     */
    public static String getInternalCachePath(Context context) {
        if (context == null) {
            return null;
        }
        String cacheDir = null;
        File dir = context.getCacheDir();
        if (dir == null) {
            String packageName = context.getApplicationInfo().packageName;
            // Hand-built fallback when getCacheDir() gives nothing. The mkdirs() result is
            // ignored, so the directory may not exist.
            dir = new File("/data/" + packageName + "/cache/");
            dir.mkdirs();
        }
        if (dir != null)
            cacheDir = dir.getPath();
        return cacheDir;
    }

    /**
     * get cache folder of Android/data/[package_name]/cache in SD card.
     *
     * @param context the context can get package name
     * @return External storage cache path.
     */
    public static String getExternalCachePath(Context context) {
        if (context == null) {
            return null;
        }
        String cacheDir = null;
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            File root = Environment.getExternalStorageDirectory();
            String packageName = context.getApplicationInfo().packageName;
            // The leading slash in the child is resolved under root by File(parent, child).
            dir = new File(root, "/Android/data/" + packageName + "/cache/");
        }
        // The mkdirs() result is ignored, so the returned path is not guaranteed to exist.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (dir != null)
            cacheDir = dir.getPath();
        return cacheDir;
    }

    /***
     * check the SD card can be readable or not.
     *
     * @return true:readable,false:unreadable.
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            return true;
        }
        return false;
    }

    /**
     * get all file path in current path
     *
     * @param path path
     * @return null if cannot open the path, array of path in the directory.
     */
    public static ArrayList<String> listFilePaths(String path) {
        // Returns null for a null or missing path. Throws IllegalStateException when external
        // storage is unreadable, even for internal paths.
        if (!isPathExists(path)) {
            return null;
        }
        ArrayList<String> paths = new ArrayList<String>();
        File dir = new File(path);
        // The path is expected to be a directory. Entry order is whatever listFiles() returns.
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            paths.add(file.getPath());
        }
        return paths;
    }

    public static File getCacheFile(Context context, String fileName) {
        String storageState = Environment.getExternalStorageState();
        // "mounted" equals Environment.MEDIA_MOUNTED, so read-only media fall back to internal
        // cache. The external directory is not created here.
        String cacheDir = "mounted".equals(storageState) ? getExternalCacheFile(context).getPath() : context.getCacheDir().getPath();
        return new File(cacheDir + File.separator + fileName);
    }

    public static File getExternalCacheFile(Context context) {
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        final String rootDir = Environment.getExternalStorageDirectory().getPath();
        return new File(rootDir + cacheDir);
    }

    /**
     * get database accessing path of current app.
     *
     * @param context context which have extend Context class.
     * @return database path of current app.
     */
    public static String getDatabasePath(Context context) {
        if (context == null) {
            return null;
        }
        File dir;
        String databasePath = null;
        final String dbName = "database";
        // getDir() creates the private directory when it is absent.
        dir = context.getDir(dbName, Context.MODE_PRIVATE);
        if (dir == null) {
            String packageName = context.getApplicationInfo().packageName;
            dir = new File("/data/" + packageName + "/database/");
            dir.mkdirs();
        }

        if (dir != null)
            databasePath = dir.getPath();

        return databasePath;
    }

    /***
     * get free space of SD car or internal storage, unit is KB.*
     *
     * @param path root path of SD card or internal storage.
     * @return free space of SD card or internal storage ,unit is KB.
     */
    public static long getFreeSpace(String path) {
        // Returns -1 when the path is rejected or external storage is not mounted. The storage
        // state is checked even for internal paths.
        if (!FileHelper.fileExists(path)) {
            return -1;
        }
        long freeSpace = 0;
        String status = Environment.getExternalStorageState();
        Debug.debug(TAG, "ExternalStorageState = " + status);
        if (Environment.MEDIA_CHECKING.equals(status)) {
            return -1;
        }
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            return -1;
        }

        // Unlike getExternalFreeSpace, StatFs errors are not caught here and reach the caller.
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();

        freeSpace = availableBlocks * blockSize / 1024;

        Debug.debug("blocks size:" + blockSize + ",blocks count:" + totalBlocks + ",total size:"
                + blockSize * totalBlocks / 1024 + "KB");
        Debug.debug("available blocks count:" + availableBlocks + ",free space:" + freeSpace + "KB");
        return freeSpace;
    }

    /***
     * check the current path exists or not.
     *
     * @param path destination path
     * @return true:exists,false:not exists.
     */
    public static boolean isPathExists(String path) {
        if (path == null) {
            return false;
        }
        if (!isExternalStorageReadable()) {
            throw new IllegalStateException("External Storage is not readable.");
        }
        File curPath = new File(path);
        return curPath.exists();
    }

    /***
     * Returns the path of [baseDir] under the app's files folder in external storage.
     *
     * @param context mContext which have extend Context class.
     * @param baseDir base dir in External storage.
     * @return /[external root]/Android/data/packagename/files/[baseDir]
     */
    public static String getExternalFilesPath(Context context, String baseDir) {
        return getExternalRootPath() + "/Android/data/" + context.getApplicationInfo().packageName + "/files/" + baseDir;
    }

    /***
     * Check the base dir has created in external storage.
     *
     * @param context mContext which have extend Context class.
     * @param baseDir base dir in External storage.
     * @return true: is exsit, false: not exsit.
     */
    public static boolean isExternalDirExists(Context context, String baseDir) {
        if (!isExternalStorageReadable()) {
            throw new IllegalStateException("External Storage is not readable.");
        }
        File fullPath = new File(getExternalFilesPath(context, baseDir));
        // A plain file at this path counts as not existing.
        return fullPath.exists() && fullPath.isDirectory();
    }

    /**
     * @param baseDir destination path
     * @return true: success, false: fail.
     */
    public static boolean createExternalDir(Context context, String baseDir) {
        if (isExternalDirExists(context, baseDir)) {
            return true;
        }
        // Requires at least 10240 KB free and a writable mount before creating anything.
        if (!isSpaceAvailable()) {
            throw new IllegalStateException("External Storage is not writeable.");
        }
        return new File(getExternalFilesPath(context, baseDir)).mkdirs();
    }

    public static long getExternalRootFreeSpace() {
        long freeSpace = -1;
        File sd = Environment.getExternalStorageDirectory();
        if (sd == null) {
            return freeSpace;
        }
        String rootPath = sd.getPath();
        freeSpace = getFreeSpace(rootPath);
        return freeSpace;
    }

    /**
     * @param needSpace in KB
     * @return true:mean have enough space,false:dont't have enough space.
     */
    public static boolean hasEnoughSpace(int needSpace) {
        // A need of zero or less skips the size check. An unknown size (-1) is below any positive
        // need, so it yields false. A read-only mount always yields false.
        if (needSpace > 0 && StorageUtil.getExternalFreeSpace() < needSpace) {
            return false;
        }
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    @Deprecated
    public static boolean isSpaceAvailable() {
        // 10240 KB, i.e. 10 MB.
        int space = 10240;
        return hasEnoughSpace(space);
    }
}
