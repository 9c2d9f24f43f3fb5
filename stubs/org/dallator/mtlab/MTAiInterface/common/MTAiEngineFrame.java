package org.dallator.mtlab.MTAiInterface.common;

/**
 * Stand-in for the input frame of the maker's native AI engine (MTAiEngineFrame): a plain holder.
 */
public class MTAiEngineFrame {

    public MTAiEngineImage colorImage;
    public boolean firstFrame;
    public boolean captureFrame;
    public int frameTextureID;
}
