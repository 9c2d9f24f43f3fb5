package org.dallator.mtlab.MTAiInterface;

/**
 * Stand-in for the result of the maker's native AI engine (MTAiEngineResult): a plain holder, one field per module.
 */
public class MTAiEngineResult {
}
