package org.dallator.beautypluseffecttools;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's native facial occlusion checks (MTOSFacialRegionHide): with no model,
 * nothing is found hidden or occluded.
 */
public class MTOSFacialRegionHide {

    public static final String MTOS_FACE_LEFT = "MTOS_FACE_LEFT";
    public static final String MTOS_FACE_RIGHT = "MTOS_FACE_RIGHT";
    public static final String MTOS_EYE_LEFT = "MTOS_EYE_LEFT";
    public static final String MTOS_EYE_RIGHT = "MTOS_EYE_RIGHT";
    public static final String MTOS_BROW_LEFT = "MTOS_BROW_LEFT";
    public static final String MTOS_BROW_RIGHT = "MTOS_BROW_RIGHT";
    public static final String MTOS_NOSE_LEFT = "MTOS_NOSE_LEFT";
    public static final String MTOS_NOSE_RIGHT = "MTOS_NOSE_RIGHT";

    /** One entry per face, true where the teeth are not occluded: here every face. */
    public static boolean[] checkTeethOcclusion(ArrayList<PointF[]> facePoints) {
        boolean[] visible = new boolean[facePoints == null ? 0 : facePoints.size()];
        Arrays.fill(visible, true);
        return visible;
    }

    /** One map per face of the parts found hidden: here every map is empty. */
    @SuppressWarnings("unchecked")
    public static Map<String, Boolean>[] checkFaceWithFacePoint(ArrayList<float[]> faceVisibility, int partsTag) {
        Map<String, Boolean>[] maps = new Map[faceVisibility == null ? 0 : faceVisibility.size()];
        for (int i = 0; i < maps.length; i++) {
            maps[i] = new HashMap<>();
        }
        return maps;
    }
}
