package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for the 2D face reconstruction input of the maker's native AR kernel
 * (ARKernelFace2DReconstructorInterfaceJNI): keeps the count and type; the native buffer addresses
 * (always 0 here) are accepted.
 */
public class ARKernelFace2DReconstructorInterfaceJNI {

    private int faceCount;
    private int type;

    public void setFaceCount(int count) {
        faceCount = count;
    }

    public void setFace2DReconstructorType(int type) {
        this.type = type;
    }

    public void setFaceID(int index, int id) {
    }

    public void setReconstructVertexs(int index, long pointer) {
    }

    public void setReconstructTextureCoordinates(int index, long pointer) {
    }

    public void setReconstructStandTextureCoordinates(int index, long pointer) {
    }

    public void setVertexNum(int index, int count) {
    }

    public void setReconstructTriangleIndex(int index, long pointer) {
    }

    public void setTriangleNum(int index, int count) {
    }
}
