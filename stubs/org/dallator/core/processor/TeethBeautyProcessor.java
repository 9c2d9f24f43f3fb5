package org.dallator.core.processor;

import org.dallator.core.types.NativeBitmap;

/**
 * Stand-in for the maker's native teeth whitening processor (TeethBeautyProcessor): with no model it
 * finds no teeth and leaves the image unchanged.
 */
public class TeethBeautyProcessor {

    public static void whiteProc(NativeBitmap bitmap) {
    }
}
