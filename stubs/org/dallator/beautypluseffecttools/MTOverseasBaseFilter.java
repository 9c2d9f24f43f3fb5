package org.dallator.beautypluseffecttools;

/**
 * Stand-in for the base of the maker's native GL effect filters (MTOverseasBaseFilter): no shaders run; it draws nothing.
 */
public class MTOverseasBaseFilter {
}
