package org.dallator.core.processor;

import android.graphics.Bitmap;

import org.dallator.core.face.InterPoint;
import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;

/**
 * Stand-in for the maker's native dark-circle removal processor (RemoveBlackEyeProcessor): with no
 * model it leaves the image unchanged.
 */
public class RemoveBlackEyeProcessor {

    public static void autoRemoveBlackEye(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, float alpha) {
    }

    public static void removeBlackEye(NativeBitmap bitmap, Bitmap mask) {
    }
}
