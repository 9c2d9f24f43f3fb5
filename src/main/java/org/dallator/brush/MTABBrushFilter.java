/*
 * Wraps a native brush engine that is reached through the inherited nativeInstance handle. Nearly
 * every public method checks isNativeInit() and then hands the handle and its arguments to a
 * static native method. When that check fails, commands do nothing and queries return false, 0 or
 * a zeroed array. Touch phases (began, moved, ended, cancelled) are the input. Undo/redo and
 * getResultTexture read the engine's state back. release() frees the handle and sets it to 0, and
 * loadMTFilterLibrary() adds the "Brush" library after the base class's libraries.
 */
package org.dallator.brush;

import android.graphics.Bitmap;
import android.util.Log;

import app.nativeloader.NativeLoader;
import org.dallator.beautypluseffecttools.MTOverseasBaseFilter;

public class MTABBrushFilter extends MTOverseasBaseFilter {
    private static final String TAG = "MTABBrushFilter";

    /**
     * All four touch-phase methods pass the point, pressure and timestamp to the native engine
     * unchanged, with no scaling or validation on the Java side.
     */
    public void touchesCancelled(float point_x, float point_y, float pressure, float touch_timestamp) {
        if (isNativeInit()) {
            nTouchesCancelled(nativeInstance, point_x, point_y, pressure, touch_timestamp);
        }
    }

    public void setParam(float minScale, float maxScale, float internalScale, int type) {
        if (isNativeInit()) {
            nSetParam(nativeInstance, minScale, maxScale, internalScale, type);
        }
    }

    public void onPrepared() {

    }

    /**
     * If nCreate cannot be linked, the UnsatisfiedLinkError is caught and the handle is left at 0
     * instead of the error reaching the caller. No second nCreate attempt is made in this
     * constructor.
     */
    public MTABBrushFilter() {
        try {
            nativeInstance = nCreate();
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "nCreate catch fail, loadLibrary and try again");
            nativeInstance = 0;
        }

    }

    private static native long nCreate();

    /**
     * Reports false whenever isNativeInit() fails, so a caller cannot tell "nothing to redo" apart
     * from "engine not created". canUndo follows the same rule.
     */
    public boolean canRedo() {
        if (isNativeInit()) {
            return nCanRedo(nativeInstance);
        } else {
            return false;
        }

    }

    public void touchesBegan(float point_x, float point_y, float pressure, float touch_timestamp) {
        if (isNativeInit()) {
            nTouchesBegan(nativeInstance, point_x, point_y, pressure, touch_timestamp);
        }
    }

    private static native boolean nCanRedo(long instance);

    public boolean canUndo() {
        if (isNativeInit()) {
            return nCanUndo(nativeInstance);
        } else {
            return false;
        }
    }

    private static native boolean nCanUndo(long instance);

    public void touchesMoved(float point_x, float point_y, float pressure, float touch_timestamp) {
        if (isNativeInit()) {
            nTouchesMoved(nativeInstance, point_x, point_y, pressure, touch_timestamp);
        }
    }

    /**
     * A new two-element array is always returned, and the native side fills it in place. If
     * isNativeInit() fails, the caller gets {0, 0} instead of null.
     */
    public int[] getBrushTextureSize() {
        int[] size = new int[2];
        if (isNativeInit()) {
            nGetBrushTextureSize(nativeInstance, size);
        }
        return size;
    }

    public int getResultTexture() {
        if (isNativeInit()) {
            return nGetResultTexture(nativeInstance);
        } else {
            return 0;
        }
    }

    public void touchesEnded(float point_x, float point_y, float pressure, float touch_timestamp) {
        if (isNativeInit()) {
            nTouchesEnded(nativeInstance, point_x, point_y, pressure, touch_timestamp);
        }
    }

    /**
     * The handle is set back to 0 only after nRelease has run. 0 is the same value the constructor
     * stores when creation fails.
     */
    public void release() {
        if (isNativeInit()) {
            nRelease(nativeInstance);
            nativeInstance = 0;
        }
    }

    public void redo() {
        if (isNativeInit()) {
            nRedo(nativeInstance);
        }
    }

    public void undo() {
        if (isNativeInit()) {
            nUndo(nativeInstance);
        }
    }

    public void setBrushMode(int brushType) {
        if (isNativeInit()) {
            nSetBrushMode(nativeInstance, brushType);
        }
    }

    private static native void nGetBrushTextureSize(long instance, int[] size);

    private static native int nGetResultTexture(long instance);

    private static native void nRedo(long instance);

    private static native void nRelease(long instance);

    private static native void nSetParam(long instance, float minScale, float maxScale, float internalScale, int type);

    private static native void nSetBrushMode(long instance, int brushType);

    private static native void nTouchesBegan(long instance, float point_x, float point_y, float pressure, float touch_timestamp);

    private static native void nTouchesMoved(long instance, float point_x, float point_y, float pressure, float touch_timestamp);

    private static native void nTouchesEnded(long instance, float point_x, float point_y, float pressure, float touch_timestamp);

    private static native void nTouchesCancelled(long instance, float point_x, float point_y, float pressure, float touch_timestamp);

    private static native void nUndo(long instance);

    public void setBrushSize(int width, int height) {
        if (isNativeInit()) {
            nSetBrushSize(nativeInstance, width, height);
        }
    }

    private static native void nSetBrushSize(long instance, int width, int height);

    /**
     * The three channels go to native code as separate ints and are not range-checked here.
     */
    public void setBrushColor(int r, int g, int b) {
        if (isNativeInit()) {
            nSetBrushColor(nativeInstance, r, g, b);
        }
    }

    private static native void nSetBrushColor(long instance, int r, int g, int b);


    public void setInputImage(Bitmap inputBitmap) {
        if (isNativeInit()) {
            nSetInputImage(nativeInstance, inputBitmap);
        }
    }

    private static native void nSetInputImage(long instance, Bitmap inputBitmap);

    /**
     * The bitmap, the mask texture id and the eraser flag are forwarded together in one native
     * call. None of them is checked on the Java side.
     */
    public void blendWithMask(Bitmap inputBitmap, int maskTextureId, boolean needDamageEraser) {
        if (isNativeInit()) {
            nBlendWithMask(nativeInstance, inputBitmap, maskTextureId, needDamageEraser);
        }
    }

    private static native void nBlendWithMask(long instance, Bitmap inputBitmap, int maskTextureId, boolean needDamageEraser);

    /**
     * The string is handed over as is; its format is read only by native code.
     */
    public void setCachingSteps(String cachingSteps) {
        if (isNativeInit()) {
            nSetCachingSteps(nativeInstance, cachingSteps);
        }
    }

    private static native void nSetCachingSteps(long instance, String cachingSteps);

    public void setShouldRestBrushColor(boolean shouldRestBrushColor) {
        if (isNativeInit()) {
            nSetShouldRestBrushColor(nativeInstance, shouldRestBrushColor);
        }
    }

    private static native void nSetShouldRestBrushColor(long instance, boolean shouldRestBrushColor);

    /**
     * The base libraries load first, then "Brush". A failure here is only printed, so the method
     * returns normally either way.
     */
    @Override
    public void loadMTFilterLibrary() {
        super.loadMTFilterLibrary();
        try {
            NativeLoader.loadNativeLibrary("Brush");
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }
}
