package org.dallator.core.processor;

import android.graphics.Bitmap;

import org.dallator.core.imageloader.MteImageLoader;
import org.dallator.core.types.NativeBitmap;

/**
 * Stand-in for the maker's native vignette processor (DarkCornerProcessor): darkens the corners in
 * Java, in place.
 */
public class DarkCornerProcessor {

    /** A radial vignette; a larger strength darkens more (the level divided by 20, capped at 1). */
    public static boolean darkCorner(NativeBitmap bitmap, int strength) {
        return darkCorner(bitmap, strength, 1f);
    }

    /** A radial vignette of the given strength, mixed in by alpha (0..1). */
    public static boolean darkCorner(NativeBitmap bitmap, int strength, float alpha) {
        Bitmap image = bitmap == null ? null : bitmap.getImage();
        if (image == null) {
            return false;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        float amount = Math.min(1f, Math.max(0, strength) / 20f) * Math.max(0f, Math.min(1f, alpha));
        float cx = width / 2f;
        float cy = height / 2f;
        float maxDistance = (float) Math.sqrt(cx * cx + cy * cy);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x + 0.5f - cx;
                float dy = y + 0.5f - cy;
                float d = (float) Math.sqrt(dx * dx + dy * dy) / maxDistance;
                int keep = Math.round(255 * (1f - amount * d * d));
                int i = y * width + x;
                pixels[i] = BlurProcessor.mix(pixels[i] & 0xFF000000, pixels[i], keep);
            }
        }
        image.setPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.setImage(image);
        image.recycle();
        return true;
    }

    /**
     * Multiplies the image by a vignette picture (a file or an asset, "assets/" prefix allowed),
     * stretched to the image and mixed in by alpha (0..1). A picture that can't be read leaves the
     * image unchanged.
     */
    public static boolean darkCorner(NativeBitmap bitmap, String stylePath, float alpha) {
        Bitmap image = bitmap == null ? null : bitmap.getImage();
        NativeBitmap style = MteImageLoader.loadImageFromFileToNativeBitmap(stylePath, -1);
        Bitmap styleImage = style == null ? null : style.getImage();
        if (image == null || styleImage == null) {
            return false;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        Bitmap scaled = Bitmap.createScaledBitmap(styleImage, width, height, true);
        int[] pixels = new int[width * height];
        int[] shade = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        scaled.getPixels(shade, 0, width, 0, 0, width, height);
        int a = Math.round(255 * Math.max(0f, Math.min(1f, alpha)));
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int s = shade[i];
            int multiplied = (p & 0xFF000000)
                    | ((((p >> 16) & 0xFF) * ((s >> 16) & 0xFF) / 255) << 16)
                    | ((((p >> 8) & 0xFF) * ((s >> 8) & 0xFF) / 255) << 8)
                    | ((p & 0xFF) * (s & 0xFF) / 255);
            pixels[i] = BlurProcessor.mix(p, multiplied, a);
        }
        image.setPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.setImage(image);
        image.recycle();
        styleImage.recycle();
        if (scaled != styleImage) {
            scaled.recycle();
        }
        style.recycle();
        return true;
    }
}
