/*
 * Holds body detection settings in Java and copies them into native objects. The constructor
 * creates a native option handle. Callers set the inherited option bitmask and the public tuning
 * fields, then call syncOption() to write the tuning values and bitmask into that handle, and
 * syncOption(long) to send the bitmask, clearBuffer and box to a detector handle. clearOption
 * clears the native side and restores each Java field to its starting value, and finalize passes
 * the handle to nativeDestroyInstance.
 */
package org.dallator.mtlab.MTAiInterface.MTBodyInOneModule;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

public class MTBodyInOneOption extends MTAiEngineOption {

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas{

    }


    /**
     * The Bitmask of "option". "|" means that "option" can use more than one; "&" is used for detection
     */
    public final static long MT_BODYINONE_ENABLE_NONE = 0x000000000; //no body in one option

    /**
     * Flags are powers of two combined with |: BOX | POSE | SHOULDER is 2 + 4 + 16 = 22, and a
     * single flag is tested with &.
     */
    public final static long MT_BODYINONE_ENABLE_TIME = 0x000000001; //Enable computing time
    public final static long MT_BODYINONE_ENABLE_BOX = 0x000000002; //Enable the box of body
    public final static long MT_BODYINONE_ENABLE_POSE = 0x000000004; //Enable the pose of body
    public final static long MT_BODYINONE_ENABLE_CONTOUR = 0x000000008; //Enable the contour of body
    public final static long MT_BODYINONE_ENABLE_SHOULDER = 0x0000000010; //Enable the shoulder of body

    /**
     * These tuning values reach native code only through syncOption(); their starting values are
     * repeated in clearOption, so a changed default must be changed in both places.
     */
    public int smoothRadius = 5;
    public float smoothSigma = 15.0f;
    public int detectPeriod = 10;
    public float boxRatio = 1.1f;
    public int smoothKernelSize = 5;
    public int boxSmoothLenth = 5;
    public float boxSmoothSigma = 5.0f;
    public float iouThres = 0.7f;
    public boolean multiThread = true;
    public boolean trackEnable = true;
    /**
     * syncOption() does not send clearBuffer or box; only syncOption(long) passes them, to the
     * detector handle, and box goes over as it is, null included.
     */
    public boolean clearBuffer = false;
    public float[] box = null;


    /**
     * The index of detected target
     */
    @Override
    public int detectorType() {
        return 30;
    }

    private long mNativeInstance = 0;
    public MTBodyInOneOption()
    {
        if (0 == mNativeInstance) {
            // Unlike the animal option, creation is called directly here, so an unlinked native
            // method surfaces from this constructor as an UnsatisfiedLinkError.
            mNativeInstance = nativeCreateInstance();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    @Override
    public void clearOption() {
        option = MT_BODYINONE_ENABLE_NONE;

        // Only the native object is cleared here; the Java values restored below reach native code
        // again only on the next syncOption().
        nativeClearOption(mNativeInstance);

        smoothRadius = 5;
        smoothSigma = 15.0f;
        detectPeriod = 10;
        boxRatio = 1.1f;
        smoothKernelSize = 5;
        boxSmoothLenth = 5;
        boxSmoothSigma = 5.0f;
        iouThres = 0.7f;
        multiThread = true;
        trackEnable = true;
        clearBuffer = false;
        box = null;
    }

    @Override
    public void syncOption() {
        // Writes the ten tuning values one by one and the bitmask last, all into this option's own
        // handle.
        nativeSetSmoothRadius(mNativeInstance, smoothRadius);
        nativeSetSmoothSigma(mNativeInstance, smoothSigma);
        nativeSetDetectPeriod(mNativeInstance, detectPeriod);
        nativeSetBoxRatio(mNativeInstance, boxRatio);
        nativeSetSmoothKernelSize(mNativeInstance, smoothKernelSize);
        nativeSetBoxSmoothLenth(mNativeInstance, boxSmoothLenth);
        nativeSetBoxSmoothSigma(mNativeInstance, boxSmoothSigma);
        nativeSetIouThres(mNativeInstance, iouThres);
        nativeSetMultiThread(mNativeInstance, multiThread);
        nativeSetTrackEnable(mNativeInstance, trackEnable);
        nativeSetOption(mNativeInstance, option);
    }

    /**
     * Takes a detector handle, not this option's handle, and writes the bitmask plus the
     * clearBuffer flag and box array to it.
     */
    public void syncOption(long detector_handle) {
        nativeEnableDetectBodyInOne(detector_handle, option);
        nativeSetClearBuffer(detector_handle, clearBuffer);
        nativeSetBox(detector_handle, box);
    }

    // Native
    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long body_option_handle);
    private static native void nativeClearOption(long body_option_handle);
    private static native void nativeSetOption(long body_option_handle, long body_option);
    private static native void nativeEnableDetectBodyInOne(long detector_handle, long body_option);
    private static native void nativeSetSmoothRadius(long body_option_handle, int smoothRadius);
    private static native void nativeSetSmoothSigma(long body_option_handle, float smoothSigma);
    private static native void nativeSetDetectPeriod(long body_option_handle, int detectPeriod);
    private static native void nativeSetBoxRatio(long body_option_handle, float boxRatio);
    private static native void nativeSetSmoothKernelSize(long body_option_handle, int smoothKernelSize);
    private static native void nativeSetBoxSmoothLenth(long body_option_handle, int boxSmoothLenth);
    private static native void nativeSetBoxSmoothSigma(long body_option_handle, float boxSmoothSigma);
    private static native void nativeSetIouThres(long body_option_handle, float iouThres);
    private static native void nativeSetMultiThread(long body_option_handle, boolean multiThread);
    private static native void nativeSetTrackEnable(long body_option_handle, boolean trackEnable);
    private static native void nativeSetClearBuffer(long body_option_handle, boolean clearBuffer);
    private static native void nativeSetBox(long body_option_handle, float[] boxData);
}
