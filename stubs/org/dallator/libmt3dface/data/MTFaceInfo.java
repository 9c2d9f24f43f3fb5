package org.dallator.libmt3dface.data;

/**
 * Stand-in for the per-face input of the maker's native 3D face library (MTFaceInfo): a plain holder.
 */
public class MTFaceInfo {

    /** 2D landmarks as x,y pairs. */
    public float[] Face2DPoints;
    public int FaceID;
    public int FaceWidth;
    public int FaceHeight;
}
