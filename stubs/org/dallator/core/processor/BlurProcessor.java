package org.dallator.core.processor;

import android.graphics.Bitmap;

import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;

/**
 * Stand-in for the maker's native blur processor (BlurProcessor): stack blur and mask-blended defocus
 * done in Java on the pixels, in place. The face-based film focus needs the native engine and leaves
 * the image unchanged.
 */
public class BlurProcessor {

    public static boolean stackBlur(NativeBitmap bitmap, int radius) {
        Bitmap image = bitmap == null ? null : bitmap.getImage();
        if (image == null) {
            return false;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        stackBlur(pixels, width, height, radius);
        image.setPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.setImage(image);
        image.recycle();
        return true;
    }

    /**
     * Blurs the part of bitmap that the mask leaves dark: out = sharp * m + blurred * (1 - m), with m
     * the mask's gray level (stretched to the image). The blur radius grows with kernelSize and
     * power. The second bitmap and the two resource folders are not needed for this.
     */
    public static boolean defocus(NativeBitmap bitmap, NativeBitmap unused, NativeBitmap mask, String dir1, String dir2,
                                  int mode, float power, int kernelSize) {
        Bitmap image = bitmap == null ? null : bitmap.getImage();
        Bitmap maskImage = mask == null ? null : mask.getImage();
        if (image == null || maskImage == null) {
            return false;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] sharp = new int[width * height];
        image.getPixels(sharp, 0, width, 0, 0, width, height);
        int[] blurred = sharp.clone();
        int radius = Math.max(1, Math.round(kernelSize * (1f + power)));
        stackBlur(blurred, width, height, radius);
        Bitmap scaledMask = Bitmap.createScaledBitmap(maskImage, width, height, true);
        int[] weights = new int[width * height];
        scaledMask.getPixels(weights, 0, width, 0, 0, width, height);
        for (int i = 0; i < sharp.length; i++) {
            int w = weights[i];
            int m = (((w >> 16) & 0xFF) + ((w >> 8) & 0xFF) + (w & 0xFF)) / 3;
            sharp[i] = mix(blurred[i], sharp[i], m);
        }
        image.setPixels(sharp, 0, width, 0, 0, width, height);
        bitmap.setImage(image);
        image.recycle();
        maskImage.recycle();
        if (scaledMask != maskImage) {
            scaledMask.recycle();
        }
        return true;
    }

    /** Needs the faces found by the native engine; the image is left unchanged. */
    public static boolean filmFocus(NativeBitmap bitmap, FaceData faceData, int type) {
        return false;
    }

    /** a * (255 - m) / 255 + b * m / 255 per channel. */
    static int mix(int a, int b, int m) {
        int n = 255 - m;
        int alpha = (((a >>> 24) * n) + ((b >>> 24) * m)) / 255;
        int red = ((((a >> 16) & 0xFF) * n) + (((b >> 16) & 0xFF) * m)) / 255;
        int green = ((((a >> 8) & 0xFF) * n) + (((b >> 8) & 0xFF) * m)) / 255;
        int blue = (((a & 0xFF) * n) + ((b & 0xFF) * m)) / 255;
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * Stack blur of ARGB pixels: a horizontal and then a vertical pass, each weighting the pixels of
     * the window [-radius, radius] by radius + 1 - |distance| (a triangle), edges repeated.
     */
    static void stackBlur(int[] pixels, int width, int height, int radius) {
        if (radius < 1 || width < 1 || height < 1) {
            return;
        }
        int[] line = new int[Math.max(width, height)];
        for (int y = 0; y < height; y++) {
            blurLine(pixels, y * width, 1, width, radius, line);
        }
        for (int x = 0; x < width; x++) {
            blurLine(pixels, x, width, height, radius, line);
        }
    }

    private static void blurLine(int[] pixels, int start, int step, int length, int radius, int[] out) {
        long divisor = (long) (radius + 1) * (radius + 1);
        // Running sums of the triangle-weighted window, and of its rising (in) and falling (out) halves.
        long[] sum = new long[4];
        long[] sumIn = new long[4];
        long[] sumOut = new long[4];
        for (int i = -radius; i <= radius; i++) {
            int p = pixels[start + clamp(i, length) * step];
            int weight = radius + 1 - Math.abs(i);
            for (int c = 0; c < 4; c++) {
                int v = (p >>> (c * 8)) & 0xFF;
                sum[c] += (long) v * weight;
                if (i > 0) {
                    sumIn[c] += v;
                } else {
                    sumOut[c] += v;
                }
            }
        }
        for (int x = 0; x < length; x++) {
            int value = 0;
            for (int c = 0; c < 4; c++) {
                value |= (int) Math.min(255, sum[c] / divisor) << (c * 8);
            }
            out[x] = value;
            int leaving = pixels[start + clamp(x - radius, length) * step];
            int entering = pixels[start + clamp(x + radius + 1, length) * step];
            int center = pixels[start + clamp(x + 1, length) * step];
            for (int c = 0; c < 4; c++) {
                sum[c] -= sumOut[c];
                sumOut[c] -= (leaving >>> (c * 8)) & 0xFF;
                sumIn[c] += (entering >>> (c * 8)) & 0xFF;
                sum[c] += sumIn[c];
                int mid = (center >>> (c * 8)) & 0xFF;
                sumOut[c] += mid;
                sumIn[c] -= mid;
            }
        }
        for (int x = 0; x < length; x++) {
            pixels[start + x * step] = out[x];
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
