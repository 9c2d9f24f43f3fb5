package org.dallator.mtlab.MTAiInterface.common;

/**
 * Stand-in for the size type of the maker's native AI engine (MTAiEngineSize).
 */
public class MTAiEngineSize {

    public int width;
    public int height;

    public MTAiEngineSize() {
    }

    public MTAiEngineSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
