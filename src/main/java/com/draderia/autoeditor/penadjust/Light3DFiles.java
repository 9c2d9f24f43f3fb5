/*
 * Finds the relight model in a cache subdirectory, resolving that directory once and reusing it.
 * It reports the model as ready only when segmentation is available and a MTLight3D entry exists
 * there.
 */
package com.draderia.autoeditor.penadjust;

import android.text.TextUtils;

import com.draderia.autoeditor.edit.tools.bokeh.ImageSegmentExecutor;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.StorageDirUtils;

import java.io.File;

public class Light3DFiles {
    private static String cacheDir;
    public static boolean isModelReady(){
        return ImageSegmentExecutor.isAvailable() && FileHelper.fileExists(getModelDir() + "MTLight3D");
    }

    public static String getZipPath() {
        return getModelDir() + File.separator + "MTLight3D" + ".zip";
    }

    public static String getModelDir() {
        // Locking on the class keeps two threads from resolving and assigning the directory at the
        // same time.
        synchronized (Light3DFiles.class) {
            if(TextUtils.isEmpty(cacheDir)){
                cacheDir = StorageDirUtils.getSubCacheDir("bokeh/MTLight3D");
            }
            return cacheDir;
        }
    }
}
