package org.dallator.mtlab.MTAiInterface.MTFaceModule;

/**
 * Stand-in for the result of the maker's native AI face module (MTFaceResult): a plain holder.
 */
public class MTFaceResult {
}
