package org.dallator.core.processor;

import android.graphics.Bitmap;

import org.dallator.core.types.NativeBitmap;

/**
 * Stand-in for the maker's native body sticker blender (AbdominalStickerProcessor): with no engine it
 * leaves the image unchanged.
 */
public class AbdominalStickerProcessor {

    public static void drawAbdominalStickerOptim(NativeBitmap bitmap, Bitmap sticker, Bitmap skinMask, int x, int y,
                                                 float scaleX, float scaleY, float degree, float alpha, float feather) {
    }
}
