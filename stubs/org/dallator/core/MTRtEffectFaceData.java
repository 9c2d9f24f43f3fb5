package org.dallator.core;

/**
 * Stand-in for the face data of the maker's real-time beauty engine (MTRtEffectFaceData): a plain Java holder of what the app sets.
 */
public class MTRtEffectFaceData {
}
