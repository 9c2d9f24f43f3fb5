package org.dallator.libmt3dface.data;

/**
 * Stand-in for the 2D face mesh of the maker's native 3D face library (MTFace2DMesh): a plain holder of
 * the counts and of the native buffer addresses (0: none) that the library would fill.
 */
public class MTFace2DMesh implements Cloneable {

    public int nVertex;
    public int nTriangle;
    public long ptrVertexs;
    public long ptrTextureCoordinates;
    public long ptrTriangleIndex;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
