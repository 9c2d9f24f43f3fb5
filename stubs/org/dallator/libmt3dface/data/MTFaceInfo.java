package org.dallator.libmt3dface.data;

/**
 * Stand-in for the face info input of the maker's native 3D face library (MTFaceInfo): a plain holder.
 */
public class MTFaceInfo {
}
