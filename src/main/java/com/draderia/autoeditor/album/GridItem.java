/*
 * Album folder entry that reports four items and a default icon resource.
 */
package com.draderia.autoeditor.album;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * 文件夹（影集）数据
 *
 */
public class GridItem extends PhotoFolder {
    private int iconRes = R.drawable.aad;

    public GridItem(){
        count = 4;
    }

    public int getIconRes(){
        return iconRes;
    }
}
