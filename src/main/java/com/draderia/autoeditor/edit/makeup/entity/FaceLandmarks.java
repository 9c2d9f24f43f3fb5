/*
 * Converts between a full list of face landmark points and a name-keyed map of 32 eye, eyebrow and
 * mouth points. landmarkNames and landmarkIndices are parallel arrays, filled once in the static
 * block, and entry i's name is read from or written to position landmarkIndices[i] of the full
 * list. pointsToMap picks the named points out into a map. mapToPoints and mapToPointArray write
 * map entries back, and mapToPointArray also scales each point into a new PointF. The group name
 * arrays and the indexN fields give callers subsets of, and positions in, landmarkNames.
 */
package com.draderia.autoeditor.edit.makeup.entity;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.HashMap;

public class FaceLandmarks
{
  /**
   * Each indexN field ends up equal to N, its position in landmarkNames, because the static block
   * runs after these initializers and overwrites them; for example indexSixteen becomes 16, which
   * is "mouth_left_corner".
   */
  public static int indexEight = 8;
  public static int indexEighteen = 0;
  public static int indexEleven = 0;
  public static int indexFifteen = 0;
  public static int indexFive = 0;
  public static int indexFour = 0;
  public static int indexFourteen = 0;
  public static int indexNine = 0;
  public static int indexNineteen = 0;
  public static int indexOne = 0;
  public static int indexSeven = 0;
  public static int indexSeventeen = 0;
  public static int indexSix = 0;
  public static int indexSixteen = 0;
  public static int indexTen = 0;
  public static int indexThirteen = 0;
  public static int indexThirty = 0;
  public static int indexThirtyOne = 0;
  public static int indexThree = 0;
  public static int indexTwelve = 0;
  public static int indexTwenty = 0;
  public static int indexTwentyEight = 0;
  public static int indexTwentyFive = 0;
  public static int indexTwentyFour = 0;
  public static int indexTwentyNine = 0;
  public static int indexTwentyOne = 0;
  public static int indexTwentySeven = 0;
  public static int indexTwentySix = 0;
  public static int indexTwentyThree = 0;
  public static int indexTwentyTwo = 0;
  public static int indexTwo = 0;
  public static int indexZero = 0;
  // position of each entry of landmarkNames in the full landmark point list
  private static int[] landmarkIndices;
  /**
   * Must keep the same length as landmarkIndices (32 each), because pointsToMap loops over one
   * array and the map methods loop over the other.
   */
  public static String[] landmarkNames;
  public static String[] leftEyeAndBrowNames;
  public static String[] leftEyebrowNames;
  public static String[] leftEyeNames;
  /**
   * Unlike the other name arrays, none of these names occurs in landmarkNames, so the conversion
   * methods here never read or write them.
   */
  public static String[] eyeCenterNames;
  public static String[] mouthNames;
  public static String[] rightEyeAndBrowNames;
  public static String[] rightEyebrowNames;
  public static String[] rightEyeNames;
  
