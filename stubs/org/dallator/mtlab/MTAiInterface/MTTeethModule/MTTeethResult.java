package org.dallator.mtlab.MTAiInterface.MTTeethModule;

/**
 * Stand-in for the result of the maker's native AI teeth module (MTTeethResult): a plain holder.
 */
public class MTTeethResult {
}
