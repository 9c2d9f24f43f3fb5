/*
 * Provides AR material support: a fixed table of detection threshold presets built from JSON when
 * the class loads, a one-line text summary of a preset, and extraction of bundled makeup archives.
 * unzipMakeup copies a zip from the app assets into a cache folder under getArFilesDir, passes it
 * to unzip to expand into the bean's download directory, and then deletes the temporary copy. The
 * presets map is written only in the static block and is only read after that, by describeConfig.
 */
package com.draderia.autoeditor.facedata;

import android.content.Context;

import com.draderia.autoeditor.ar.bean.ArConfig;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StorageDirUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.draderia.library.common.util.FileHelper;
import org.dallator.library.util.Debug.Debug;

public class ArMaterialUtil {

    /**
     * Keyed by preset type 0, 1 and 2 and filled once in the static initializer, so a lookup of
     * any other key returns null.
     */
    private static final Map<Integer, ArConfig> configs = new HashMap<>(4);

    /*****阈值参数设定*****/
    static {
        // Preset 0 has the smallest MaxNum and HighLightMaxNum and the same values for front and
        // back; presets 1 and 2 raise both counts and lower the Harris and gray thresholds step by
        // step.
        configs.put(0, new Gson().
            fromJson("" +
                    "{\n" +
                    "  \"MaxNum\": 8, \n" +
                    "  \"HighLightMaxNum\": 0,\n" +
                    "  \"FrontInfo\": {\n" +
                    "    \"SquareThreshold\": 5, \n" +
                    "    \"CloseSize\": 0.05, \n" +
                    "    \"CalHarrisThreshold\": 0.25, \n" +
                    "    \"CalHarrisK\": 0.1, \n" +
                    "    \"HVig\": 0.35, \n" +
                    "    \"HOffset\": 0, \n" +
                    "    \"VOffset\": 1, \n" +
                    "    \"GrayThreshold\": 255\n" +
                    "  }, \n" +
                    "  \"BackInfo\": {\n" +
                    "    \"SquareThreshold\": 5, \n" +
                    "    \"CloseSize\": 0.05, \n" +
                    "    \"CalHarrisThreshold\": 0.25, \n" +
                    "    \"CalHarrisK\": 0.1, \n" +
                    "    \"HVig\": 0.35, \n" +
                    "    \"HOffset\": 0, \n" +
                    "    \"VOffset\": 1, \n" +
                    "    \"GrayThreshold\": 255\n" +
                    "  }\n" +
                    "}",
                new TypeToken<ArConfig>() {}.getType()));
        // Preset 1 differs between its two sides only in SquareThreshold, which is 5 for FrontInfo
        // and 6 for BackInfo.
        configs.put(1, new Gson().
            fromJson(
                "{\n" +
                    "  \"MaxNum\": 15, \n" +
                    "  \"HighLightMaxNum\": 8,\n" +
                    "  \"FrontInfo\": {\n" +
                    "    \"SquareThreshold\": 5, \n" +
                    "    \"CloseSize\": 0.05, \n" +
                    "    \"CalHarrisThreshold\": 0.15, \n" +
                    "    \"CalHarrisK\": 0.07, \n" +
                    "    \"HVig\": 0.2, \n" +
                    "    \"HOffset\": 0, \n" +
                    "    \"VOffset\": 1, \n" +
                    "    \"GrayThreshold\": 215\n" +
                    "  }, \n" +
                    "  \"BackInfo\": {\n" +
                    "    \"SquareThreshold\": 6, \n" +
                    "    \"CloseSize\": 0.05, \n" +
                    "    \"CalHarrisThreshold\": 0.15, \n" +
                    "    \"CalHarrisK\": 0.07, \n" +
                    "    \"HVig\": 0.2, \n" +
                    "    \"HOffset\": 0, \n" +
                    "    \"VOffset\": 1, \n" +
                    "    \"GrayThreshold\": 215\n" +
                    "  }\n" +
                    "}",
                new TypeToken<ArConfig>() {}.getType()));
        // Preset 2 differs between its two sides only in CalHarrisThreshold, which is 0.1 for
        // front and 0.11 for back.
        configs.put(2, new Gson().
            fromJson(
                "{\n" +
                    "  \"MaxNum\": 26, \n" +
                    "  \"HighLightMaxNum\": 10,\n" +
                    "  \"FrontInfo\": {\n" +
                    "    \"SquareThreshold\": 5, \n" +
                    "    \"CloseSize\": 0.05, \n" +
                    "    \"CalHarrisThreshold\": 0.1, \n" +
                    "    \"CalHarrisK\": 0.02, \n" +
                    "    \"HVig\": 0.2, \n" +
                    "    \"HOffset\": 0, \n" +
                    "    \"VOffset\": 1, \n" +
                    "    \"GrayThreshold\": 195\n" +
                    "  }, \n" +
                    "  \"BackInfo\": {\n" +
                    "    \"SquareThreshold\": 5, \n" +
                    "    \"CloseSize\": 0.05, \n" +
                    "    \"CalHarrisThreshold\": 0.11, \n" +
                    "    \"CalHarrisK\": 0.02, \n" +
                    "    \"HVig\": 0.2, \n" +
                    "    \"HOffset\": 0, \n" +
                    "    \"VOffset\": 1, \n" +
                    "    \"GrayThreshold\": 195\n" +
                    "  }\n" +
                    "}",
                new TypeToken<ArConfig>() {}.getType()));
    }

