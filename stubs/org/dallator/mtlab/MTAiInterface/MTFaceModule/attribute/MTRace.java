package org.dallator.mtlab.MTAiInterface.MTFaceModule.attribute;

/**
 * Stand-in for the race attribute of the maker's native AI face module (MTRace): a plain holder of the
 * most likely class.
 */
public class MTRace {

    public int top;
}
