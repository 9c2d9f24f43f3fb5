/*
 * Receives a picked pixel's color, or a color's matched position, possibly null.
 */
package com.draderia.autoeditor.gesture;

public interface ColorPickListener {
    void onColorPicked(int[] rgb);
    void onPositionMatched(int[] pos);
}
