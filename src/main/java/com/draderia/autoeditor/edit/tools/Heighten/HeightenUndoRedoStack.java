/*
 * Keeps a linear history of HeightenModel steps in which entry 0 is the original image.
 * mCurrentStep points to the entry shown and mCurrentStepCount to the last entry kept; undo and
 * redo move the pointer and return that entry. Each step records a framebuffer slot, and
 * saveHeighten cycles the slot from FBO_INDEX_OFFSET to FBO_SIZE - 1. When undoing to the original
 * is not allowed, one extra step is kept, and mBeginPosition rises to 1 once the history is full.
 */
package com.draderia.autoeditor.edit.tools.Heighten;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HeightenUndoRedoStack implements Serializable
{
    private static final long serialVersionUID = -2051002358037160383L;

    /** 记录当前处理的序列 */
    private int mCurrentStep = 0;
    /** 记录队列中的总的序列 */
    private int mCurrentStepCount = 0;

    private int MAX_STEPS;

    private int FBO_INDEX_OFFSET;

    private int FBO_SIZE;

    private int mCurrentFBOIndex;

    private final List<HeightenModel> mStepQueue;

    /** 起始位置，初始是0，即原图 */
    private int mBeginPosition = 0;

    private boolean mCanUndo2Ori;

    public HeightenUndoRedoStack(int max, int fboOff, boolean canUndo2Ori)
    {
        MAX_STEPS = max;
        FBO_INDEX_OFFSET = fboOff;
        mCanUndo2Ori = canUndo2Ori;
        if(!mCanUndo2Ori)
            MAX_STEPS += 1;
        // For example, max 5, undo to the original allowed and fboOff 2 give slots 2 to 6, with
        // FBO_SIZE 7.
        FBO_SIZE = MAX_STEPS + fboOff;
        mCurrentFBOIndex = fboOff;
        mStepQueue = new ArrayList<>(MAX_STEPS);
        mStepQueue.add(new HeightenModel(true));
    }

    public boolean canUndo()
    {
        return mCurrentStep > mBeginPosition;
    }

    public boolean canRedo()
    {
        return mCurrentStep < mCurrentStepCount;
    }

    public void checkBeginPosition() {
        if (!mCanUndo2Ori){
            // The begin position becomes 1 only when the pointer sits at MAX_STEPS, and it is only
            // ever raised, never lowered.
            int begin = mCurrentStep == MAX_STEPS ? 1 : 0;
            if (begin > mBeginPosition){
                mBeginPosition = begin;
            }
        }
    }
    public void addHeightenData(float heightWidth, float heightHeight, int statisticsMode)
    {
        // 把mCurrentStep之后的所有缓存都清除
        while(mCurrentStep < mCurrentStepCount)
        {
            // 清除原来保存的纹理
            mCurrentFBOIndex = mStepQueue.get(mCurrentStepCount).getIndex();
            // Redo entries are removed from the end. The last one removed is the entry just after
            // mCurrentStep, and its slot stays in mCurrentFBOIndex so the new step reuses it.
            mStepQueue.remove(mCurrentStepCount--);
        }

        // Below the cap, the pointer and the count advance together. At the cap, entry 1 (the
        // oldest edit) is dropped so the original at 0 stays. For example, with max 5 a sixth add
        // removes index 1, appends, and leaves the pointer at 5.
        if(mCurrentStep < MAX_STEPS)
            mCurrentStepCount = ++mCurrentStep;
        else
            mStepQueue.remove(1);

        mStepQueue.add(new HeightenModel(mCurrentFBOIndex, heightWidth, heightHeight, statisticsMode));

        checkBeginPosition();
    }

    public void removeHeightenData()
    {
        // The current entry is dropped if it exists, then both counters step back by one.
        if(mStepQueue.size() > mCurrentStep)
            mStepQueue.remove(mCurrentStep);

        --mCurrentStep;
        --mCurrentStepCount;

        checkBeginPosition();
    }

    public void resetHeightenData(float heightWidth, float heightHeight, int statisticsMode)
    {
        // Overwrites the current entry in place, which can include entry 0; afterwards that entry
        // is no longer flagged as the original.
        if(mStepQueue.size() > mCurrentStep)
        {
            HeightenModel model = mStepQueue.get(mCurrentStep);

            model.setOriImg(false);
            model.setIndex(mCurrentFBOIndex);
            model.setSavedWidthScale(heightWidth);
            model.setSavedHeightScale(heightHeight);
            model.setStatisticsMode(statisticsMode);
        }
    }

    public void saveHeighten()
    {
        ++mCurrentFBOIndex;

        // For example, with offset 2 and FBO_SIZE 7, the index goes 6 to 7 and wraps to 2.
        if(mCurrentFBOIndex >= FBO_SIZE)
            mCurrentFBOIndex = FBO_INDEX_OFFSET;
    }

    public int getSaveImgFBOIndex()
    {
        return mCurrentFBOIndex;
    }

    /**
     * 获取具有指定统计功能模式的过程是否已处理
     * @param statisticsMode 统计功能模式
     * @return true为处理过
     */
    public boolean hasIncludeStaMode(int statisticsMode)
    {
        // Only entries 0 through mCurrentStep are searched, so redo-only steps do not count.
        if(mCurrentStep < mStepQueue.size())
            for(int i = 0; i <= mCurrentStep; i++)
                if(mStepQueue.get(i).getStatisticsMode() == statisticsMode)
                    return true;
        return false;
    }

    public boolean hasProcess(){
        // With undo to the original allowed, any undoable step counts as a process. Otherwise the
        // current entry must not be flagged as the original.
        if (mCanUndo2Ori){
            return canUndo();
        }else {
            if (mCurrentStep < mStepQueue.size()){
                HeightenModel model=mStepQueue.get(mCurrentStep);
                return model != null && !model.isOriImg();
            }else {
                return false;
            }
        }
    }

    public HeightenModel undo()
    {
        // At either limit a fresh original model is returned instead of null, and the pointer does
        // not move.
        if(!canUndo())
            return new HeightenModel(true);

        return mStepQueue.get(--mCurrentStep);
    }

    public HeightenModel redo()
    {
        if(!canRedo())
            return new HeightenModel(true);

        return mStepQueue.get(++mCurrentStep);
    }
}
