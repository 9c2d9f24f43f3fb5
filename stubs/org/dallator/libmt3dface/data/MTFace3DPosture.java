package org.dallator.libmt3dface.data;

/**
 * Stand-in for the posture type of the maker's native 3D face library (MTFace3DPosture): a plain holder.
 */
public class MTFace3DPosture {
}
