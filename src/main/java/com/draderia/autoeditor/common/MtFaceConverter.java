/*
 * Converts a face detection result into a FaceData. It copies the frame size and, for each face,
 * its bounds, landmarks, angles, gender and age, either as pixels or divided by the frame width
 * and height. The toFaceData overloads build a new FaceData in pixel form. fillFaceData can reuse
 * a given instance and, when given an MTRtEffectFaceData, also passes each face's landmark
 * visibility to it.
 */
package com.draderia.autoeditor.common;

import org.dallator.core.MTRtEffectFaceData;
import org.dallator.core.types.FaceData;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFace;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MtFaceConverter {

    public static FaceData toFaceData(MTFaceResult faceResult) {
        return toFaceData(faceResult, null);
    }

    /**
     * Returns null for a null result, unlike fillFaceData, which always returns a FaceData.
     */
    public static FaceData toFaceData(MTFaceResult faceResult, MTRtEffectFaceData faceDataObject) {
        if (faceResult == null) {
            return null;
        }
        FaceData result = new FaceData();
        return fillFaceData(faceResult, result, faceDataObject, false);
    }

    public static FaceData fillFaceData(MTFaceResult faceResult, FaceData faceData, MTRtEffectFaceData faceDataObject,
                                        boolean isNormalize){
        // Reuses the caller's instance when one is given, so a null or face-less result still
        // yields a FaceData, with nothing added by this call.
        if (faceData == null) {
            faceData = new FaceData();
        }
        if (faceResult == null || faceResult.faces == null) {
            return faceData;
        }
        // size is read unconditionally once faces is non-null, so a result with faces must carry
        // it; normalizing also needs both dimensions to be nonzero.
        MTAiEngineSize size = faceResult.size;
        int detectWidth = size.width;
        int detectHeight = size.height;
        faceData.setDetectWidth(detectWidth);
        faceData.setDetectHeight(detectHeight);
        for (int faceIndex = 0; faceIndex < faceResult.faces.length; ++faceIndex) {
            MTFace face = faceResult.faces[faceIndex];
            // Race stays undefined for every face. Gender is FEMALE when top is 0 and MALE for any
            // other value, and age is -1 when absent.
            FaceData.MTGender gender = FaceData.MTGender.UNDEFINE_GENDER;
            FaceData.MTRace race = FaceData.MTRace.UNDEFINE_SKIN_RACE;
            if (face.gender != null) {
                gender = face.gender.top == 0 ? FaceData.MTGender.FEMALE : FaceData.MTGender.MALE;
            }
            int age = -1;
            if (face.age != null) {
                age = face.age.value;
            }
            // Visibility goes to the effect data at the same index the face has in the result.
            if(faceDataObject != null && face.visibility != null){
                faceDataObject.setFaceLandmark2DVisible(face.visibility, faceIndex);
            }
            // Landmarks are interleaved as x then y, so point 3 lands at indices 6 and 7.
            float []landmarks = new float[2 * face.facePoints.length];
            for (int i = 0; i < face.facePoints.length; ++i) {
                if(isNormalize){
                    landmarks[i * 2] = face.facePoints[i].x / detectWidth;
                    landmarks[i * 2 + 1] = face.facePoints[i].y / detectHeight;
                }else{
                    landmarks[i * 2] = face.facePoints[i].x;
                    landmarks[i * 2 + 1] = face.facePoints[i].y;
                }
            }
            // Bounds follow the same mode as the landmarks: left and width are divided by
            // detectWidth, top and height by detectHeight, otherwise pixel values are used; ID,
            // angles, gender, age and race pass through unchanged.
            if(isNormalize){
                faceData.addMTFaceFeatureToFaceData(faceData.nativeInstance(),
                        detectWidth, detectHeight, face.ID,
                        face.faceBounds.left / detectWidth,
                        face.faceBounds.top / detectHeight,
                        face.faceBounds.width() / detectWidth,
                        face.faceBounds.height() / detectHeight,
                        landmarks,
                        face.rollAngle,
                        face.yawAngle,
                        face.pitchAngle,
                        gender.id,
                        age,
                        race.id);
            }else{
                faceData.addMTFaceFeatureToFaceData(faceData.nativeInstance(),
                        detectWidth, detectHeight, face.ID,
                        face.faceBounds.left,
                        face.faceBounds.top,
                        face.faceBounds.width(),
                        face.faceBounds.height(),
                        landmarks,
                        face.rollAngle,
                        face.yawAngle,
                        face.pitchAngle,
                        gender.id,
                        age,
                        race.id);
            }
        }
        return faceData;
    }

}
