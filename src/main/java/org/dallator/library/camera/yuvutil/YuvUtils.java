package org.dallator.library.camera.yuvutil;

import android.content.Context;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

import org.dallator.library.application.BaseApplication;

import java.nio.ByteBuffer;

/**
 * yuv图像帧处理
 */
public final class YuvUtils {
    static {
        // Runs on first use of the class, so the library is loaded before any native method can be
        // called.
        loadLibrary();
    }

    public static void loadLibrary() {
        // Double-checked under the class lock so the library is loaded at most once across
        // threads.
        if (!sLibraryLoaded) {
            synchronized (YuvUtils.class) {
                if (!sLibraryLoaded) {
                    Context context = BaseApplication.getAppContext();
                    if (context == null) {
                        // 采用System Loader
                        android.util.Log.d("YuvUtils", "System.loadLibrary");
                        System.loadLibrary("yuvwrapper");
                    } else {
                        // ReLinker兼容处理
                        android.util.Log.d("YuvUtils", "ReLinker.loadLibrary");
                        ReLinker.loadLibrary(context, "yuvwrapper");
                    }
                    // Set only after loading returns, so a failed load leaves the flag false and
                    // the next call tries again.
                    sLibraryLoaded = true;
                }
            }
        }
    }

    /**
     * Must stay without an initializer: static initializers run in textual order, so "= false"
     * here would reset the flag after the static block had set it.
     */
    private static volatile boolean sLibraryLoaded;


    /**
     * argb to gray conversion.
     */
    private static native void ARGB8888ToGray(ByteBuffer argb, int width, byte[] outputGray, int height, int orientation);

    private static native void ARGB8888ToGray(byte[] argb, int width, byte[] outputGray, int height, int orientation);

    /**
     * argb to nv12 conversion.
     */
    private static native void ARGB8888ToNV12(ByteBuffer argb, byte[] outputNV12, int width, int height);

    private static native void ARGB8888ToNV12(byte[] argb, byte[] outputNV12, int width, int height);

    /**
     * NV21 > Rotate > Scale > RGBA8888
     */
    private static native void NV21ToRGBARotateScale(ByteBuffer nv21, byte[] tmpAddr, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int rotateDegress, boolean flipImageX, boolean flipImageY, ByteBuffer rgbaBuffer);

    private static native void NV21ToRGBARotateScale(byte[] nv21, byte[] tmpAddr, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int rotateDegress, boolean flipImageX, boolean flipImageY, byte[] rgbaBuffer);

    /**
     * RGBA8888 to gray conversion.
     */
    private static native void RGBA8888ToGray(ByteBuffer rgba8888, int width, ByteBuffer outputGray, int height, int orientation);

    private static native void RGBA8888ToGray(ByteBuffer rgba8888, int width, byte[] outputGray, int height, int orientation);

    private static native void RGBA8888ToGray(byte[] rgba8888, int width, ByteBuffer outputGray, int height, int orientation);

    private static native void RGBA8888ToGray(byte[] rgba8888, int width, byte[] outputGray, int height, int orientation);

    /**
     * argb to gray conversion.
     *
     * @param argb           source image data, direct or array-backed ByteBuffer
     * @param width          source image width
     * @param opt_outputGray result gray scale image byte array
     * @param height         source image height
     * @param orientation    orientation flag passed to the native code
     */
    public static void argbToGray(ByteBuffer argb, int width, byte[] opt_outputGray, int height, int orientation) {
        // Direct buffers go to native code as they are; a heap buffer is passed as its whole
        // backing array, ignoring position and arrayOffset, and array() throws for read-only or
        // non-array-backed buffers.
        if (argb.isDirect()) {
            // Argument order is width, output, height, matching the native signature; swapping
            // width and height still compiles.
            ARGB8888ToGray(argb, width, opt_outputGray, height, orientation);
        } else {
            argbToGray(argb.array(), width, opt_outputGray, height, orientation);
        }
    }

    /**
     * argb to nv12 conversion.
     *
     * @param argb           source image data, direct or array-backed ByteBuffer
     * @param opt_outputGray result nv12 image
     * @param width          source image width
     * @param height         source image height
     */
    public static void argbToNv12(ByteBuffer argb, byte[] opt_outputGray, int width, int height) {
        // Same dispatch as argbToGray, but here width and height come after the output array.
        if (argb.isDirect()) {
            ARGB8888ToNV12(argb, opt_outputGray, width, height);
        } else {
            argbToNv12(argb.array(), opt_outputGray, width, height);
        }
    }

    /**
     * 对buffer的nv21进行镜像，旋转，和缩放
     */
    public static void nv21ToRgbaRotateScale(ByteBuffer nv21, byte[] tmpAddr, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int rotateDegress, boolean flipImageX, boolean flipImageY, ByteBuffer rgbaBuffer) {
        // Only nv21 decides the path. With a direct nv21, rgbaBuffer is passed as a ByteBuffer;
        // with a heap nv21, rgbaBuffer must be array-backed too, since array() is called on it.
        if (nv21.isDirect()) {
            NV21ToRGBARotateScale(nv21, tmpAddr, srcWidth, srcHeight, dstWidth, dstHeight, rotateDegress, flipImageX, flipImageY, rgbaBuffer);
        } else {
            nv21ToRgbaRotateScale(nv21.array(), tmpAddr, srcWidth, srcHeight, dstWidth, dstHeight, rotateDegress, flipImageX, flipImageY, rgbaBuffer.array());
        }
    }

