package org.dallator.core.processor;

import org.dallator.core.types.NativeBitmap;

/**
 * Stand-in for the maker's native eye brightening processor (EyeBrightProcessor): with no model it
 * leaves the image unchanged.
 */
public class EyeBrightProcessor {

    public static void brightProc(NativeBitmap bitmap, int mode, int level) {
    }
}
