package org.dallator.mtlab.MTAiInterface.MTFaceModule;

/**
 * Stand-in for the options of the maker's native AI face module (MTFaceOption).
 */
public class MTFaceOption {
}
