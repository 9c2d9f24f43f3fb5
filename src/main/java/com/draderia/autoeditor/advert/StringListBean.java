/*
 * Serializable wrapper that copies the given strings into its own list; the constructor leaves
 * count at 0.
 */
package com.draderia.autoeditor.advert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StringListBean implements Serializable {
    public ArrayList<String> items;
    public int count;

    /**
     * A null list throws from addAll.
     */
    public StringListBean(List<String> imgPaths){
        this.items = new ArrayList<>();
        this.items.addAll(imgPaths);
    }

}
