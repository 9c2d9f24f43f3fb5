package org.dallator.mtlab.MTAiInterface.common;

/**
 * Stand-in for the image type of the maker's native AI engine (MTAiEngineImage): pixels kept in a Java byte buffer.
 */
public class MTAiEngineImage {
}
