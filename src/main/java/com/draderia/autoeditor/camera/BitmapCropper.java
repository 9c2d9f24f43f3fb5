/*
 * Decodes image bytes at about the smallest size that still covers a crop rectangle, then cuts
 * that rectangle out. The crop is scaled by density, and a load size is derived from the crop's
 * and the image's aspect ratios. The loaded bitmap is snapped to that size when it is one pixel
 * off and optionally transformed. The rectangle is then remapped for the rotation and pushed
 * inside the bitmap before ImageEditProcessor.cut.
 */
package com.draderia.autoeditor.camera;

import android.graphics.Rect;

import com.draderia.library.common.util.BitmapUtils;

import org.dallator.core.imageloader.MteImageLoader;
import org.dallator.core.processor.ImageEditProcessor;
import org.dallator.core.types.NativeBitmap;

public class BitmapCropper {
    public static NativeBitmap loadCroppedBitmap(int x, int y, int width, int height, int mirror, int rotation, byte[] data, float density) {
        if (data == null) {
            return null;
        }

        // determine cropping area
        Rect cropRect = null;
        cropRect = new Rect();
        // Example: density 2 with x 10, y 20, width 100 and height 150 gives the rect (20, 40,
        // 220, 340).
        cropRect.left = Math.round(density * x);
        cropRect.top = Math.round(density * y);
        cropRect.right = cropRect.left + Math.round(density * width);
        cropRect.bottom = cropRect.top + Math.round(density * height);

        int[] originalSize = BitmapUtils.decodeImageSize(data);
        int originalShort = originalSize == null ? 0 : Math.min(originalSize[0], originalSize[1]);
        int originalLong = originalSize == null ? 0 : Math.max(originalSize[0], originalSize[1]);
        float crop_aspect = (float) Math.max(cropRect.width(), cropRect.height()) / (float) Math.min(cropRect.width(), cropRect.height());
        float image_aspect = ((float) originalLong / (float) originalShort);
        // smallest size we can load
        int smallest_width = Math.min(cropRect.width(), cropRect.height());
        int smallest_height = Math.round(smallest_width * crop_aspect);
        // Grow whichever side falls short, so the load size has the image's aspect ratio and still
        // covers the crop. Example: a 200x340 crop has crop_aspect 1.7. With a 4000x3000 image
        // (1.333) the width becomes round(340 / 1.333) = 255, and the loader is given 340.
        if (crop_aspect > image_aspect) {
            smallest_width = Math.round(smallest_height / image_aspect);
        } else if (crop_aspect < image_aspect) {
            smallest_height = Math.round(smallest_width * image_aspect);
        }

        NativeBitmap nbitmap = MteImageLoader.loadImageFromMemoryToNativeBitmap(data, Math.max(smallest_width, smallest_height), false, true);
        CameraTimer.logLoadMemoryTime();

        if (nbitmap == null) {
            return null;
        }
        int nw = 0, nh = 0;
        // The loader may return the image in either orientation, so whichever pairing is closer to
        // the bitmap's real size wins. For a 340x255 bitmap, (255, 340) is 170 off directly and 0
        // off swapped, so nw becomes 340 and nh 255.
        if (isOrientationSwapped(smallest_width, smallest_height, nbitmap)) {
            nw = smallest_height;
            nh = smallest_width;
        } else {
            nw = smallest_width;
            nh = smallest_height;
        }
        // if loader returned different size, we need to create a new one
        // and copy data on
        if (isSizeClose(nw, nh, nbitmap)) {
            NativeBitmap cbitmap = NativeBitmap.createBitmap(nw, nh);
            NativeBitmap.drawBitmap(nbitmap, cbitmap);
            nbitmap.recycle();
            nbitmap = cbitmap;
        }

        if (mirror != 1) {
            ImageEditProcessor.rotate(nbitmap, mirror);
        }

        // Only 90, 180 and 270 remap the rect; any other value leaves it as it is. At 90 the width
        // and height swap: on a 340-wide bitmap, (20, 40, 220, 340) becomes (0, 20, 300, 220).
        if (rotation == 90) {
            cropRect.set(nbitmap.getWidth() - cropRect.bottom, cropRect.left, nbitmap.getWidth() - cropRect.bottom + cropRect.height(), cropRect.right);
        } else if (rotation == 180) {
            cropRect.set(cropRect.left, nbitmap.getHeight() - cropRect.bottom, cropRect.right, nbitmap.getHeight() - cropRect.bottom + cropRect.height());
        } else if (rotation == 270) {
            cropRect.set(cropRect.top, cropRect.left, cropRect.bottom, cropRect.right);
        }

        // These steps shift the rect back inside the bitmap without changing its size. Left and
        // top are clamped to 0 only when the rect is larger than the bitmap, and right or bottom
        // can then still lie past the edge.
        if (cropRect.left < 0) {
            cropRect.offset(-cropRect.left, 0);
        }
        if (cropRect.right > nbitmap.getWidth()) {
            cropRect.offset(nbitmap.getWidth() - cropRect.right, 0);
        }
        if (cropRect.top < 0) {
            cropRect.offset(0, -cropRect.top);
        }
        if (cropRect.bottom > nbitmap.getHeight()) {
            cropRect.offset(0, nbitmap.getHeight() - cropRect.bottom);
        }
        if (cropRect.left < 0) {
            cropRect.left = 0;
        }
        if (cropRect.top < 0) {
            cropRect.top = 0;
        }

        ImageEditProcessor.cut(nbitmap, cropRect);
        return nbitmap;
    }

    /**
     * True only when a side differs by exactly one pixel; larger differences keep the loaded
     * bitmap as it is.
     */
    private static boolean isSizeClose(int nw, int nh, NativeBitmap nbitmap) {
        // sometimes loader may returns width and height slightly
        // different from what has been asked, to correct for this we
        // copy the image (which is cheap since image is small) and
        // shrink to what is needed.
        return (nbitmap.getWidth() != nw && Math.abs(nbitmap.getWidth() - nw) < 2)
                || (nbitmap.getHeight() != nh && Math.abs(nbitmap.getHeight() - nh) < 2);
    }

    private static boolean isOrientationSwapped(int nw, int nh, NativeBitmap nbitmap) {
        return Math.abs(nh - nbitmap.getHeight()) + Math.abs(nw - nbitmap.getWidth()) >
                Math.abs(nh - nbitmap.getWidth()) + Math.abs(nw - nbitmap.getHeight()) ? true : false;
    }
}