    /**
     * rgba to gray conversion.
     *
     * @param rgba           source image data, direct or array-backed ByteBuffer
     * @param width          source image width
     * @param opt_outputGray result gray scale image, direct or array-backed ByteBuffer
     * @param height         source image height
     * @param orientation    orientation flag passed to the native code
     */
    public static void rgbaToGray(ByteBuffer rgba, int width, ByteBuffer opt_outputGray, int height, int orientation) {
        // Each buffer is dispatched on its own, giving four native overloads: direct buffers as
        // they are, heap buffers as their backing arrays.
        if (rgba.isDirect()) {
            if (opt_outputGray.isDirect()) {
                RGBA8888ToGray(rgba, width, opt_outputGray, height, orientation);
            } else {
                RGBA8888ToGray(rgba, width, opt_outputGray.array(), height, orientation);
            }
        } else {
            if (opt_outputGray.isDirect()) {
                RGBA8888ToGray(rgba.array(), width, opt_outputGray, height, orientation);
            } else {
                RGBA8888ToGray(rgba.array(), width, opt_outputGray.array(), height, orientation);
            }
        }
    }

    /**
     * argb to gray conversion.
     *
     * @param argb           source image data byte array
     * @param width          source image width
     * @param opt_outputGray result gray scale image byte array
     * @param height         source image height
     * @param orientation    orientation flag passed to the native code
     */
    public static void argbToGray(byte[] argb, int width, byte[] opt_outputGray, int height, int orientation) {
        ARGB8888ToGray(argb, width, opt_outputGray, height, orientation);
    }

    /**
     * argb to nv12 conversion.
     *
     * @param argb           source image data byte array
     * @param opt_outputGray result nv12 image
     * @param width          source image width
     * @param height         source image height
     */
    public static void argbToNv12(byte[] argb, byte[] opt_outputGray, int width, int height) {
        ARGB8888ToNV12(argb, opt_outputGray, width, height);
    }

    /**
     * 对buffer的nv21进行镜像，旋转，和缩放
     *
     * @param nv21           source image buffer
     * @param tmpAddr        temporary buffer
     * @param srcWidth       source image width
     * @param srcHeight      source image height
     * @param dstWidth       result image width
     * @param dstHeight      result image height
     * @param rotateDegress  旋转角度
     * @param flipImageX     是否水平镜像
     * @param flipImageY     是否垂直镜像
     * @param rgbaBuffer     result rgba buffer
     */
    public static void nv21ToRgbaRotateScale(byte[] nv21, byte[] tmpAddr, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int rotateDegress, boolean flipImageX, boolean flipImageY, byte[] rgbaBuffer) {
        NV21ToRGBARotateScale(nv21, tmpAddr, srcWidth, srcHeight, dstWidth, dstHeight, rotateDegress, flipImageX, flipImageY, rgbaBuffer);
    }

    /**
     * rgba to gray conversion.
     *
     * @param rgba           source image data, direct or array-backed ByteBuffer
     * @param width          source image width
     * @param opt_outputGray result gray scale image in byte array
     * @param height         source image height
     * @param orientation    orientation flag passed to the native code
     */
    public static void rgbaToGray(ByteBuffer rgba, int width, byte[] opt_outputGray, int height, int orientation) {
        // A heap source is forwarded to the byte[] overload as its whole backing array.
        if (rgba.isDirect()) {
            RGBA8888ToGray(rgba, width, opt_outputGray, height, orientation);
        } else {
            rgbaToGray(rgba.array(), width, opt_outputGray, height, orientation);
        }
    }

    /**
     * rgba to gray conversion.
     *
     * @param rgba           source image data in byte array
     * @param width          source image width
     * @param opt_outputGray result gray scale image in byte array
     * @param height         source image height
     * @param orientation    orientation flag passed to the native code
     */
    public static void rgbaToGray(byte[] rgba, int width, byte[] opt_outputGray, int height, int orientation) {
        RGBA8888ToGray(rgba, width, opt_outputGray, height, orientation);
    }

    private static native void yuvNv21CropNative(byte[] src, int rectX, int rectY,
                                                 byte[] dst, int dstWidth, int dstHeight, int srcWidth, int srcHeight);

    /**
     * The destination size comes before the source size in the argument list; all values reach the
     * native crop as given.
     */
    public static void cropNv21(byte[] src, int rectX, int rectY,
                                byte[] dst, int dstWidth, int dstHeight, int srcWidth, int srcHeight) {
        yuvNv21CropNative(src, rectX, rectY,
                dst, dstWidth, dstHeight, srcWidth, srcHeight);
    }
}
