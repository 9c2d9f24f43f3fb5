/*
 * Copies face-detection results into the effect engine's face structure, or into a native filter
 * face object, one face index at a time. One path starts from an already built face data object:
 * fillNewEffectFaceData allocates a fresh target and delegates to fillEffectFaceData, which copies
 * count, detect size, IDs, normalized rects, ratio landmarks, gender, age and race, then hands the
 * result to the render if one is given. fillEffectFaceDataFromResult fills the same structure from
 * a raw detection result, turning integer top-class codes into gender and race enums.
 * pushFaceResultToJni flattens each face's rect and landmark points into the native object.
 */
package com.draderia.autoeditor.camera;

import android.graphics.PointF;

import java.util.ArrayList;

import org.dallator.core.MTRtEffectFaceData;
import org.dallator.core.MTRtEffectRender;
import org.dallator.core.filtergl.facedata.MTFilterFaceDataJNI;
import org.dallator.core.types.FaceData;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFace;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * 人脸数据转换器
 */
public class FaceDataConverter {

    /**
     * Does nothing when either data object is null; a null render still leaves dstFaceData filled
     * for the caller.
     */
    public static void fillEffectFaceData(FaceData srcFaceData, MTRtEffectFaceData dstFaceData,
                                          MTRtEffectRender render) {
        if (srcFaceData == null) return;
        if (dstFaceData == null) return;

        // The count is set before the loop, which then writes indices 0 to count-1 of the target.
        dstFaceData.setFaceCount(srcFaceData.getFaceCount()); //人脸个数
        dstFaceData.setDetectSize(srcFaceData.getDetectWidth(), srcFaceData.getDetectHeight());//设置人脸检测图像宽高

        for (int i = 0; i < srcFaceData.getFaceCount(); i++) {
            dstFaceData.setFaceID(i, srcFaceData.getFaceID(i)); //设置人脸ID
            dstFaceData.setFaceRect(i, srcFaceData.getNormalizedFaceRect(i));

            //人脸关键点
            ArrayList<PointF> ratioPoints = srcFaceData.getFaceLandmarkRatio(i, 2);
            // The array is sized to the list, so toArray fills and returns this same array.
            PointF[] landmarkArray = new PointF[ratioPoints.size()];
            dstFaceData.setFaceLandmark2D(ratioPoints.toArray(landmarkArray), i);

            //性别
            FaceData.MTGender srcGender = srcFaceData.getGender(i);
            MTRtEffectFaceData.RtEffectGender dstGender;
            // Any value other than FEMALE or MALE, including null, maps to UNDEFINE_GENDER.
            if (srcGender == FaceData.MTGender.FEMALE) {
                dstGender = MTRtEffectFaceData.RtEffectGender.FEMALE;

            } else if (srcGender == FaceData.MTGender.MALE) {
                dstGender = MTRtEffectFaceData.RtEffectGender.MALE;
            } else {
                dstGender = MTRtEffectFaceData.RtEffectGender.UNDEFINE_GENDER;
            }
            dstFaceData.setGender(i, dstGender);

            //设置年龄
            int age = srcFaceData.getAge(i);
            // An age of 0 is not written, so the target keeps whatever age it already held for
            // this index.
            if (age != 0) {
                dstFaceData.setAge(i, age);
            }

            //人种
            FaceData.MTRace srcRace = srcFaceData.getRace(i);
            MTRtEffectFaceData.RtEffectRace dstRace;
            // Any race outside the three known values, including null, maps to UNDEFINE_SKIN_RACE.
            if (srcRace == FaceData.MTRace.YELLOW_SKIN_RACE) {
                dstRace = MTRtEffectFaceData.RtEffectRace.YELLOW_SKIN_RACE;

            } else if (srcRace == FaceData.MTRace.BLACK_SKIN_RACE) {
                dstRace = MTRtEffectFaceData.RtEffectRace.BLACK_SKIN_RACE;

            } else if (srcRace == FaceData.MTRace.WHITE_SKIN_RACE) {
                dstRace = MTRtEffectFaceData.RtEffectRace.WHITE_SKIN_RACE;

            } else {
                dstRace = MTRtEffectFaceData.RtEffectRace.UNDEFINE_SKIN_RACE;
            }
            dstFaceData.setRace(i, dstRace);
        }

        if (render != null) {
            render.setFaceData(dstFaceData);
        }
    }

