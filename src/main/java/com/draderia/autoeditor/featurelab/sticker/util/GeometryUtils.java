package com.draderia.autoeditor.featurelab.sticker.util;

import android.graphics.RectF;

/**
 * Geometry helpers for stickers.
 */
public final class GeometryUtils {

    private GeometryUtils() {
    }

    /**
     * Sets rect to the bounding box of points, given as x, y pairs.
     */
    public static void pointsToRect(RectF rect, float[] points) {
        rect.set(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (int i = 0; i + 1 < points.length; i += 2) {
            rect.left = Math.min(rect.left, points[i]);
            rect.top = Math.min(rect.top, points[i + 1]);
            rect.right = Math.max(rect.right, points[i]);
            rect.bottom = Math.max(rect.bottom, points[i + 1]);
        }
    }
}
