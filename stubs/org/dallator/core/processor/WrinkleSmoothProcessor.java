package org.dallator.core.processor;

import android.graphics.Bitmap;

import org.dallator.core.types.NativeBitmap;

/**
 * Stand-in for the maker's native wrinkle smoothing processor (WrinkleSmoothProcessor): with no model
 * it leaves the image unchanged.
 */
public class WrinkleSmoothProcessor {

    public static void wrinkleSmooth(NativeBitmap bitmap, Bitmap mask, int level) {
    }
}
