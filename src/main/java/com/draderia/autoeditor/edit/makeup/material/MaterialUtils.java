/*
 * Manages the makeup material assets. It reads bundled asset text, resolves the app-specific
 * directory where material lives, and unpacks a zip archive into that directory. It also keeps a
 * copy-state flag and a last-extraction timestamp in the "MATERIAL" preference store. The flag
 * holds one of the STATE_* values, and the timestamp is compared with the directory's modification
 * time to decide whether material must be unpacked again.
 */
package com.draderia.autoeditor.edit.makeup.material;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.draderia.library.common.util.FileHelper;
import org.dallator.library.storage.PreferenceUtil;

public class MaterialUtils {

    /**
     * Values written under the copy flag key; getCopyFlag reports STATE_NONE until some flag has
     * been stored.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;
    public static final String MAKEUP_LIST_PATH = "makeup/makeup_list.json";
    private static final String MATERIAL_ZIP_PATH = "makeup/material.zip";
    private static final String MATERIAL_PREF_NAME = "MATERIAL";
    private static final String MATERIAL_LAST_TIME_KEY = "MATERIAL_LAST_TIME";
    private static final String COPY_KEY = "COPY_KEY";

    public static int getCopyFlag() {
        return PreferenceUtil.readInt(MATERIAL_PREF_NAME, COPY_KEY, STATE_NONE);
    }

    /**
     * Returns the app-specific external files subdirectory. When getExternalFilesDir returns null
     * because shared storage is unavailable, it builds the Android/data/<package>/files path by
     * hand instead.
     */
    public static String getMaterialDir(Context context) {
        File externalFilesDir = context.getExternalFilesDir("makeup_material");
        if (externalFilesDir == null) {
            String path = Environment.getExternalStorageDirectory().toString() + File.separator + "/Android/data/" + context.getPackageName() + "/files/makeup_material";
            externalFilesDir = new File(path);
        }
        return externalFilesDir.getPath();
    }

    public static String readAssetText(Context context, String path) {
        try {
            InputStream inputStream = context.getResources().getAssets().open(path);
            // The buffer is sized by available() and filled by a single read call. An asset that
            // cannot be opened or decoded yields an empty string rather than an exception.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static void setCopyFlag(int flag) {
        PreferenceUtil.putInt(MATERIAL_PREF_NAME, COPY_KEY, flag);
    }

    public static void setMaterialLastTime(long timeStamp) {
        PreferenceUtil.putLong(MATERIAL_PREF_NAME, MATERIAL_LAST_TIME_KEY, timeStamp);
    }

    /**
     * Material counts as outdated when the directory is missing or its modification time differs
     * from the stored timestamp. It matches only when setMaterialLastTime was given exactly that
     * directory's lastModified value.
     */
    private static boolean isMaterialOutdated(String targetDirPath) {
        if (FileHelper.fileExists(targetDirPath)) {
            long lastTime = getMaterialLastTime();
            long diskTime = new File(targetDirPath).lastModified();
            if (lastTime != diskTime) {
                return true;
            }
            return false;
        }
        return true;
    }

    public static boolean unzipMaterial(String zipFilePath, String targetDirPath){
        // A trailing slash lets entry names be appended directly to form child paths.
        if (!targetDirPath.endsWith("/")) {
            targetDirPath += "/";
        }
        File file = null;
        BufferedOutputStream outputStream = null;
        ZipInputStream zipInputStream = null;
        ZipEntry entry = null;
        byte[] buffer = new byte[4096];
        int readTimes = 0;

        try {
            // Each entry's canonical path must equal the target or lie beneath it. A name that
            // resolves outside, such as one starting with ../, aborts the whole extraction with
            // false.
            String canonicalTarget = new File(targetDirPath).getCanonicalPath();
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
            while ((entry = zipInputStream.getNextEntry()) != null) {
                file = new File(targetDirPath + entry.getName());
                String canonicalPath = file.getCanonicalPath();
                if (!canonicalPath.equals(canonicalTarget)
                        && !canonicalPath.startsWith(canonicalTarget + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }
                // Directory entries only create folders. File entries create missing parents
                // first, since an archive need not list a directory before the files inside it.
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    File parentDir = file.getParentFile();
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    outputStream = new BufferedOutputStream(new FileOutputStream(file), 4096);
                    // ZipInputStream returns -1 at the end of the current entry, not the whole
                    // archive, so this loop copies exactly one entry.
                    while ((readTimes = zipInputStream.read(buffer, 0, 4096)) != -1) {
                        outputStream.write(buffer, 0, readTimes);
                    }
                    outputStream.flush();
                    outputStream.close();
                }
                zipInputStream.closeEntry();
            }
        } catch (Throwable e) {
            // Any failure, including the path check, is logged and reported as false; files
            // already written stay on disk.
            e.printStackTrace();
            return false;
        } finally {
            // Closes an output stream left open when an exception interrupts an entry; errors from
            // closing are only logged.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Success is only reported when at least one file entry was written
        return outputStream != null;
    }



    /**
     * Defaults to 0 when no timestamp has been stored.
     */
    public static long getMaterialLastTime() {
        return PreferenceUtil.getLong(MATERIAL_PREF_NAME, MATERIAL_LAST_TIME_KEY, 0L);
    }
}
