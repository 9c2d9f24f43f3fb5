/*
 * Holds detection layout state: a bounding Rect with its cached size, an Outline, and ten Slot
 * entries created in the constructor.
 */
package com.draderia.autoeditor.artracking;

import android.graphics.Rect;

public class DetectLayout {

    private int width;

    private int height;

    private Rect bounds;

    private Outline outline;

    private Slot[] slots = new Slot[10];

    public DetectLayout() {
        for (int i = 0; i < 10; i++) {
            slots[i] = new Slot();
        }
    }

    public void setBounds(Rect bounds) {
        // Size is read once here, so later edits to the same Rect do not update width or height.
        this.bounds = bounds;
        this.width = bounds.width();
        this.height = bounds.height();
    }

    public void setOutline(Outline outline) {
        this.outline = outline;
    }

    private class Slot {

        public Slot() {

        }

    }

}
