/*
 * Reports selection, brush size, position, drag and cancel events; only onColorSample returns a
 * value, a boolean.
 */
package com.draderia.autoeditor.gesture;

public interface TuneActionListener {
    void onSelectedChanged(boolean selected);

    void onBrushSizeChanged(int size);

    void onPositionChanged(int x, int y);

    boolean onColorSample(int[] rgba);

    void onDragged(int dx, int dy);

    void onCancel();
}
