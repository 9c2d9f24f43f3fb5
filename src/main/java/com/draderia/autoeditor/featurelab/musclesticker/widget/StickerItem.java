/*
 * Holds per-item state for one layer: a level, an index, a magic filter bean, an optional
 * background mask and mask bitmap, and an enabled flag.
 */
package com.draderia.autoeditor.featurelab.musclesticker.widget;

import android.graphics.Bitmap;

import com.draderia.autoeditor.edit.tools.background.bean.BackgroundMagicFilterBean;
import com.draderia.autoeditor.edit.tools.background.bean.BackgroundMask;

public class StickerItem {
    private boolean enabled;

    public final int level;
    public BackgroundMagicFilterBean magicFilter;
    public BackgroundMask background;
    public Bitmap maskBitmap;
    public final int index;

    public StickerItem(int type, int index) {
        this.index = type;
        this.level = index;
        this.magicFilter = new BackgroundMagicFilterBean(type, true);
        this.enabled = true;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Replacing the filter bean also clears enabled, which the constructor sets to true.
     */
    public void setMagicFilter(BackgroundMagicFilterBean magicFilterBean) {
        magicFilter = magicFilterBean;
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
