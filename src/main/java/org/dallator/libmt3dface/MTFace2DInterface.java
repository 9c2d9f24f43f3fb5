/*
 * Wraps a native 2D face-mesh library behind a long handle. The constructor creates the native
 * object, and every public method checks that the handle is non-zero before calling native code.
 * Callers always get back a Java mesh, which the native call fills in place, or a zero vertex
 * handle. Methods without a mode use MT_FACE_25D_V1, and the degree variants convert angles to
 * radians before the call. release frees the native object once, and finalize calls it.
 */
package org.dallator.libmt3dface;

import android.content.Context;
import android.util.Log;

import app.nativeloader.NativeLoader;

import org.dallator.core.MteApplication;
import org.dallator.libmt3dface.data.MTFace2DMesh;

public class MTFace2DInterface {

    /**
     * Zero means no native object exists, so every method becomes a no-op returning 0 or an empty
     * mesh.
     */
    private long handle = 0;

    public MTFace2DInterface(final Context context) {
        try {
            this.handle = this.nativeCreate(context);
        }
        catch (final UnsatisfiedLinkError e) {
            MTFace2DInterface.loadLibrary();
            e.printStackTrace();
        }
    }

    private native long nativeCreate(Context context);

    public long getStandVerts() {
        return this.getStandVerts(Reconstruct2DMode.MT_FACE_25D_V1);
    }

    public long getStandVerts(Reconstruct2DMode mode) {
        // The mode crosses to native code as its ordinal, so its position in Reconstruct2DMode is
        // the value the library sees.
        return this.handle != 0 ? this.nativeGetStandVerts(this.handle, mode.ordinal()) : 0;
    }

    public MTFace2DMesh getFace2DMesh(long dataHandler, int frameWidth, int frameHeight, float pitch, float yaw) {
        return this.getFace2DMesh(dataHandler, frameWidth, frameHeight, pitch, yaw, Reconstruct2DMode.MT_FACE_25D_V1);
    }

    public MTFace2DMesh getFace2DMesh(long dataHandler, int frameWidth, int frameHeight, float pitch, float yaw, Reconstruct2DMode mode) {
        // The mesh is created before the handle check, so a released or failed instance returns an
        // empty mesh, never null.
        MTFace2DMesh mesh = new MTFace2DMesh();
        if (this.handle != 0) {
            this.nativeGetFace2DMesh(this.handle, dataHandler, frameWidth, frameHeight, pitch, yaw, mode.ordinal(), mesh);
        }

        return mesh;
    }

    public MTFace2DMesh getFace2DMeshWithFloatArray(float[] dataArray, int frameWidth, int frameHeight, float pitch, float yaw) {
        return this.getFace2DMeshWithFloatArray(dataArray, frameWidth, frameHeight, pitch, yaw, Reconstruct2DMode.MT_FACE_25D_V1);
    }

    public MTFace2DMesh getFace2DMeshWithFloatArray(float[] dataArray, int frameWidth, int frameHeight, float pitch, float yaw, Reconstruct2DMode mode) {
        MTFace2DMesh mesh = new MTFace2DMesh();
        if (this.handle != 0) {
            this.nativeGetFace2DMeshWithFloatArray(this.handle, dataArray, frameWidth, frameHeight, pitch, yaw, mode.ordinal(), mesh);
        }

        return mesh;
    }

    public MTFace2DMesh getFace2DMeshFromDegrees(long dataHandler, int frameWidth, int frameHeight, float pitchDegree, float yawDegree, Reconstruct2DMode mode) {
        MTFace2DMesh mesh = new MTFace2DMesh();
        if (this.handle != 0) {
            // Converts degrees to radians: pitchDegree 90 gives 90/180 = 0.5, then 0.5 * π ≈
            // 1.5708.
            this.nativeGetFace2DMesh(this.handle, dataHandler, frameWidth, frameHeight, (float)((double)(pitchDegree / 180.0F) * 3.141592653589793D), (float)((double)(yawDegree / 180.0F) * 3.141592653589793D), mode.ordinal(), mesh);
        }

        return mesh;
    }

    public MTFace2DMesh getFace2DMeshWithFloatArrayFromDegrees(float[] dataArray, int frameWidth, int frameHeight, float pitchDegree, float yawDegree, Reconstruct2DMode mode) {
        MTFace2DMesh mesh = new MTFace2DMesh();
        if (this.handle != 0) {
            this.nativeGetFace2DMeshWithFloatArray(this.handle, dataArray, frameWidth, frameHeight, (float)((double)(pitchDegree / 180.0F) * 3.141592653589793D), (float)((double)(yawDegree / 180.0F) * 3.141592653589793D), mode.ordinal(), mesh);
        }

        return mesh;
    }

    public void release() {
        if (this.handle != 0) {
            this.nativeRelease(this.handle);
            // Zeroing the handle makes later release calls, including the one from finalize, skip
            // nativeRelease.
            this.handle = 0;
        }

    }

    protected void finalize() throws Throwable {
        super.finalize();

        try {
            // Any error from release is logged rather than thrown, so the finalizer cannot fail.
            this.release();
        } catch (Throwable t) {
            Log.e(LOG_TAG, t.getMessage());
        }

    }

    private native void nativeGetFace2DMesh(long handle, long mTFaceData, int frameWidth, int frameHeight, float pitch, float yaw, int Reconstruct2DMode, MTFace2DMesh mTFace2DMesh);

    private native void nativeGetFace2DMeshWithFloatArray(long handle, float[]  mTFaceData, int frameWidth, int frameHeight, float pitch, float yaw, int Reconstruct2DMode, MTFace2DMesh mTFace2DMesh);

    private native void nativeRelease(long handle);
    private native long nativeGetStandVerts(long handle, int mode);

    static void loadLibrary() {
        try {
            // A load failure is only logged, so later native calls can throw UnsatisfiedLinkError,
            // which the constructor catches.
            NativeLoader.loadNativeLibrary("MT3DFaceJNI");
        } catch (Throwable t) {
            Log.w(LOG_TAG, "Load error : " + t);
        }

    }

    private static final String LOG_TAG = MTFace2DInterface.class.getSimpleName();

    static {
        // Runs once when the class is initialized, before the first nativeCreate.
        MTFace2DInterface.loadLibrary();
    }

    public enum Reconstruct2DMode {
        MT_FACE_25D_V1,
        MT_FACE_25D_V2,
        MT_FACE_2D_BACKGROUND,
        MT_FACE_2D_MUITIBACKGROUND
    }

}
