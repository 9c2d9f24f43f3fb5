package org.dallator.library.camera.util;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Rectangle helpers for mapping between sensor and view coordinates.
 */
public class GeometryUtils {

    /**
     * Writes into dst the rectangle src turned by degree (clockwise) about its own center.
     */
    public static void rotateRect(int degree, RectF src, RectF dst) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, src.centerX(), src.centerY());
        dst.set(src);
        matrix.mapRect(dst);
    }
}
