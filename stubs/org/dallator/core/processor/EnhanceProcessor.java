package org.dallator.core.processor;

import android.graphics.Bitmap;

import org.dallator.core.types.NativeBitmap;

/**
 * Stand-in for the maker's native enhance processor (EnhanceProcessor): the shadow/highlight mask is
 * computed in Java.
 */
public class EnhanceProcessor {

    /**
     * A new gray mask of the image's brightness (0.299 R + 0.587 G + 0.114 B), smoothed by a stack
     * blur of the given radius: dark where the image has shadows, light where it has highlights.
     */
    public static NativeBitmap getShadowHighLightMask(NativeBitmap bitmap, int radius) {
        Bitmap image = bitmap == null ? null : bitmap.getImage();
        if (image == null) {
            return NativeBitmap.createBitmap();
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int luma = (299 * ((p >> 16) & 0xFF) + 587 * ((p >> 8) & 0xFF) + 114 * (p & 0xFF)) / 1000;
            pixels[i] = 0xFF000000 | (luma << 16) | (luma << 8) | luma;
        }
        BlurProcessor.stackBlur(pixels, width, height, radius);
        image.setPixels(pixels, 0, width, 0, 0, width, height);
        NativeBitmap mask = NativeBitmap.createBitmap(image);
        image.recycle();
        return mask;
    }
}
