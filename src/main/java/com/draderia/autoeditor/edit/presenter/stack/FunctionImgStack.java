/*
 * Reuses the base undo/redo history but keeps its images in the function cache directory. It also
 * exposes the current step and the step cap.
 */
package com.draderia.autoeditor.edit.presenter.stack;

import com.draderia.library.common.util.StoragePaths;

import java.io.File;

public class FunctionImgStack extends BaseImgStack {

    @Override
    protected String getCacheDir() {
        if (mCacheDir == null) {
            mCacheDir = StoragePaths.getFunctionPath();
            File file = new File(mCacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return mCacheDir;
    }

    public int getCurrentStep() {
        return mCurrentStep;
    }

    /**
     * Returns the cap on mCurrentStep, so getCurrentStep never exceeds this value.
     */
    public int getMaxStep() {
        return MAX_STEPS;
    }
}
