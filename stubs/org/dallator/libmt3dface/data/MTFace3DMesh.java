package org.dallator.libmt3dface.data;

/**
 * Stand-in for the 3D face mesh of the maker's native 3D face library (MTFace3DMesh): a plain holder of
 * the vertex count and of the native buffer addresses (0: none) that the library would fill.
 */
public class MTFace3DMesh implements Cloneable {

    public int nVertex;
    public int nTriangle;
    public long ptrTextureCoordinates;
    public long ptrReconstructVertexs;
    public long ptrTriangleIndex;
    public long ptrVertexNormals;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
