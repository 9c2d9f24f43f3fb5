package org.dallator.libmt3dface.data;

/**
 * Stand-in for the 3D mesh type of the maker's native 3D face library (MTFace3DMesh): a plain holder.
 */
public class MTFace3DMesh {
}
