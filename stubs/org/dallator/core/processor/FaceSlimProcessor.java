package org.dallator.core.processor;

import android.graphics.PointF;

import org.dallator.core.types.NativeBitmap;

/**
 * Stand-in for the maker's native face reshaping processor (FaceSlimProcessor): with no engine it
 * leaves the image unchanged.
 */
public class FaceSlimProcessor {

    public static void renderProc(NativeBitmap bitmap, PointF from, PointF to, float radius, float modulus) {
    }
}
