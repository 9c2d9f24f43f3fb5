package org.dallator.libmt3dface.data;

/**
 * Stand-in for the 2D mesh type of the maker's native 3D face library (MTFace2DMesh): a plain holder.
 */
public class MTFace2DMesh {
}
