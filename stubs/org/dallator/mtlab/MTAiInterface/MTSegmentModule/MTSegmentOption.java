package org.dallator.mtlab.MTAiInterface.MTSegmentModule;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

/**
 * Stand-in for the options of the maker's native AI segmentation module (MTSegmentOption): a plain holder.
 */
public class MTSegmentOption extends MTAiEngineOption {

    public int mode;
    public int maskWidth;
    public int maskHeight;

    @Override
    public int detectorType() {
        return 4;
    }

    /** There is no native option object; the handle is 0. */
    @Override
    public long getNativeInstance() {
        return 0L;
    }

    @Override
    public void clearOption() {
        option = 0;
    }

    /** The mask lives in the Java field only; there is nothing to push. */
    @Override
    public void syncOption() {
    }
}
