/*
 * Holds one local album: its name, id, cover path, child count and photo ids; toString prints all
 * five fields.
 */
package com.draderia.autoeditor.gallery.album;

import java.util.ArrayList;
import java.util.List;

public class AlbumLocal {
    public int childCount;
    public String name;
    public String id;
    public String coverPath;
    /**
     * Starts as an empty list rather than null, so ids can be added directly.
     */
    public List<String> listIdPhoto = new ArrayList<>();

    @Override
    public String toString() {
        return "AlbumLocal{" +
                "childCount=" + childCount +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", listIdPhoto=" + listIdPhoto +
                '}';
    }
}
