package org.dallator.mtlab.MTAiInterface.common;

/**
 * Stand-in for the per-run module switches of the maker's native AI engine (MTAiEngineEnableOption): a plain holder.
 */
public class MTAiEngineEnableOption {
}
