package org.dallator.core.filtergl.facedata;

import android.util.SparseArray;

import org.dallator.core.types.FaceData;

/**
 * Stand-in for the face data of the maker's native GL filter SDK (MTFilterFaceDataJNI): a plain Java
 * holder of what the app sets, per face index.
 */
public class MTFilterFaceDataJNI {

    private int faceCount;
    private final SparseArray<float[]> rects = new SparseArray<>();
    private final SparseArray<float[]> landmarks = new SparseArray<>();

    public void setFaceCount(int count) {
        faceCount = count;
    }

    public void setFaceRect(int index, float left, float top, float right, float bottom) {
        rects.put(index, new float[]{left, top, right, bottom});
    }

    public void setPointCount2D(int index, int count) {
    }

    public void setFacialLandmark2D(int index, float[] points) {
        landmarks.put(index, points == null ? null : points.clone());
    }

    /** Copies the faces of a FaceData: count, bounds (left, top, right, bottom) and landmarks. */
    public void SetFaceDataFromNativeFace(FaceData faceData) {
        rects.clear();
        landmarks.clear();
        faceCount = faceData == null ? 0 : faceData.getFaceCount();
        for (int i = 0; i < faceCount; i++) {
            android.graphics.Rect rect = faceData.getFaceRect(i);
            setFaceRect(i, rect.left, rect.top, rect.right, rect.bottom);
            java.util.ArrayList<android.graphics.PointF> points = faceData.getFaceLandmark(i, 2);
            float[] values = new float[points.size() * 2];
            for (int j = 0; j < points.size(); j++) {
                values[j * 2] = points.get(j).x;
                values[j * 2 + 1] = points.get(j).y;
            }
            setFacialLandmark2D(i, values);
        }
    }
}
