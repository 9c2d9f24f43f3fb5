/*
 * Extends the image history for the edit page with a second, parallel queue of file numbers for
 * comparison originals, stored as compareOriImg<n>.jpg beside the step images. Every truncation,
 * eviction and push updates mStepQueue and mOriImgStepQueue together, so slot i of each describes
 * the same step. setIndexByStepQueue moves both indexes on undo and redo. pushFirstOriCacheImg
 * starts the history by saving one bitmap as both step image and original. pushCanvasCacheImg
 * writes a new original with each step, while pushCacheImg reuses the current original's number
 * without writing one.
 */
package com.draderia.autoeditor.edit.presenter.stack;

import java.util.ArrayList;
import java.util.List;

import org.dallator.core.types.NativeBitmap;
import org.dallator.core.util.CacheUtil;

/**
 * 专用于编辑页使用
 *
 */
public class EditImgStack extends BaseImgStack {
    private static final String COMPARE_ORI_IMG_NAME = "compareOriImg";

    /**
     * Advances only when a new original is written, so several steps can share one value.
     */
    private int mOriLoopIndex = -1;//1-10

    /**
     * Slot i holds the original file number for step i, parallel to mStepQueue, and repeated
     * values are allowed.
     */
    private List<Integer> mOriImgStepQueue = new ArrayList<Integer>(11); //这是一个循环队列


    /**
     * For example, mOriLoopIndex 2 gives <cacheDir>/compareOriImg2.jpg.
     */
    private String getOriCachePath() {
        return getCacheDir() + "/" + COMPARE_ORI_IMG_NAME + mOriLoopIndex + ".jpg";
    }

    @Override
    public void clear() {
        super.clear();
        // Drops the original queue reference. The parent resets the step counters and deletes the
        // cache directory.
        mOriImgStepQueue = null;
    }

    public int getCurrentStep() {
        return mCurrentStep;
    }

    /**
     * 对比原图路径，取第一步的原图
     *
     * @return 返回原图路径
     */
    public String getFirstOriImgPath() {
        // From the initial -1 state, pushFirstOriCacheImg writes the first original with number 0,
        // so this path names file 0 without reading mOriLoopIndex.
        return getCacheDir() + "/" + COMPARE_ORI_IMG_NAME + "0" + ".jpg";
    }

    /**
     * 获得当前步骤对应存储的原图
     *
     * @param bitmap 用于填充原图
     * @return 是否填充成功
     */
    public boolean getOriImg(NativeBitmap bitmap) {
        // Loads the original for whichever step the last push or setIndexByStepQueue selected.
        return CacheUtil.cache2image(getOriCachePath(), bitmap);
    }


    /**
     * 存储图片
     *
     * @param bitmap 要存储的图片
     * @return 是否存储成功
     */
    @Override
    public boolean pushCacheImg(NativeBitmap bitmap) {
        //此时需要把当前步骤之后的步骤全删除了，
        while (mCurrentStep < mCurrentStepCount) {
            // Truncates both queues in lockstep and restores both file numbers from the newest
            // kept slot.
            mStepQueue.remove(mCurrentStepCount);
            mOriImgStepQueue.remove(mCurrentStepCount);
            mCurrentStepCount--;
            mLoopIndex = mStepQueue.get(mCurrentStepCount).getIndex();
            mOriLoopIndex = mOriImgStepQueue.get(mCurrentStepCount);
        }
        // Uses the same cap as the parent: at step 10, slot 1 is evicted from both queues.
        if (mCurrentStep < MAX_STEPS) {
            mCurrentStep++;
            mCurrentStepCount = mCurrentStep;
        } else {
            //此时最大步骤已存满，需先删除栈底最早关联的图片数据
            mStepQueue.remove(1);
            mOriImgStepQueue.remove(1);
        }
        //1-10循环存图
        mLoopIndex++;
        if (mLoopIndex > 10) {
            mLoopIndex = 1;
        }
        // Uses the one-argument model, so steps pushed here carry MODE_NULL.
        mStepQueue.add(new ImageStackModel(mLoopIndex));

        // Repeats the current original number, so this step compares against the same original
        // file as the step before, and no original is written.
        mOriImgStepQueue.add(mOriLoopIndex);
        //保存图片
        return CacheUtil.image2cache(bitmap, getCachePath());
    }


    public boolean pushCanvasCacheImg(NativeBitmap bitmap, NativeBitmap oriBitmap) {
        //此时需要把当前步骤之后的步骤全删除了，
        while (mCurrentStep < mCurrentStepCount) {
            mStepQueue.remove(mCurrentStepCount);
            mOriImgStepQueue.remove(mCurrentStepCount);
            mCurrentStepCount--;
            mLoopIndex = mStepQueue.get(mCurrentStepCount).getIndex();
            mOriLoopIndex = mOriImgStepQueue.get(mCurrentStepCount);
        }
        if (mCurrentStep < MAX_STEPS) {
            mCurrentStep++;
            mCurrentStepCount = mCurrentStep;
        } else {
            //此时最大步骤已存满，需先删除栈底最早关联的图片数据
            mStepQueue.remove(1);
            mOriImgStepQueue.remove(1);
        }
        //1-10循环存图
        mLoopIndex++;
        if (mLoopIndex > 10) {
            mLoopIndex = 1;
        }
        // Originals wrap 10 to 1 just like step images, so file 0 remains the first original.
        mOriLoopIndex++;
        if (mOriLoopIndex > 10) {
            mOriLoopIndex = 1;
        }

        mStepQueue.add(new ImageStackModel(mLoopIndex));
        mOriImgStepQueue.add(mOriLoopIndex);
        //保存图片
        CacheUtil.image2cache(oriBitmap, getOriCachePath());

        // The original is written first and its result ignored. Only the step image write decides
        // the return value.
        return CacheUtil.image2cache(bitmap, getCachePath());
    }


    /**
     * 存储第一步的图片，同时作为对比原图
     *
     * @param bitmap 要存储的图片
     * @return 是否存储成功
     */
    public boolean pushFirstOriCacheImg(NativeBitmap bitmap) {
        // Works from the initial -1 values: the step, count and both file numbers become 0, so the
        // same bitmap lands in file 0 as both step image and original.
        mCurrentStep++;
        mCurrentStepCount = mCurrentStep;
        mLoopIndex++;
        mOriLoopIndex++;
        mStepQueue.add(new ImageStackModel(mLoopIndex));
        mOriImgStepQueue.add(mOriLoopIndex);
        //保存原图
        CacheUtil.image2cache(bitmap, getOriCachePath());
        //保存图片
        return CacheUtil.image2cache(bitmap, getCachePath());
    }


    @Override
    protected void setIndexByStepQueue(int step) {
        super.setIndexByStepQueue(step);
        // Keeps the original's file number aligned with the step reached by undo or redo.
        mOriLoopIndex = mOriImgStepQueue.get(step);
    }
}