    /**
     * Each call builds a new target, so the render is the only place the filled data ends up.
     */
    public static void fillNewEffectFaceData(FaceData srcData, MTRtEffectRender render) {
        if (srcData == null) return;

        MTRtEffectFaceData dstData = new MTRtEffectFaceData();
        fillEffectFaceData(srcData, dstData, render);
    }

    /**
     * 从 MTFaceResult  填充 MTRtEffectFaceData 结构
     */
    public static void fillEffectFaceDataFromResult(MTFaceResult faceResult, MTRtEffectFaceData faceData) {
        if (faceData == null) {
            return;
        }

        // A null result or null faces array resets the count to 0, so a reused structure reports
        // no faces instead of keeping earlier ones.
        if ((faceResult == null) || (faceResult.faces == null)) {
            faceData.setFaceCount(0);
            return;
        }

        faceData.setFaceCount(faceResult.faces.length);
        faceData.setDetectSize(faceResult.size.width, faceResult.size.height); //人脸检测结果的图片宽高

        for (int i = 0; i < faceResult.faces.length; i++) {
            faceData.setFaceID(i, faceResult.faces[i].ID); //人脸ID
            faceData.setFaceRect(i, faceResult.faces[i].faceBounds);
            faceData.setFaceLandmark2D(faceResult.faces[i].facePoints, i);

            if (faceResult.faces[i].gender != null) {
                int gender = faceResult.faces[i].gender.top;
                MTRtEffectFaceData.RtEffectGender faceGender;
                // Top code 0 becomes FEMALE, 1 becomes MALE, anything else UNDEFINE_GENDER; a null
                // gender leaves this face's gender unset.
                if (gender == 0) {
                    faceGender = MTRtEffectFaceData.RtEffectGender.FEMALE;

                } else if (gender == 1) {
                    faceGender = MTRtEffectFaceData.RtEffectGender.MALE;

                } else {
                    faceGender = MTRtEffectFaceData.RtEffectGender.UNDEFINE_GENDER;
                }
                faceData.setGender(i, faceGender);
            }
            if (faceResult.faces[i].visibility != null) {
                faceData.setFaceLandmark2DVisible(faceResult.faces[i].visibility, i);
            }
            // Unlike fillEffectFaceData, age is always written here, as 0 when the result has no
            // age.
            faceData.setAge(i, faceResult.faces[i].age != null ? faceResult.faces[i].age.value : 0);
            if (faceResult.faces[i].race != null) {
                int race = faceResult.faces[i].race.top;
                MTRtEffectFaceData.RtEffectRace faceRace;
                // Top code 1 maps to yellow, 2 to black and 0 to white; for example, a top of 2
                // gives BLACK_SKIN_RACE, and 5 gives UNDEFINE_SKIN_RACE.
                if (race == 1) {
                    faceRace = MTRtEffectFaceData.RtEffectRace.YELLOW_SKIN_RACE;

                } else if (race == 2) {
                    faceRace = MTRtEffectFaceData.RtEffectRace.BLACK_SKIN_RACE;

                } else if (race == 0) {
                    faceRace = MTRtEffectFaceData.RtEffectRace.WHITE_SKIN_RACE;

                } else {
                    faceRace = MTRtEffectFaceData.RtEffectRace.UNDEFINE_SKIN_RACE;
                }
                faceData.setRace(i, faceRace);
            }
        }
    }

    public static void pushFaceResultToJni(MTFaceResult faceResult, MTFilterFaceDataJNI faceDataJni) {
        // With a null result or faces array nothing is written, so the native count stays as it
        // was rather than dropping to 0.
        if (faceResult != null && faceResult.faces != null) {
            faceDataJni.setFaceCount(faceResult.faces.length);

            for (int i = 0; i < faceResult.faces.length; i++) {
                MTFace mtFaceObj = faceResult.faces[i];
                faceDataJni.setFaceRect(i, mtFaceObj.faceBounds.left, mtFaceObj.faceBounds.top,
                        mtFaceObj.faceBounds.right, mtFaceObj.faceBounds.bottom);

                faceDataJni.setPointCount2D(i, mtFaceObj.facePoints.length);
                // Points are packed as interleaved x,y pairs: 3 points give a length-6 array, with
                // point 1 at indices 2 and 3.
                float[] points2d = new float[mtFaceObj.facePoints.length * 2];
                for (int j = 0; j < mtFaceObj.facePoints.length; j++) {
                    points2d[2 * j + 0] = mtFaceObj.facePoints[j].x;
                    points2d[2 * j + 1] = mtFaceObj.facePoints[j].y;
                }
                faceDataJni.setFacialLandmark2D(i, points2d);
            }
        }
    }


}
