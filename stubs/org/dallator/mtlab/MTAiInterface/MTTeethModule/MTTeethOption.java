package org.dallator.mtlab.MTAiInterface.MTTeethModule;

/**
 * Stand-in for the options of the maker's native AI teeth module (MTTeethOption).
 */
public class MTTeethOption {
}
