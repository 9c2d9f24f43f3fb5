package org.dallator.mtlab.MTAiInterface.MTDL3DModule;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

/**
 * Stand-in for the options of the maker's native AI deep-learning 3D face module (MTDL3DOption): a
 * plain holder.
 */
public class MTDL3DOption extends MTAiEngineOption {

    public int DL3DSpeed;

    @Override
    public int detectorType() {
        return 24;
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
