package org.dallator.core.processor;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.ArrayList;

import org.dallator.core.types.NativeBitmap;

/**
 * Stand-in for the maker's native interactive segmentation engine (ImageSegment): with no model it
 * segments nothing; masks handed to it are left as they are.
 */
public class ImageSegment {

    public void setImage(NativeBitmap image, NativeBitmap mask, NativeBitmap trimap, int width, int height,
                         int level, int mode, int brushSize, boolean first, boolean second) {
    }

    public void addPoints(ArrayList<PointF> points, boolean erase, boolean flag, Bitmap outMask, Bitmap outPreview) {
    }

    public void undo(Bitmap mask, int steps) {
    }

    public void undo(byte[] imageBGRX, int steps) {
    }
}
