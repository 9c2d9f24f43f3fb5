package org.dallator.mtlab.MTAiInterface.common;

/**
 * Stand-in for the size type of the maker's native AI engine (MTAiEngineSize).
 */
public class MTAiEngineSize {
}
