package org.dallator.mtlab.MTAiInterface.common;

/**
 * Stand-in for the native-call helper of the maker's AI engine (MTAiEngineNativeBase).
 */
public class MTAiEngineNativeBase {
}
