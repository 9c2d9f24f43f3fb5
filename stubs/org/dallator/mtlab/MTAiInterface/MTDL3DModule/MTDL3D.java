package org.dallator.mtlab.MTAiInterface.MTDL3DModule;

/**
 * Stand-in for one result of the maker's native AI deep-learning 3D face module (MTDL3D): a plain holder.
 */
public class MTDL3D {
}
