package org.dallator.mtlab.MTAiInterface.MTTeethModule;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

/**
 * Stand-in for the options of the maker's native AI teeth module (MTTeethOption): a plain holder.
 */
public class MTTeethOption extends MTAiEngineOption {

    public float fDownThreshold;
    public float fUpThreshold;
    public int[] nStrengths;

    @Override
    public int detectorType() {
        return 26;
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
