package org.dallator.core.processor;

import android.graphics.Bitmap;

import org.dallator.core.types.NativeBitmap;

/**
 * Stand-in for the maker's native object eraser (MteEliminatePenProcessor): with no model it leaves
 * the image unchanged.
 */
public class MteEliminatePenProcessor {

    public static void eliminatePen(NativeBitmap bitmap, Bitmap mask) {
    }
}
