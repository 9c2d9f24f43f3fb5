package org.dallator.mtlab.MTAiInterface.MT3DFaceModule.attribute;

/**
 * Stand-in for the 2D mesh of the maker's native AI 3D face module (MTFace2DMesh): a plain holder.
 */
public class MTFace2DMesh {
}
