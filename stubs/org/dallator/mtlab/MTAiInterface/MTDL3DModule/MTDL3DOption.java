package org.dallator.mtlab.MTAiInterface.MTDL3DModule;

/**
 * Stand-in for the options of the maker's native AI deep-learning 3D face module (MTDL3DOption).
 */
public class MTDL3DOption {
}
