package com.draderia.library.plist;

/**
 * A parsed property list; the root is the element inside the plist tag.
 */
public class PlistDocument {
    private PlistObject root;

    public PlistObject getRoot() {
        return root;
    }

    void setRoot(PlistObject root) {
        this.root = root;
    }
}
