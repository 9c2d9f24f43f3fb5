package org.dallator.mtlab.MTAiInterface.MTSegmentModule;

/**
 * Stand-in for the result of the maker's native AI segmentation module (MTSegmentResult): a plain holder.
 */
public class MTSegmentResult {
}