  static
  {
    String[] arrayOfString = new String[32];
    arrayOfString[0] = "left_eye_bottom";
    arrayOfString[1] = "left_eye_left_corner";
    arrayOfString[2] = "left_eye_right_corner";
    arrayOfString[3] = "left_eye_top";
    arrayOfString[4] = "left_eyebrow_left_corner";
    arrayOfString[5] = "left_eyebrow_lower_middle";
    arrayOfString[6] = "left_eyebrow_right_corner";
    arrayOfString[7] = "left_eyebrow_upper_middle";
    arrayOfString[8] = "right_eye_bottom";
    arrayOfString[9] = "right_eye_left_corner";
    arrayOfString[10] = "right_eye_right_corner";
    arrayOfString[11] = "right_eye_top";
    arrayOfString[12] = "right_eyebrow_left_corner";
    arrayOfString[13] = "right_eyebrow_lower_middle";
    arrayOfString[14] = "right_eyebrow_right_corner";
    arrayOfString[15] = "right_eyebrow_upper_middle";
    arrayOfString[16] = "mouth_left_corner";
    arrayOfString[17] = "mouth_lower_lip_bottom";
    arrayOfString[18] = "mouth_right_corner";
    arrayOfString[19] = "mouth_upper_lip_left_contour1";
    arrayOfString[20] = "mouth_upper_lip_top";
    arrayOfString[21] = "mouth_upper_lip_right_contour1";
    arrayOfString[22] = "mouth_upper_lip_left_contour2";
    arrayOfString[23] = "mouth_upper_lip_right_contour2";
    arrayOfString[24] = "mouth_lower_lip_left_contour1";
    arrayOfString[25] = "mouth_lower_lip_top";
    arrayOfString[26] = "mouth_lower_lip_right_contour1";
    arrayOfString[27] = "mouth_upper_lip_left_contour3";
    arrayOfString[28] = "mouth_upper_lip_bottom";
    arrayOfString[29] = "mouth_upper_lip_right_contour3";
    arrayOfString[30] = "mouth_lower_lip_left_contour3";
    arrayOfString[31] = "mouth_lower_lip_right_contour3";
    landmarkNames = arrayOfString;
    // Each group array repeats a contiguous run of landmarkNames in the same order: entries 0 to 7
    // here, 8 to 15 for the right side and 16 to 31 for the mouth.
    leftEyeAndBrowNames = new String[] { "left_eye_bottom", "left_eye_left_corner", "left_eye_right_corner", "left_eye_top", "left_eyebrow_left_corner", "left_eyebrow_lower_middle", "left_eyebrow_right_corner", "left_eyebrow_upper_middle" };
    rightEyeAndBrowNames = new String[] { "right_eye_bottom", "right_eye_left_corner", "right_eye_right_corner", "right_eye_top", "right_eyebrow_left_corner", "right_eyebrow_lower_middle", "right_eyebrow_right_corner", "right_eyebrow_upper_middle" };
    mouthNames = new String[] { "mouth_left_corner", "mouth_lower_lip_bottom", "mouth_right_corner", "mouth_upper_lip_left_contour1", "mouth_upper_lip_top", "mouth_upper_lip_right_contour1", "mouth_upper_lip_left_contour2", "mouth_upper_lip_right_contour2", "mouth_lower_lip_left_contour1", "mouth_lower_lip_top", "mouth_lower_lip_right_contour1", "mouth_upper_lip_left_contour3", "mouth_upper_lip_bottom", "mouth_upper_lip_right_contour3", "mouth_lower_lip_left_contour3", "mouth_lower_lip_right_contour3" };
    leftEyeNames = new String[] { "left_eye_bottom", "left_eye_left_corner", "left_eye_right_corner", "left_eye_top" };
    leftEyebrowNames = new String[] { "left_eyebrow_left_corner", "left_eyebrow_lower_middle", "left_eyebrow_right_corner", "left_eyebrow_upper_middle" };
    rightEyeNames = new String[] { "right_eye_bottom", "right_eye_left_corner", "right_eye_right_corner", "right_eye_top" };
    rightEyebrowNames = new String[] { "right_eyebrow_left_corner", "right_eyebrow_lower_middle", "right_eyebrow_right_corner", "right_eyebrow_upper_middle" };
    eyeCenterNames = new String[] { "center_eye_left", "contour_eye_left", "center_eye_right", "contour_eye_right" };
    // The largest entry is 105, so a list passed to pointsToMap or mapToPoints needs at least 106
    // points, or get/set throws IndexOutOfBoundsException.
    landmarkIndices = new int[] { 57, 51, 55, 53, 33, 40, 38, 35, 67, 61, 65, 63, 50, 48, 46, 44, 86, 95, 92, 88, 89, 90, 87, 91, 105, 104, 103, 99, 100, 101, 96, 94 };
    indexZero = 0;
    indexOne = 1;
    indexTwo = 2;
    indexThree = 3;
    indexFour = 4;
    indexFive = 5;
    indexSix = 6;
    indexSeven = 7;
    indexEight = 8;
    indexNine = 9;
    indexTen = 10;
    indexEleven = 11;
    indexTwelve = 12;
    indexThirteen = 13;
    indexFourteen = 14;
    indexFifteen = 15;
    indexSixteen = 16;
    indexSeventeen = 17;
    indexEighteen = 18;
    indexNineteen = 19;
    indexTwenty = 20;
    indexTwentyOne = 21;
    indexTwentyTwo = 22;
    indexTwentyThree = 23;
    indexTwentyFour = 24;
    indexTwentyFive = 25;
    indexTwentySix = 26;
    indexTwentySeven = 27;
    indexTwentyEight = 28;
    indexTwentyNine = 29;
    indexThirty = 30;
    indexThirtyOne = 31;
  }
  
  public static HashMap<String, PointF> pointsToMap(ArrayList<PointF> points)
  {
    // A null or empty list gives null, while a non-empty but too short list throws instead. The
    // map holds the list's own PointF objects. Example: at i = 0, points.get(57) is stored under
    // "left_eye_bottom".
    if ((points != null) && (points.size() > 0))
    {
      HashMap map = new HashMap();
      int i = 0;
      while (i < landmarkIndices.length)
      {
        map.put(landmarkNames[i], points.get(landmarkIndices[i]));
        i += 1;
      }
      return map;
    }
    return null;
  }
  
  // writes the named points back into the array, scaled down by the given width and height
  public static boolean mapToPointArray(HashMap<String, PointF> map, PointF[] points, int width, int height)
  {
    // The map must hold every name in landmarkNames, or named.x throws NullPointerException.
    // Division is done in float, so a zero width gives infinite or NaN coordinates and no
    // exception; (300, 200) with width 600 and height 400 becomes (0.5, 0.5). Slots not listed in
    // landmarkIndices are left as they were.
    if ((points != null) && (points.length > 0) && (map != null) && (map.size() > 0))
    {
      int i = 0;
      while (i < landmarkNames.length)
      {
        PointF named = map.get(landmarkNames[i]);
        points[landmarkIndices[i]] = new PointF(named.x / width, named.y / height);
        i += 1;
      }
      return true;
    }
    return false;
  }
  
  public static boolean mapToPoints(HashMap<String, PointF> map, ArrayList<PointF> points)
  {
    if ((points != null) && (points.size() > 0) && (map != null) && (map.size() > 0))
    {
      int i = 0;
      while (i < landmarkNames.length)
      {
        // Stores the map's own PointF objects, and a name missing from the map puts null in its
        // slot; slots not listed keep their points.
        points.set(landmarkIndices[i], map.get(landmarkNames[i]));
        i += 1;
      }
      return true;
    }
    return false;
  }
}
