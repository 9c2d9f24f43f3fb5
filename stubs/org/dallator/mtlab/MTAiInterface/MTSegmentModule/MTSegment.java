package org.dallator.mtlab.MTAiInterface.MTSegmentModule;

/**
 * Stand-in for one mask of the maker's native AI segmentation module (MTSegment): a plain holder of
 * one byte per pixel and its size.
 */
public class MTSegment {

    public byte[] maskData;
    public int width;
    public int height;
}
