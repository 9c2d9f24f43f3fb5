package org.dallator.beautypluseffecttools;

/**
 * Stand-in for the maker's native facial occlusion checks (MTOSFacialRegionHide): with no model, nothing is found occluded.
 */
public class MTOSFacialRegionHide {
}
