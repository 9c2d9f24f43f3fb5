package org.dallator.core.types;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Stand-in for the maker's face data holder (FaceData of its core SDK), which kept the faces found
 * by its native detector. Here a plain Java holder: one entry per face, in the coordinates of the
 * detection image (detect width x height); nothing fills it but the app's own converters.
 */
public class FaceData {

    public enum MTGender {
        UNDEFINE_GENDER(-1), FEMALE(0), MALE(1);

        public final int id;

        MTGender(int id) {
            this.id = id;
        }

        static MTGender of(int id) {
            for (MTGender gender : values()) {
                if (gender.id == id) {
                    return gender;
                }
            }
            return UNDEFINE_GENDER;
        }
    }

    public enum MTRace {
        UNDEFINE_SKIN_RACE(-1), WHITE_SKIN_RACE(0), YELLOW_SKIN_RACE(1), BLACK_SKIN_RACE(2);

        public final int id;

        MTRace(int id) {
            this.id = id;
        }

        static MTRace of(int id) {
            for (MTRace race : values()) {
                if (race.id == id) {
                    return race;
                }
            }
            return UNDEFINE_SKIN_RACE;
        }
    }

    private static final class Face {
        int id;
        RectF bounds;
        float[] landmarks;
        int gender;
        int age;
        int race;
    }

    private final ArrayList<Face> faces = new ArrayList<>();
    private int detectWidth;
    private int detectHeight;

    public FaceData() {
    }

    /** There is no native object behind this holder; the handle is 0. */
    public long nativeInstance() {
        return 0L;
    }

    /**
     * Adds one face: its bounds as left, top, width, height and its landmarks as x,y pairs, in
     * detection-image coordinates. The handle argument is not used.
     */
    public void addMTFaceFeatureToFaceData(long instance, int detectWidth, int detectHeight, int faceId,
                                           float left, float top, float width, float height, float[] landmarks,
                                           float roll, float yaw, float pitch, int gender, int age, int race) {
        this.detectWidth = detectWidth;
        this.detectHeight = detectHeight;
        Face face = new Face();
        face.id = faceId;
        face.bounds = new RectF(left, top, left + width, top + height);
        face.landmarks = landmarks == null ? new float[0] : landmarks.clone();
        face.gender = gender;
        face.age = age;
        face.race = race;
        faces.add(face);
    }

    public int getFaceCount() {
        return faces.size();
    }

    public int getDetectWidth() {
        return detectWidth;
    }

    public int getDetectHeight() {
        return detectHeight;
    }

    public void setDetectWidth(int detectWidth) {
        this.detectWidth = detectWidth;
    }

    public void setDetectHeight(int detectHeight) {
        this.detectHeight = detectHeight;
    }

    public int getFaceID(int index) {
        return faces.get(index).id;
    }

    public MTGender getGender(int index) {
        return MTGender.of(faces.get(index).gender);
    }

    public int getAge(int index) {
        return faces.get(index).age;
    }

    public MTRace getRace(int index) {
        return MTRace.of(faces.get(index).race);
    }

    /** The face bounds in detection-image pixels. */
    public Rect getFaceRect(int index) {
        RectF bounds = faces.get(index).bounds;
        return new Rect(Math.round(bounds.left), Math.round(bounds.top), Math.round(bounds.right), Math.round(bounds.bottom));
    }

    /** The face bounds scaled from the detection image to an image of width x height. */
    public Rect getFaceRect(int index, int width, int height) {
        RectF bounds = faces.get(index).bounds;
        float sx = scaleOf(width, detectWidth);
        float sy = scaleOf(height, detectHeight);
        return new Rect(Math.round(bounds.left * sx), Math.round(bounds.top * sy),
                Math.round(bounds.right * sx), Math.round(bounds.bottom * sy));
    }

    public ArrayList<Rect> getFaceRectList() {
        ArrayList<Rect> rects = new ArrayList<>();
        for (int i = 0; i < faces.size(); i++) {
            rects.add(getFaceRect(i));
        }
        return rects;
    }

    /** The face bounds as fractions of the detection image. */
    public RectF getNormalizedFaceRect(int index) {
        RectF bounds = faces.get(index).bounds;
        float sx = scaleOf(1, detectWidth);
        float sy = scaleOf(1, detectHeight);
        return new RectF(bounds.left * sx, bounds.top * sy, bounds.right * sx, bounds.bottom * sy);
    }

    /** The landmarks in detection-image pixels; this holder keeps one set, whatever the type asked. */
    public ArrayList<PointF> getFaceLandmark(int index, int type) {
        return landmarks(index, 1f, 1f);
    }

    /** The landmarks as fractions of the detection image. */
    public ArrayList<PointF> getFaceLandmarkRatio(int index, int type) {
        return landmarks(index, scaleOf(1, detectWidth), scaleOf(1, detectHeight));
    }

    /** Replaces the landmarks of a face with points given in an image of width x height. */
    public void setFaceLandmark(ArrayList<PointF> points, int index, int type, int width, int height) {
        float sx = scaleOf(detectWidth, width);
        float sy = scaleOf(detectHeight, height);
        float[] landmarks = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            landmarks[i * 2] = points.get(i).x * sx;
            landmarks[i * 2 + 1] = points.get(i).y * sy;
        }
        faces.get(index).landmarks = landmarks;
    }

    private ArrayList<PointF> landmarks(int index, float sx, float sy) {
        float[] landmarks = faces.get(index).landmarks;
        ArrayList<PointF> points = new ArrayList<>(landmarks.length / 2);
        for (int i = 0; i + 1 < landmarks.length; i += 2) {
            points.add(new PointF(landmarks[i] * sx, landmarks[i + 1] * sy));
        }
        return points;
    }

    private static float scaleOf(int to, int from) {
        return from > 0 ? (float) to / from : 1f;
    }
}
