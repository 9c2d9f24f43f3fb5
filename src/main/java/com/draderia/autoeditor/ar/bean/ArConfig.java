package com.draderia.autoeditor.ar.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson bean of the AR material thresholds: global counts and one block each for the front and the
 * back camera.
 */
public class ArConfig {
    @SerializedName("MaxNum")
    public int maxNum;
    @SerializedName("HighLightMaxNum")
    public int highLightMaxNum;
    @SerializedName("FrontInfo")
    public FaceInfo frontInfo;
    @SerializedName("BackInfo")
    public FaceInfo backInfo;

    public static class FaceInfo {
        @SerializedName("SquareThreshold")
        public int squareThreshold;
        @SerializedName("CloseSize")
        public float closeSize;
        @SerializedName("CalHarrisThreshold")
        public float calHarrisThreshold;
        @SerializedName("CalHarrisK")
        public float calHarrisK;
        @SerializedName("GrayThreshold")
        public int grayThreshold;
    }
}
