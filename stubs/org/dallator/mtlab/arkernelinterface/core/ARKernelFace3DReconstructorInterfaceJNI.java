package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for the 3D face reconstruction input of the maker's native AR kernel
 * (ARKernelFace3DReconstructorInterfaceJNI): keeps the count; the native buffer addresses (always 0
 * here) are accepted.
 */
public class ARKernelFace3DReconstructorInterfaceJNI {

    private int faceCount;
    private boolean withoutCache;

    public void setFaceCount(int count) {
        faceCount = count;
    }

    public void setIsWithoutCache(boolean withoutCache) {
        this.withoutCache = withoutCache;
    }

    public void setFaceID(int index, int id) {
    }

    public void setHasFace3DReconstructorData(int index, boolean has) {
    }

    public void setMeshTriangleNum(int index, int count) {
    }

    public void setMeshTriangleWithoutLips(int index, int count) {
    }

    public void setMeshVertexNum(int index, int count) {
    }

    public void setReconstructVertexs(int index, long pointer) {
    }

    public void setTextureCoordinatesV1(int index, long pointer) {
    }

    public void setTextureCoordinatesV2(int index, long pointer) {
    }

    public void setTriangleIndex(int index, long pointer) {
    }

    public void setVertexNormals(int index, long pointer) {
    }

    public void setCameraParam(int index, long pointer) {
    }

    public void setMatToNDC(int index, long pointer) {
    }
}
