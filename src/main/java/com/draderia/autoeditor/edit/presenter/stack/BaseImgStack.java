/*
 * Keeps an undo/redo history of edited images as files on disk. Each push writes the bitmap under
 * a file number held in mLoopIndex, and mStepQueue maps every step to its file number and
 * statistics mode. Starting from the initial -1 state, the first push stores file 0 as a permanent
 * base in slot 0. Later pushes cycle file numbers 1 to 10, so old files get overwritten.
 * mCurrentStep is the step shown and mCurrentStepCount is the last stored step. undo and redo move
 * mCurrentStep and reload the reached step's file, and pushing after an undo first discards the
 * redoable steps.
 */
package com.draderia.autoeditor.edit.presenter.stack;

import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.StoragePaths;
import com.draderia.library.common.util.ThreadPoolManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dallator.core.types.NativeBitmap;
import org.dallator.core.util.CacheUtil;

public class BaseImgStack implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Caps mCurrentStep. With slot 0 as the base, the queue holds at most MAX_STEPS + 1 entries,
     * which matches its initial capacity of 11.
     */
    protected static final int MAX_STEPS = 10;

    /**
     * Step number of the newest stored entry. Steps above mCurrentStep up to this value are
     * redoable, and -1 means nothing has been pushed yet.
     */
    protected int mCurrentStepCount = -1;

    /**
     * Queue slot of the image currently shown.
     */
    protected int mCurrentStep = -1;

    /**
     * The first push from the initial state makes this 0, and later pushes wrap it within 1 to 10.
     */
    protected int mLoopIndex = -1;//1-10

    /**
     * Slot i describes step i. Slot 0 is never evicted, because a full queue always evicts slot 1.
     */
    protected List<ImageStackModel> mStepQueue = new ArrayList<ImageStackModel>(11); //这是一个循环队列

    protected String mCacheDir = null;


    /**
     * 判断是否可以进行重做操作
     *
     * @return 是否可重做
     */
    public boolean canRedo() {
        return mCurrentStep < mCurrentStepCount;
    }


    /**
     * 判断是否可以进行撤销操作
     *
     * @return 是否可撤销
     */
    public boolean canUndo() {
        // Undo stops at slot 0, the base image, so there is always an image to return to.
        return mCurrentStep > 0;
    }

    /**
     * 清空缓存内容
     */
    public void clear() {
        // Deletion runs on a cached thread pool so clearing does not block the caller.
        ThreadPoolManager.getCachedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FileHelper.deleteDir(getCacheDir());
            }
        });
        mCacheDir = null;
        // Both counters go to 0, so canUndo and canRedo then both report false.
        mCurrentStepCount = 0;
        mCurrentStep = 0;
    }

    protected String getCacheDir() {
        // Resolved lazily from StoragePaths and created on first use. clear() nulls it, so the
        // next access resolves it again.
        if (mCacheDir == null) {
            mCacheDir = StoragePaths.getEditPath();
            File file = new File(mCacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return mCacheDir;
    }

    /**
     * 步骤存储图片的路径
     *
     * @return 存储路径
     */
    protected String getCachePath() {
        // The path always follows the current mLoopIndex, so callers must set it first. For
        // example, mLoopIndex 3 gives <cacheDir>/3.jpg.
        return getCacheDir() + "/" + mLoopIndex + ".jpg";
    }

    /**
     * 获得当前步骤的存储图片
     *
     * @return 返回当前图片
     */
    public NativeBitmap getCurrentCacheImg() {
        // A 1x1 bitmap is passed to cache2image to receive the image stored under the current
        // mLoopIndex. The load result is not checked.
        NativeBitmap currentImg = NativeBitmap.createBitmap(1, 1);
        CacheUtil.cache2image(getCachePath(), currentImg);
        return currentImg;
    }

    /**
     * Only slots 0 through mCurrentStep are scanned, so undone steps never match. It returns false
     * when mCurrentStep is not below the queue size.
     */
    public boolean hasIncludeStaMode(int mode) {
        if (mCurrentStep < mStepQueue.size()) {
            for (int i = 0; i <= mCurrentStep; i++) {
                if (mStepQueue.get(i).getStatisticsMode() == mode) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 存储图片
     *
     * @param bitmap 要存储的图片
     * @return 是否存储成功
     */
    public boolean pushCacheImg(NativeBitmap bitmap) {
        // Records the step with MODE_NULL, meaning no statistics mode.
        return pushCacheImg(bitmap, ImageStackModel.MODE_NULL);
    }

    /**
     * 存储图片
     *
     * @param bitmap 要存储的图片
     * @param mode   与图片对应的统计模式
     * @return 是否存储成功
     */
    public boolean pushCacheImg(NativeBitmap bitmap, int mode) {
        //此时需要把当前步骤之后的步骤全删除了，
        while (mCurrentStep < mCurrentStepCount) {
            // Drops redoable steps from the top and moves mLoopIndex back to the newest kept
            // step's file, so the next number follows on from it. For example, at step 5 with
            // count 8, slots 8, 7 and 6 are removed and mLoopIndex takes slot 5's index.
            mStepQueue.remove(mCurrentStepCount);
            mCurrentStepCount--;
            mLoopIndex = mStepQueue.get(mCurrentStepCount).getIndex();
        }
        // Below the cap the step advances. At the cap the step stays at 10 and slot 1, the oldest
        // step after the base, is evicted to keep the size at 11.
        if (mCurrentStep < MAX_STEPS) {
            mCurrentStep++;
            mCurrentStepCount = mCurrentStep;
        } else {
            //此时最大步骤已存满，需先删除栈底最早关联的图片数据
            mStepQueue.remove(1);
        }
        //1-10循环存图
        mLoopIndex++;
        // Wraps 10 to 1, never back to 0, so file 0 keeps the base image. For example, 10 becomes
        // 11 and then 1, reusing 1.jpg.
        if (mLoopIndex > 10) {
            mLoopIndex = 1;
        }
        // The entry is added before the image is written, so the step stays queued even if the
        // write fails.
        mStepQueue.add(new ImageStackModel(mLoopIndex, mode));
        //保存图片
        return CacheUtil.image2cache(bitmap, getCachePath());
    }

    /**
     * 重做操作，向栈顶方向前进
     *
     * @param bitmap 用于取出该图片
     * @return 返回重做后的状态
     */
    public boolean redo(NativeBitmap bitmap) {
        if (!canRedo()) {
            return false;
        }
        // getCachePath reads mLoopIndex, so it is pointed at the next step's file first.
        // mCurrentStep only advances when the load succeeds.
        setIndexByStepQueue(mCurrentStep + 1);
        if (CacheUtil.cache2image(getCachePath(), bitmap)) {
            mCurrentStep++;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Subclasses override this to move their own per-step indexes together with mLoopIndex.
     */
    protected void setIndexByStepQueue(int step) {
        mLoopIndex = mStepQueue.get(step).getIndex();
    }

    /**
     * 撤销操作，向栈底方向后退
     *
     * @param bitmap 用于取出该图片
     * @return 返回撤销后的状态
     */
    public boolean undo(NativeBitmap bitmap) {
        if (!canUndo()) {
            return false;
        }
        // Points mLoopIndex at the previous step's file before loading it.
        setIndexByStepQueue(mCurrentStep - 1);
        if (CacheUtil.cache2image(getCachePath(), bitmap)) {
            mCurrentStep--;
            return true;
        } else {
            // On a failed load, mLoopIndex is restored to the still-current step so later loads
            // and pushes use the right file.
            setIndexByStepQueue(mCurrentStep);
            return false;
        }
    }
}
