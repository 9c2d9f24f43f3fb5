package org.dallator.core.processor;

import android.graphics.Bitmap;

import org.dallator.core.face.InterPoint;
import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;

/**
 * Stand-in for the maker's native spot removal processor (RemoveSpotsProcessor): with no model it
 * leaves the image unchanged.
 */
public class RemoveSpotsProcessor {

    public static void removeSpots(NativeBitmap bitmap, Bitmap brushMask, int size, int level) {
    }

    public static void autoRemoveSpots(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint) {
    }
}
