package org.dallator.core;

/**
 * Stand-in for the filter type constants of the maker's filter SDK (MTFilterType).
 */
public class MTFilterType {
}
