package org.dallator.core.types;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Stand-in for the maker's native image buffer (NativeBitmap of its core SDK). Here the pixels are
 * held in an ARGB_8888 android.graphics.Bitmap instead of native memory.
 */
public class NativeBitmap {

    private Bitmap image;
    private boolean recycled;

    private NativeBitmap(Bitmap image) {
        this.image = image;
    }

    /** An empty buffer (0x0) that a later setter fills. */
    public static NativeBitmap createBitmap() {
        return new NativeBitmap(null);
    }

    public static NativeBitmap createBitmap(int width, int height) {
        return new NativeBitmap(Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888));
    }

    /** Copies the pixels of the given bitmap; null gives an empty buffer. */
    public static NativeBitmap createBitmap(Bitmap bitmap) {
        NativeBitmap nativeBitmap = new NativeBitmap(null);
        nativeBitmap.setImage(bitmap);
        return nativeBitmap;
    }

    /** Draws src scaled into the whole of dst. */
    public static void drawBitmap(NativeBitmap src, NativeBitmap dst) {
        if (src == null || dst == null || src.image == null || dst.image == null) {
            return;
        }
        new Canvas(dst.image).drawBitmap(src.image, null, new Rect(0, 0, dst.getWidth(), dst.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    public int getWidth() {
        return image == null ? 0 : image.getWidth();
    }

    public int getHeight() {
        return image == null ? 0 : image.getHeight();
    }

    /** A new Bitmap with a copy of the pixels, or null when the buffer is empty. */
    public Bitmap getImage() {
        if (image == null || recycled) {
            return null;
        }
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Replaces the pixels by a copy of the given bitmap. */
    public void setImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            image = null;
        } else {
            image = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        recycled = false;
    }

    public NativeBitmap copy() {
        return new NativeBitmap(image == null ? null : image.copy(Bitmap.Config.ARGB_8888, true));
    }

    /** A new buffer holding these pixels scaled to width x height. */
    public NativeBitmap scale(int width, int height) {
        if (image == null) {
            return createBitmap(width, height);
        }
        return new NativeBitmap(Bitmap.createScaledBitmap(image, Math.max(width, 1), Math.max(height, 1), true));
    }

    /**
     * Sets the pixels from ints laid out as glReadPixels writes RGBA bytes into an int array
     * (little-endian: 0xAABBGGRR), starting at offset.
     */
    public void setPixels(int[] pixels, int width, int height, int offset) {
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            int p = pixels[offset + i];
            argb[i] = (p & 0xFF00FF00) | ((p & 0xFF) << 16) | ((p >> 16) & 0xFF);
        }
        image = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        recycled = false;
    }

    /**
     * Sets the pixels from bytes: RGBA (4 per pixel) or gray (1 per pixel, drawn as opaque gray),
     * told apart by the length; the pixels start at offset when the array has room for them.
     */
    public void setBytePixels(byte[] bytes, int width, int height, int offset) {
        int count = width * height;
        int channels = bytes.length >= count * 4 ? 4 : 1;
        int start = bytes.length >= offset + count * channels ? offset : 0;
        int[] argb = new int[count];
        for (int i = 0; i < count; i++) {
            if (channels == 4) {
                int j = start + i * 4;
                argb[i] = ((bytes[j + 3] & 0xFF) << 24) | ((bytes[j] & 0xFF) << 16)
                        | ((bytes[j + 1] & 0xFF) << 8) | (bytes[j + 2] & 0xFF);
            } else {
                int g = bytes[start + i] & 0xFF;
                argb[i] = 0xFF000000 | (g << 16) | (g << 8) | g;
            }
        }
        image = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        recycled = false;
    }

    /** The pixels as bytes in B, G, R, X order (4 per pixel). */
    public byte[] getBitmapBGRX() {
        int width = getWidth();
        int height = getHeight();
        int[] argb = new int[width * height];
        if (image != null) {
            image.getPixels(argb, 0, width, 0, 0, width, height);
        }
        byte[] bytes = new byte[argb.length * 4];
        for (int i = 0; i < argb.length; i++) {
            bytes[i * 4] = (byte) argb[i];
            bytes[i * 4 + 1] = (byte) (argb[i] >> 8);
            bytes[i * 4 + 2] = (byte) (argb[i] >> 16);
            bytes[i * 4 + 3] = (byte) 0xFF;
        }
        return bytes;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        if (image != null) {
            image.recycle();
            image = null;
        }
        recycled = true;
    }

}
