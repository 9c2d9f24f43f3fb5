/*
 * Manages a filter cache directory whose image files are named by a mode number. The constructor
 * calls clear, which deletes the directory synchronously and nulls the path. getCacheDir then
 * resolves the directory again and creates it on demand.
 */
package com.draderia.autoeditor.edit.presenter.stack;

import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.StoragePaths;

import java.io.File;
import java.io.Serializable;

public class FilterImgStack implements Serializable {

    private static final long serialVersionUID = 1734897552699531086L;
    private String mCacheDir = null;

    public FilterImgStack() {
        clear();
    }

    private String getCacheDir() {
        if (mCacheDir == null) {
            mCacheDir = StoragePaths.getFilterPath();
            File file = new File(mCacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return mCacheDir;
    }

    /**
     * For example, mode 4 maps to <filterDir>/4.jpg.
     */
    private String getCachePath(int mode) {
        return getCacheDir() + "/" + mode + ".jpg";
    }

    public void clear() {
        FileHelper.deleteDir(getCacheDir());
        mCacheDir = null;
    }

}
