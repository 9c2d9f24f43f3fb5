/*
 * Wraps a Bitmap in an MTAiEngineFrame as its color image, and can recycle the bitmap afterwards.
 */
package com.draderia.autoeditor.frame;

import android.graphics.Bitmap;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineFrame;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineImage;

public class ImageFrameConverter {

    public static MTAiEngineFrame createFrame(Bitmap bitmap, boolean isRecycle){

        MTAiEngineImage image = MTAiEngineImage.createImageFromBitmap(bitmap);

        MTAiEngineFrame frame = new MTAiEngineFrame();

        // Recycles only after the image is built from the bitmap; a null or already recycled
        // bitmap is skipped.
        if (isRecycle&&bitmap!=null&&!bitmap.isRecycled())
            bitmap.recycle();

        frame.colorImage = image;

        return frame;
    }
}
