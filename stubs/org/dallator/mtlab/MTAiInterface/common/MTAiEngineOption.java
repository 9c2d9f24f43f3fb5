package org.dallator.mtlab.MTAiInterface.common;

/**
 * Stand-in for the base of the module options of the maker's native AI engine (MTAiEngineOption).
 */
public class MTAiEngineOption {
}
