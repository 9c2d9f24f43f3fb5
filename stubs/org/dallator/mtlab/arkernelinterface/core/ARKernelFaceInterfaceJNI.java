package org.dallator.mtlab.arkernelinterface.core;

import android.util.SparseArray;

/**
 * Stand-in for the face input of the maker's native AR kernel (ARKernelFaceInterfaceJNI): keeps the
 * count and the per-face values set.
 */
public class ARKernelFaceInterfaceJNI {

    private int faceCount;
    private final SparseArray<float[]> values = new SparseArray<>();
    private final SparseArray<float[]> landmarks = new SparseArray<>();

    public void setFaceCount(int count) {
        faceCount = count;
    }

    public void setFaceID(int index, int id) {
        face(index)[0] = id;
    }

    public void setFaceRect(int index, float left, float top, float width, float height) {
        float[] face = face(index);
        face[1] = left;
        face[2] = top;
        face[3] = width;
        face[4] = height;
    }

    public void setPointCount2D(int index, int count) {
        face(index)[5] = count;
    }

    public void setFacialLandmark2D(int index, float[] points) {
        landmarks.put(index, points);
    }

    public void setGender(int index, int gender) {
        face(index)[6] = gender;
    }

    public void setAge(int index, int age) {
        face(index)[7] = age;
    }

    private float[] face(int index) {
        float[] face = values.get(index);
        if (face == null) {
            face = new float[8];
            values.put(index, face);
        }
        return face;
    }
}
