package org.dallator.mtlab.MTAiInterface.MTDL3DModule.attribute;

/**
 * Stand-in for the net output of the maker's native AI deep-learning 3D face module (MTDL3DNet): a plain holder.
 */
public class MTDL3DNet {
}
