package org.dallator.mtlab.MTAiInterface.common;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Stand-in for the image type of the maker's native AI engine (MTAiEngineImage): the pixels kept in a
 * Java byte buffer with their size, format code and orientation.
 */
public class MTAiEngineImage {

    /** Format code of RGBA pixels, as the app passes it. */
    public static final int FORMAT_RGBA = 1;

    private final ByteBuffer data;
    private final int width;
    private final int height;
    private final int format;
    private final int orientation;

    private MTAiEngineImage(ByteBuffer data, int width, int height, int format, int orientation) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.format = format;
        this.orientation = orientation;
    }

    /** The RGBA pixels of the bitmap; null for a missing or recycled bitmap. */
    public static MTAiEngineImage createImageFromBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap rgba = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer buffer = ByteBuffer.allocate(rgba.getByteCount());
        rgba.copyPixelsToBuffer(buffer);
        buffer.rewind();
        if (rgba != bitmap) {
            rgba.recycle();
        }
        return new MTAiEngineImage(buffer, bitmap.getWidth(), bitmap.getHeight(), FORMAT_RGBA, 1);
    }

    public static MTAiEngineImage createImageFromFormatByteBuffer(int width, int height, ByteBuffer data, int format,
                                                                  int orientation, int stride) {
        ByteBuffer copy = ByteBuffer.allocate(data.remaining());
        copy.put(data.duplicate());
        copy.rewind();
        return new MTAiEngineImage(copy, width, height, format, orientation);
    }

    public static MTAiEngineImage createImageFromFormatByteArray(int width, int height, byte[] data, int format,
                                                                 int orientation, int stride) {
        return new MTAiEngineImage(ByteBuffer.wrap(data.clone()), width, height, format, orientation);
    }

    /** A view of the pixels from their start. */
    public ByteBuffer getImageByteBuffer() {
        ByteBuffer view = data.duplicate();
        view.rewind();
        return view;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
