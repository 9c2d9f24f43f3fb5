package org.dallator.core.imageloader;

import android.content.Context;

/**
 * Stand-in for the init of the maker's native Skia image loader (MteSkiaImageLoader); android.graphics
 * does the decoding here, so there is nothing to set up.
 */
public class MteSkiaImageLoader {

    public void init(Context context) {
    }
}
