/*
 * Each setter creates the face entry on first use, so any index works; rects, landmarks and
 * visibility are copied, and the face count is kept apart from the entries.
 */
package org.dallator.core;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

/**
 * Stand-in for the face data of the maker's real-time beauty engine (MTRtEffectFaceData): a plain Java
 * holder of what the app sets, per face index.
 */
public class MTRtEffectFaceData {

    public enum RtEffectGender {
        UNDEFINE_GENDER, FEMALE, MALE
    }

    public enum RtEffectRace {
        UNDEFINE_SKIN_RACE, WHITE_SKIN_RACE, YELLOW_SKIN_RACE, BLACK_SKIN_RACE
    }

    private static final class Face {
        int id;
        RectF rect;
        PointF[] landmarks;
        float[] visible;
        RtEffectGender gender = RtEffectGender.UNDEFINE_GENDER;
        RtEffectRace race = RtEffectRace.UNDEFINE_SKIN_RACE;
        int age;
    }

    private final SparseArray<Face> faces = new SparseArray<>();
    private int faceCount;
    private int detectWidth;
    private int detectHeight;

    public void setFaceCount(int count) {
        faceCount = count;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public void setDetectSize(int width, int height) {
        detectWidth = width;
        detectHeight = height;
    }

    public void setFaceID(int index, int id) {
        face(index).id = id;
    }

    public void setFaceRect(int index, RectF rect) {
        face(index).rect = rect == null ? null : new RectF(rect);
    }

    public void setFaceLandmark2D(PointF[] points, int index) {
        face(index).landmarks = points == null ? null : points.clone();
    }

    public void setFaceLandmark2DVisible(float[] visible, int index) {
        face(index).visible = visible == null ? null : visible.clone();
    }

    public void setGender(int index, RtEffectGender gender) {
        face(index).gender = gender;
    }

    public void setRace(int index, RtEffectRace race) {
        face(index).race = race;
    }

    public void setAge(int index, int age) {
        face(index).age = age;
    }

    private Face face(int index) {
        Face face = faces.get(index);
        if (face == null) {
            face = new Face();
            faces.put(index, face);
        }
        return face;
    }
}
