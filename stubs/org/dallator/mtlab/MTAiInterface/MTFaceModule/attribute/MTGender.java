package org.dallator.mtlab.MTAiInterface.MTFaceModule.attribute;

/**
 * Stand-in for the gender attribute of the maker's native AI face module (MTGender): a plain holder
 * of the most likely class.
 */
public class MTGender {

    public int top;
}
