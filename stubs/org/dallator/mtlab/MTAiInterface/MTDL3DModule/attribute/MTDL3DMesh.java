package org.dallator.mtlab.MTAiInterface.MTDL3DModule.attribute;

/**
 * Stand-in for the mesh of the maker's native AI deep-learning 3D face module (MTDL3DMesh): a plain holder.
 */
public class MTDL3DMesh {

    public int nVertex;
    public float[] pVertices;
    public float[] pVerticesTexture;
    public int nTriangle;
    public short[] pTriangles;
}
