/*
 * Holds the trimmed text of a string, date or data element.
 */
package com.draderia.library.plist;

public class PlistString extends PlistObject {
    private final String text;

    public PlistString(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
