package org.dallator.core.processor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import org.dallator.core.types.NativeBitmap;

/**
 * Stand-in for the maker's native image edit processor (ImageEditProcessor): rotate, flip, crop and
 * the masked cut-out done on the pixels in Java. Each call changes the given NativeBitmap in place.
 */
public class ImageEditProcessor {

    /**
     * Turns the image by an EXIF orientation code: 1 normal, 2 mirrored, 3 turned 180, 4 flipped
     * upside down, 5 mirrored and turned 270, 6 turned 90, 7 mirrored and turned 90, 8 turned 270.
     */
    public static boolean rotate(NativeBitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case 2: matrix.setScale(-1, 1); break;
            case 3: matrix.setRotate(180); break;
            case 4: matrix.setScale(1, -1); break;
            case 5: matrix.setRotate(270); matrix.postScale(-1, 1); break;
            case 6: matrix.setRotate(90); break;
            case 7: matrix.setRotate(90); matrix.postScale(-1, 1); break;
            case 8: matrix.setRotate(270); break;
            default: return true;
        }
        return transform(bitmap, matrix);
    }

    /**
     * Maps the image through a 3x3 matrix (nine values, row-major as android.graphics.Matrix holds
     * them) and then turns it by degrees; the result is the bounding box of the mapped image.
     */
    public static boolean rotate(NativeBitmap bitmap, float[] matrixValues, float degrees) {
        Matrix matrix = new Matrix();
        if (matrixValues != null && matrixValues.length >= 9) {
            matrix.setValues(matrixValues);
        }
        matrix.postRotate(degrees);
        return transform(bitmap, matrix);
    }

    public static boolean cut(NativeBitmap bitmap, Rect rect) {
        return rect != null && cut(bitmap, new RectF(rect));
    }

    /** Crops to rect (pixels), clipped to the image. */
    public static boolean cut(NativeBitmap bitmap, RectF rect) {
        Bitmap image = bitmap == null ? null : bitmap.getImage();
        if (image == null || rect == null) {
            return false;
        }
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int right = Math.min(image.getWidth(), Math.round(rect.right));
        int bottom = Math.min(image.getHeight(), Math.round(rect.bottom));
        if (right <= left || bottom <= top) {
            image.recycle();
            return false;
        }
        Bitmap cut = Bitmap.createBitmap(image, left, top, right - left, bottom - top);
        bitmap.setImage(cut);
        cut.recycle();
        image.recycle();
        return true;
    }

    /**
     * Cuts the masked part out of image: the pixels of image under the mask (the mask's alpha,
     * stretched to the image size) inside the bounding box of the mask's non-transparent pixels. The
     * cut-out is written into mask, and its width and height are returned; an empty mask gives an
     * empty (0x0) mask and {0, 0}.
     */
    public static int[] GetFillImageWithGrid(NativeBitmap image, NativeBitmap mask) {
        Bitmap source = image == null ? null : image.getImage();
        Bitmap maskImage = mask == null ? null : mask.getImage();
        if (source == null || maskImage == null) {
            return new int[]{0, 0};
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap scaledMask = Bitmap.createScaledBitmap(maskImage, width, height, true);
        int[] pixels = new int[width * height];
        int[] alpha = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        scaledMask.getPixels(alpha, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int a = ((alpha[i] >>> 24) * (pixels[i] >>> 24)) / 255;
                pixels[i] = (a << 24) | (pixels[i] & 0xFFFFFF);
                if (a > 0) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        source.recycle();
        maskImage.recycle();
        if (scaledMask != maskImage) {
            scaledMask.recycle();
        }
        if (right < 0) {
            mask.setImage(null);
            return new int[]{0, 0};
        }
        int cutWidth = right - left + 1;
        int cutHeight = bottom - top + 1;
        Bitmap cut = Bitmap.createBitmap(cutWidth, cutHeight, Bitmap.Config.ARGB_8888);
        cut.setPixels(pixels, top * width + left, width, 0, 0, cutWidth, cutHeight);
        mask.setImage(cut);
        cut.recycle();
        return new int[]{cutWidth, cutHeight};
    }

    private static boolean transform(NativeBitmap bitmap, Matrix matrix) {
        Bitmap image = bitmap == null ? null : bitmap.getImage();
        if (image == null) {
            return false;
        }
        RectF bounds = new RectF(0, 0, image.getWidth(), image.getHeight());
        matrix.mapRect(bounds);
        int width = Math.max(1, Math.round(bounds.width()));
        int height = Math.max(1, Math.round(bounds.height()));
        matrix.postTranslate(-bounds.left, -bounds.top);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(image, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        bitmap.setImage(result);
        result.recycle();
        image.recycle();
        return true;
    }
}
