/*
 * Decodes an Android Bitmap or an image file into a NativeBitmap. When that decode is wider or
 * taller than 2160, it records the decoded size and decodes again with 2160 in place of
 * pictureQuality. scaleToLimit later scales an edited result back toward the recorded size. The
 * two load methods are the only writers of that size, so scaleToLimit must run on the same
 * instance after a load. It gives null when no oversized decode happened.
 */
package com.draderia.autoeditor.penadjust;

import android.graphics.Bitmap;

import com.draderia.library.common.util.BitmapUtils;
import com.draderia.library.common.util.Logger;

import org.dallator.core.imageloader.MteImageLoader;
import org.dallator.core.types.NativeBitmap;

public class BitmapScaler {
    private int maxWidth;
    private int maxHeight;

    public NativeBitmap loadFromBitmap(Bitmap src, int pictureQuality) {

        // One JPEG at quality 100 feeds both the first decode and the 2160 reload.
        byte[] srcByteArray = BitmapUtils.compressToJpeg(src, 100);
        NativeBitmap bitmap = MteImageLoader.loadImageFromMemoryToNativeBitmap(srcByteArray, pictureQuality, false, true);
        if (bitmap == null) {
            return null;
        }

        if (bitmap.getWidth() > 2160 || bitmap.getHeight() > 2160) {
            maxWidth = bitmap.getWidth();
            maxHeight = bitmap.getHeight();
            bitmap.recycle();
            Logger.logWarning("EditNativeBitmapInterceptor", "scale src destWidth :" + maxWidth + ", destHeight :" + maxHeight);
            return  MteImageLoader.loadImageFromMemoryToNativeBitmap(srcByteArray, 2160, false, true);
        }
        return bitmap;
    }

    public NativeBitmap loadFromFile(String path, int pictureQuality) {
        NativeBitmap bitmap = MteImageLoader.loadImageFromFileToNativeBitmap(path, pictureQuality);
        if (bitmap == null) {
            return null;
        }

        // 图片长边大于2160时按2160重新加载
        if (bitmap.getWidth() > 2160 || bitmap.getHeight() > 2160) {
            maxWidth = bitmap.getWidth();
            maxHeight = bitmap.getHeight();
            bitmap.recycle();
            Logger.logWarning("EditNativeBitmapInterceptor", "scale src destWidth :" + maxWidth + ", destHeight :" + maxHeight);
            return MteImageLoader.loadImageFromFileToNativeBitmap(path, 2160);
        }
        return bitmap;
    }

    public NativeBitmap scaleToLimit(NativeBitmap dstBitmap) {
        if (dstBitmap == null) {
            return null;
        }
        if (dstBitmap != null && dstBitmap.isRecycled()) {
            return dstBitmap;
        }
        // Zero limits mean no oversized decode was recorded, so there is no size to scale back to.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return null;
        }
        float scaleFloat = computeScale(dstBitmap);
        Logger.logWarning("EditNativeBitmapInterceptor", "onSaveInterceptor destWidth :" + maxWidth + ", destHeight :" + maxHeight + ", scaleFloat :" + scaleFloat);
        int scaledW = (int) (dstBitmap.getWidth() * scaleFloat);
        int scaledH = (int) (dstBitmap.getHeight() * scaleFloat);
        return dstBitmap.scale(scaledW, scaledH);
    }

    /**
     * Scales up only when both sides fit within the limits, and then by the smaller ratio. With
     * limits 4320x2430, a 2160x1620 result gives ratios 2.0 and 1.5, so 1.5 yields 3240x2430. A
     * result wider or taller than a limit keeps scale 1.0.
     */
    private float computeScale(NativeBitmap bitmap) {
        float scale = 1.0f;
        if (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight) {
            float scaleW = (float) maxWidth / bitmap.getWidth();
            float scaleH = (float) maxHeight / bitmap.getHeight();
            scale = Math.min(scaleW, scaleH);
        }
        return scale;
    }
}
