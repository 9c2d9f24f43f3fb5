/*
 * Holds fixed facial landmark names for each eye (with its brow) and the mouth, plus three adjust
 * keys named for the same three regions. The region arrays partition allLandmarkNames: it is
 * leftEyeLandmarks, then rightEyeLandmarks, then mouthLandmarks, each kept in the same order. Each
 * eye group is its four eye contour names followed by its four eyebrow contour names, matching the
 * contour arrays at the end.
 */
package com.draderia.autoeditor.edit.makeup;

public class MakeupLandmarks {

    public static final String adjustLeftEyeKey = "POINT_ADJUST_LEFT_EYE";
    public static final String adjustRightEyeKey = "POINT_ADJUST_RIGHT_EYE";
    public static final String adjustMouthKey = "POINT_ADJUST_MOUTH";

    /**
     * 32 names in total (8 + 8 + 16), with no duplicates.
     */
    public static final String[] allLandmarkNames = {"left_eye_bottom","left_eye_left_corner","left_eye_right_corner","left_eye_top","left_eyebrow_left_corner","left_eyebrow_lower_middle","left_eyebrow_right_corner","left_eyebrow_upper_middle","right_eye_bottom","right_eye_left_corner","right_eye_right_corner","right_eye_top","right_eyebrow_left_corner","right_eyebrow_lower_middle","right_eyebrow_right_corner","right_eyebrow_upper_middle","mouth_left_corner","mouth_lower_lip_bottom","mouth_right_corner","mouth_upper_lip_left_contour1","mouth_upper_lip_top","mouth_upper_lip_right_contour1","mouth_upper_lip_left_contour2","mouth_upper_lip_right_contour2","mouth_lower_lip_left_contour1","mouth_lower_lip_top","mouth_lower_lip_right_contour1","mouth_upper_lip_left_contour3","mouth_upper_lip_bottom","mouth_upper_lip_right_contour3","mouth_lower_lip_left_contour3","mouth_lower_lip_right_contour3"};
    public static final String[] leftEyeLandmarks = {"left_eye_bottom","left_eye_left_corner","left_eye_right_corner","left_eye_top","left_eyebrow_left_corner","left_eyebrow_lower_middle","left_eyebrow_right_corner","left_eyebrow_upper_middle" };
    public static final String[] rightEyeLandmarks = {"right_eye_bottom","right_eye_left_corner","right_eye_right_corner","right_eye_top","right_eyebrow_left_corner","right_eyebrow_lower_middle","right_eyebrow_right_corner","right_eyebrow_upper_middle" };
    /**
     * 16 mouth points: the two corners, lip top and bottom points, upper lip contours 1 to 3 on
     * each side and lower lip contours 1 and 3 only on each side.
     */
    public static final String[] mouthLandmarks = {"mouth_left_corner","mouth_lower_lip_bottom","mouth_right_corner","mouth_upper_lip_left_contour1","mouth_upper_lip_top","mouth_upper_lip_right_contour1","mouth_upper_lip_left_contour2","mouth_upper_lip_right_contour2","mouth_lower_lip_left_contour1","mouth_lower_lip_top","mouth_lower_lip_right_contour1","mouth_upper_lip_left_contour3","mouth_upper_lip_bottom","mouth_upper_lip_right_contour3","mouth_lower_lip_left_contour3","mouth_lower_lip_right_contour3" };

    /**
     * Unlike the arrays above, these four fields are not final, so the array references themselves
     * can be reassigned. The left eye and left eyebrow arrays together equal leftEyeLandmarks, and
     * the same holds on the right.
     */
    public static String[] leftEyeContour = {"left_eye_bottom","left_eye_left_corner","left_eye_right_corner","left_eye_top"};
    public static String[] leftEyebrowContour = {"left_eyebrow_left_corner","left_eyebrow_lower_middle","left_eyebrow_right_corner","left_eyebrow_upper_middle"};
    public static String[] rightEyeContour = {"right_eye_bottom","right_eye_left_corner","right_eye_right_corner","right_eye_top"};
    public static String[] rightEyebrowContour = {"right_eyebrow_left_corner","right_eyebrow_lower_middle","right_eyebrow_right_corner","right_eyebrow_upper_middle"};

}
