package org.dallator.mtlab.MTAiInterface.MTSegmentModule;

/**
 * Stand-in for the result of the maker's native AI segmentation module (MTSegmentResult): a plain
 * holder, one mask per kind.
 */
public class MTSegmentResult {

    public MTSegment halfBodySegment;
    public MTSegment hairSegment;
    public MTSegment skinSegment;
}
