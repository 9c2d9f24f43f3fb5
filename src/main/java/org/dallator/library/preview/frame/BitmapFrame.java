/*
 * Pairs an Android Bitmap with a caller-supplied rotation so it can serve as a FrameInfo. Width
 * and height are read from the bitmap on each call, so a null bitmap throws on those calls.
 */
package org.dallator.library.preview.frame;

import android.graphics.Bitmap;

public class BitmapFrame implements FrameInfo {
    private Bitmap bitmap;
    private int rotation;

    public BitmapFrame(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }
}
