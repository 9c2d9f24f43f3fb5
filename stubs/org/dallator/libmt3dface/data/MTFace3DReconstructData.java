package org.dallator.libmt3dface.data;

/**
 * Stand-in for the reconstruction data of the maker's native 3D face library (MTFace3DReconstructData): a plain holder.
 */
public class MTFace3DReconstructData {
}
