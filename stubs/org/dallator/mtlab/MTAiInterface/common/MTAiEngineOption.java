package org.dallator.mtlab.MTAiInterface.common;

/**
 * Stand-in for the base of the module options of the maker's native AI engine (MTAiEngineOption): the
 * module's switch mask and the calls each module option answers.
 */
public abstract class MTAiEngineOption {

    /** The module's switch mask. */
    public long option;

    public abstract int detectorType();

    public abstract long getNativeInstance();

    public abstract void clearOption();

    public abstract void syncOption();
}
