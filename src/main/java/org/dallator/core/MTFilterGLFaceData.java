/*
 * Owns a native face-data object for its whole lifetime: the constructor creates it, and
 * finalize() frees it when the GC collects this wrapper. The setters turn Java shapes into flat
 * arrays or ints and address one face by faceIndex. nativeInstance() exposes the raw handle so
 * other native calls can read the same data.
 */
package org.dallator.core;

import android.graphics.PointF;
import android.graphics.RectF;

import org.dallator.core.types.NDebug;

public class MTFilterGLFaceData {
    /**
     * The handle is freed in finalize, so a caller using it through nativeInstance() must keep
     * this wrapper reachable until that use ends.
     */
    private final long nativeInstance;

    public MTFilterGLFaceData() {
        nativeInstance = nativeCreate();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            NDebug.e(NDebug.TAG, "java finalize imageEffect FaceData obj address=" + this.nativeInstance);
            nativeFinalizer(nativeInstance);
        } finally {
            super.finalize();
        }
    }

    public long nativeInstance() {
        return this.nativeInstance;
    }

    /**
     * The boolean from nativeSetFaceCount is discarded here, unlike in the other setters.
     */
    public void setFaceCount(int faceCount) {
        nativeSetFaceCount(nativeInstance, faceCount);
    }

    /**
     * Null or empty input returns false with no native call. Otherwise the points are interleaved
     * as x,y. For example, 3 points give {x0,y0,x1,y1,x2,y2} with pointCount 3. A null element
     * throws NullPointerException.
     */
    public boolean setFaceLandmark2D(PointF[] landmark2D, int faceIndex) {
        boolean ret;
        if (landmark2D == null || landmark2D.length <= 0) {
            ret = false;
            return ret;
        }
        float[] points = new float[(landmark2D.length * 2)];
        for (int i = 0; i < landmark2D.length; i++) {
            points[i * 2] = landmark2D[i].x;
            points[(i * 2) + 1] = landmark2D[i].y;
        }
        ret = nativeSetLandmark2D(nativeInstance, faceIndex, landmark2D.length, points);
        return ret;
    }

    public void setFaceRect(RectF rect, int faceIndex) {
        // The packing order left, top, right, bottom is fixed for the native side. A null rect
        // throws NullPointerException.
        float[] pRect = new float[]{rect.left, rect.top, rect.right, rect.bottom};
        nativeSetFaceRect(nativeInstance, faceIndex, pRect);
    }

    private static native long nativeCreate();

    private static native void nativeFinalizer(long instance);

    private static native boolean nativeSetFaceCount(long instance, int faceCount);

    private static native boolean nativeSetFaceRect(long instance, int faceIndex, float[] rect);

    private static native boolean nativeSetGender(long instance, int faceIndex, int gender);

    private static native boolean nativeSetLandmark2D(long instance, int faceIndex, int pointCount, float[] points);

    /**
     * The Java parameters are (gender, faceIndex), but the native call gets them as (faceIndex,
     * gender), matching its declaration.
     */
    public boolean setGender(int gender, int faceIndex) {
        return nativeSetGender(nativeInstance, faceIndex, gender);
    }
}
