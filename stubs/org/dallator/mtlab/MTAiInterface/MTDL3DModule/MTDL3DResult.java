package org.dallator.mtlab.MTAiInterface.MTDL3DModule;

/**
 * Stand-in for the result of the maker's native AI deep-learning 3D face module (MTDL3DResult): a plain holder.
 */
public class MTDL3DResult {

    public MTDL3D[] dl3ds;
}
