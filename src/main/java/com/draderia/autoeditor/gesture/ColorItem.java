/*
 * Holds one palette entry: a type code, a private copy of its RGB triple, an override triple that
 * starts at -1 per channel, and a selection flag.
 */
package com.draderia.autoeditor.gesture;

public class ColorItem {

    public int type;
    public int[] rgb;
    public int[] overrideRgb;
    public boolean selected;

    public ColorItem(int type, int[] rgb) {
        this.type = 0;
        this.rgb = new int[]{0, 0, 0};
        this.overrideRgb = new int[]{-1, -1, -1};
        this.selected = false;
        this.type = type;
        // Copies three channels, so the source array needs at least three values.
        for (int i = 0; i < this.rgb.length; i ++) {
            this.rgb[i] = rgb[i];
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setOverrideRgb(int[] rgb) {
        for (int i = 0; i < this.overrideRgb.length; i++) {
            this.overrideRgb[i] = rgb[i];
        }
    }
}
