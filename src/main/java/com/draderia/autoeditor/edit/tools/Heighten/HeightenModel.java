/*
 * Holds one serializable edit step: a slot index, a saved width scale, a saved height scale, a
 * statistics mode and a flag marking the untouched original. The one-argument constructor leaves
 * the index at -1, the scales at 0 and the mode at MODE_NULL. The four-argument constructor fills
 * all four values and always clears the original flag.
 */
package com.draderia.autoeditor.edit.tools.Heighten;

import java.io.Serializable;

public class HeightenModel implements Serializable
{
    private static final long serialVersionUID = 5215462306890559232L;

    /**
     * The undo stack stores the framebuffer slot here and reads it back to reuse that slot; an
     * original-image entry keeps -1.
     */
    private int index = -1;

    private float savedWidthScale = 0f;

    private float savedHeightScale = 0f;

    public static final int MODE_NULL = -1;


    // 标记是否是初次的原图
    private boolean isOriImg = true;

    /**
     * Stays MODE_NULL unless a mode is passed in or set, so a mode search never matches an
     * original entry by accident.
     */
    private int statisticsMode = MODE_NULL;

    public HeightenModel(boolean isOriImg)
    {
        this.isOriImg = isOriImg;
    }

    public HeightenModel(int index, float width, float height, int statisticsMode)
    {
        this.index = index;
        savedWidthScale = width;
        savedHeightScale = height;
        this.statisticsMode = statisticsMode;
        isOriImg = false;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public float getSavedHeightScale()
    {
        return savedHeightScale;
    }

    public void setSavedHeightScale(float heightRatioA)
    {
        this.savedHeightScale = heightRatioA;
    }

    public float getSavedWidthScale()
    {
        return savedWidthScale;
    }

    public void setSavedWidthScale(float widthRatio)
    {
        savedWidthScale = widthRatio;
    }

    public boolean isOriImg()
    {
        return isOriImg;
    }

    public void setOriImg(boolean isOriImg)
    {
        this.isOriImg = isOriImg;
    }

    public int getStatisticsMode()
    {
        return statisticsMode;
    }

    public void setStatisticsMode(int statisticsMode)
    {
        this.statisticsMode = statisticsMode;
    }


}
