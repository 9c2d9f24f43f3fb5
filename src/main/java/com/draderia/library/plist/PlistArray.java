/*
 * Holds a property list array's elements in document order; get throws IndexOutOfBoundsException
 * for an index outside 0 to size() - 1.
 */
package com.draderia.library.plist;

import java.util.ArrayList;
import java.util.List;

public class PlistArray extends PlistObject {
    private final List<PlistObject> items = new ArrayList<>();

    public void add(PlistObject item) {
        items.add(item);
    }

    public int size() {
        return items.size();
    }

    public PlistObject get(int index) {
        return items.get(index);
    }
}
