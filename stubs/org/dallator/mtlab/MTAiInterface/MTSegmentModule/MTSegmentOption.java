package org.dallator.mtlab.MTAiInterface.MTSegmentModule;

/**
 * Stand-in for the options of the maker's native AI segmentation module (MTSegmentOption).
 */
public class MTSegmentOption {
}
