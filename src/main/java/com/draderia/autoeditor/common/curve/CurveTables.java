/*
 * Fixed lookup tables for curve strengths: lowStrengths and highStrengths each hold six values
 * matching levelPercents index for index, so index 3 gives 0.25, 0.5 and 60.
 */
package com.draderia.autoeditor.common.curve;

public class CurveTables {
    /**
     * 低强度曲线对应的强度值
     */
    public static final float[] lowStrengths = {0f, 0.2f, 0.2f, 0.25f, 0.25f, 0.3f};

    /**
     * 高强度曲线对应的强度值
     */
    public static final float[] highStrengths = {0f, 0.2f, 0.3f, 0.5f, 0.7f, 0.9f};

    /**
     * 强度值对应的进度
     */
    public static final int[] levelPercents = {0, 20, 40, 60, 80, 100};

    /**
     * strengthes 对应的偏移
     */
    public static final float[] offsets = {0, 0.75f, -0.75f};
}
