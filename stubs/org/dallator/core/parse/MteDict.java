package org.dallator.core.parse;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Stand-in for the dictionary/array node of the maker's plist parser (MteDict): a plain Java tree. A
 * dict node holds its entries by key, an array node by index; a leaf value is kept as its text
 * (true/false for booleans), a nested dict or array as another MteDict.
 */
public class MteDict {

    public enum DICT_TYPE {
        TYPE_DICT, TYPE_ARRAY
    }

    private final DICT_TYPE type;
    private final LinkedHashMap<String, Object> entries = new LinkedHashMap<>();
    private final ArrayList<Object> items = new ArrayList<>();

    MteDict(DICT_TYPE type) {
        this.type = type;
    }

    void put(String key, Object value) {
        entries.put(key, value);
    }

    void add(Object value) {
        items.add(value);
    }

    public DICT_TYPE type() {
        return type;
    }

    /** The number of entries of a dict, or of items of an array. */
    public int size() {
        return type == DICT_TYPE.TYPE_ARRAY ? items.size() : entries.size();
    }

    public Object objectForKey(String key) {
        return entries.get(key);
    }

    /** The item at index of an array, or the value of the index-th entry of a dict; null out of range. */
    public Object objectForIndex(int index) {
        if (type == DICT_TYPE.TYPE_ARRAY) {
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }
        if (index < 0 || index >= entries.size()) {
            return null;
        }
        return new ArrayList<>(entries.values()).get(index);
    }

    public String stringValueForKey(String key) {
        Object value = entries.get(key);
        return value instanceof String ? (String) value : null;
    }

    public int intValueForKey(String key) {
        String value = stringValueForKey(key);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return Math.round(floatValueForKey(key));
        }
    }

    public float floatValueForKey(String key) {
        String value = stringValueForKey(key);
        if (value == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public boolean booleanValueForKey(String key) {
        String value = stringValueForKey(key);
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "yes".equalsIgnoreCase(value.trim())
                || "1".equals(value.trim()));
    }
}
