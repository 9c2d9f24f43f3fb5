package org.dallator.core;

/**
 * Stand-in for the filter and uniform type constants of the maker's filter SDK (MTFilterType). The
 * filter ids the app pairs with a filter folder (glfilter/1005, 1006, 1007, 1009) carry that number;
 * the others are ids of this stand-in.
 */
public class MTFilterType {

    public enum MTFilterScaleType {
        Filter_Scale_1_1, Filter_Scale_4_3, Filter_Scale_16_9, Filter_Scale_FullScreen
    }

    public static final int Filter_MeiYan = 1005;
    public static final int Filter_BlurAlong = 1006;
    public static final int Filter_DarkCorner = 1007;
    public static final int Filter_MeiYan_Anatta = 1009;
    public static final int Filter_MeiYan_Normal = 1;
    public static final int Filter_SoftHair = 2;
    public static final int Filter_Slider = 3;
    public static final int Filter_Dispersion = 4;
    public static final int Filter_Noise = 5;
    public static final int Filter_Old = 6;
    public static final int Filter_AB_Subbrush = 7;

    /** Uniform value types. */
    public static final int uvt_INT = 0;
    public static final int uvt_FLOAT = 1;
    public static final int uvt_VECT2 = 2;
    public static final int uvt_VECT3 = 3;
}
