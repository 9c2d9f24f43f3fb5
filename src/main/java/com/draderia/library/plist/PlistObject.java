package com.draderia.library.plist;

/**
 * One element of a property list: a dict, an array, a string or a number.
 */
public abstract class PlistObject {

    public PlistObject getObject() {
        return this;
    }

    /**
     * The number held by an integer or real element.
     */
    public int getValue() {
        throw new IllegalStateException("not a number: " + getClass().getSimpleName());
    }
}
