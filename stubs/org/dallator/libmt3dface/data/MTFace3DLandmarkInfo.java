package org.dallator.libmt3dface.data;

/**
 * Stand-in for the landmark info of the maker's native 3D face library (MTFace3DLandmarkInfo): a plain holder.
 */
public class MTFace3DLandmarkInfo {
}
