package org.dallator.mtlab.MTAiInterface.MTFaceModule;

/**
 * Stand-in for one face result of the maker's native AI face module (MTFace): a plain holder.
 */
public class MTFace {
}
