package org.dallator.mtlab.MTAiInterface.MT3DFaceModule.attribute;

/**
 * Stand-in for the reconstruction data of the maker's native AI 3D face module (MTFace3DReconstructData): a plain holder.
 */
public class MTFace3DReconstructData {
}
