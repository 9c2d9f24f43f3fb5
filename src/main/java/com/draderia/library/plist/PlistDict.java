/*
 * Holds a property list dict in insertion order, and a repeated key replaces the earlier value.
 * The typed getters cast without any check, so a missing key gives null and an element of another
 * type throws ClassCastException.
 */
package com.draderia.library.plist;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlistDict extends PlistObject {
    private final Map<String, PlistObject> entries = new LinkedHashMap<>();

    public void put(String key, PlistObject value) {
        entries.put(key, value);
    }

    public PlistObject get(String key) {
        return entries.get(key);
    }

    public PlistArray getArray(String key) {
        return (PlistArray) entries.get(key);
    }

    public PlistString getString(String key) {
        return (PlistString) entries.get(key);
    }

    public PlistInteger getInteger(String key) {
        return (PlistInteger) entries.get(key);
    }
}
