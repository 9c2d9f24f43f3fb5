package org.dallator.mtlab.arkernelinterface.core;

import android.util.SparseArray;

/**
 * Stand-in for the deep-learning 3D face input of the maker's native AR kernel
 * (ARKernelFaceDL3DReconstructorInterfaceJNI): keeps the count and copies of the meshes and matrices set.
 */
public class ARKernelFaceDL3DReconstructorInterfaceJNI {

    private int faceCount;
    private boolean withoutCache;
    private final SparseArray<Object[]> meshes = new SparseArray<>();
    private final SparseArray<float[][]> matrices = new SparseArray<>();

    public void setFaceCount(int count) {
        faceCount = count;
    }

    public void setIsWithoutCache(boolean withoutCache) {
        this.withoutCache = withoutCache;
    }

    public void setFaceID(int index, int id) {
    }

    public void setHasFaceDL3DReconstructorData(int index, boolean has) {
    }

    public void setMeshDataWithCopy(int index, int vertexCount, float[] vertices, float[] textureCoords, int triangleCount,
                                    short[] triangles) {
        meshes.put(index, new Object[]{copy(vertices), copy(textureCoords), triangles == null ? null : triangles.clone()});
    }

    public void setMatrixDataWithCopy(int index, float[] euler, float[] mvp, float[] rotation, float[] translation,
                                      float[] projection) {
        matrices.put(index, new float[][]{copy(euler), copy(mvp), copy(rotation), copy(translation), copy(projection)});
    }

    private static float[] copy(float[] values) {
        return values == null ? null : values.clone();
    }
}
