package org.dallator.mtlab.MTAiInterface.MTFaceModule.attribute;

/**
 * Stand-in for the age attribute of the maker's native AI face module (MTAge): a plain holder.
 */
public class MTAge {

    public int value;
}