    public static String getArFilesDir() {
        // The folder name is appended directly to the cache path with no separator added here, so
        // the result depends on how getSubCacheDir ends its path.
        return getArMaterialsDir() + "ar_files";
    }

    public static String getArMaterialsDir() {
        return StorageDirUtils.getSubCacheDir(".ArMaterials");
    }

    /**
     * Builds a summary shaped like
     * Global:maxNum,highLightMaxNum;Front:square,close,harris,k,gray;Back:...; for the preset. A
     * side whose info is null is skipped, and any type other than the keys loaded above gives an
     * empty string. HVig and the two offsets are not included.
     */
    public static String describeConfig(int type){
        ArConfig config = configs.get(type);
        if (config == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Global:").append(config.maxNum).append(',').append(config.highLightMaxNum).append(';');
        ArConfig.FaceInfo info = config.frontInfo;
        if(info != null){
            sb.append("Front:")
                .append(info.squareThreshold).append(',')
                .append(info.closeSize).append(',')
                .append(info.calHarrisThreshold).append(',')
                .append(info.calHarrisK).append(',')
                .append(info.grayThreshold).append(';');
        }
        info = config.backInfo;
        if(info != null){
            sb.append("Back:")
                .append(info.squareThreshold).append(',')
                .append(info.closeSize).append(',')
                .append(info.calHarrisThreshold).append(',')
                .append(info.calHarrisK).append(',')
                .append(info.grayThreshold).append(';');
        }
        return sb.toString();
    }

    /**
     * Copies the asset makeup/<name>.zip to <arFilesDir>/<id>.zip, extracts it into the bean's
     * local download directory and returns the unzip result. Returns false when the asset copy
     * fails. The temporary zip is removed before the copy and again afterwards in both cases.
     */
    public static boolean unzipMakeup(Context context, MakeupBean bean) {
        Logger.logWarning("ArMaterialUtil", "unZipLocalMaterial :" + bean.getMakeupName());
        boolean result = false;
        String assetPath = "makeup/" + bean.getMakeupName() + ".zip";
        File file = new File(getArFilesDir());
        FileHelper.createDirectory(file.getAbsolutePath());
        String zipPath = file.getAbsolutePath() + File.separator + bean.getMakeupId() + ".zip";
        // Removes any zip left over from an earlier run, so the copy starts with a fresh file.
        FileHelper.deleteFile(zipPath);
        if (FileHelper.copyAssetFile(context, assetPath, zipPath)) {
            boolean unzipped = unzip(zipPath, bean.getLocalDownloadDir());
            Logger.logWarning("ArMaterialUtil", "unZipLocalMaterial : " + bean.getMakeupName() + ", result :" + unzipped);
            result = unzipped;
        }
        // Runs after both success and failure, so the copied archive is not kept past this call.
        FileHelper.deleteFile(zipPath);
        return result;
    }

    /**
     * Streams each entry of the archive at zipPath into destDir and creates directories as needed.
     * Any exception, including a missing zip file, is logged and returns false; files written
     * before the failure stay on disk.
     */
    public static boolean unzip(String zipPath, String destDir) {
        String dir = destDir;
        // Entry paths are built by plain string joining, so the directory must end in a slash; for
        // example, destDir /data/x and entry a/b.png give /data/x/a/b.png.
        if (!dir.endsWith("/")) {
            dir = destDir + "/";
        }
        byte[] buffer = new byte[4096];
        System.currentTimeMillis();
        ZipInputStream zipInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            while (true) {
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                if (zipEntry == null)
                    break;
                File entryFile = new File(dir + zipEntry.getName());
                if (!zipEntry.isDirectory()) {
                    // Parent directories are created before the output file is opened, so a file
                    // entry is written even when the archive has no separate entry for its folder.
                    File parentFile = entryFile.getParentFile();
                    if (!parentFile.exists())
                        parentFile.mkdirs();
                    FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
                    // The field holds the stream for the most recent entry, which the finally
                    // block closes if an error stops the copy partway through.
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 4096);
                    int read;
                    // Copies the current entry until read returns -1, which ZipInputStream returns
                    // at the end of that entry, not at the end of the whole archive.
                    while ((read = zipInputStream.read(buffer, 0, 4096)) != -1)
                        bufferedOutputStream.write(buffer, 0, read);
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                } else {
                    entryFile.mkdirs();
                }
                // Skips any unread bytes of this entry before getNextEntry moves to the next one.
                zipInputStream.closeEntry();
            }
            // Succeeds only when at least one file entry was written
            return bufferedOutputStream != null;
        } catch (Throwable throwable) {
            Debug.logException(throwable);
            return false;
        } finally {
            // Closes whatever was still open when an exception left the loop; errors from closing
            // are only logged and do not change the returned value.
            if (bufferedOutputStream != null)
                try {
                    bufferedOutputStream.close();
                } catch (IOException iOException) {
                    Debug.logException(iOException);
                }
            if (zipInputStream != null)
                try {
                    zipInputStream.close();
                } catch (IOException iOException) {
                    Debug.logException(iOException);
                }
        }
    }

}
