package org.dallator.mtlab.MTAiInterface.MTFaceModule;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

/**
 * Stand-in for the options of the maker's native AI face module (MTFaceOption): a plain holder.
 */
public class MTFaceOption extends MTAiEngineOption {

    public int mode;
    public int maxFaceNum;
    /** Whether detection runs asynchronously. */
    public boolean asyncFd;

    @Override
    public int detectorType() {
        return 0;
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
