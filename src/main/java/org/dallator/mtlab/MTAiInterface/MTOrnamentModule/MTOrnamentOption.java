/*
 * Keeps the ornament detection mask in the inherited option field plus a multithreading flag, and
 * mirrors them into a native option handle that the constructor creates through JNI and finalize
 * destroys. syncOption() sends the flag and then the mask to that handle, while syncOption(long)
 * sends only the mask to a handle the caller supplies, so useMultiThread never reaches that one.
 * clearOption restores useMultiThread to true and zeroes the mask before clearing native state.
 */
package org.dallator.mtlab.MTAiInterface.MTOrnamentModule;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

public class MTOrnamentOption extends MTAiEngineOption {

    public MTOrnamentOption() {
        if (0 == mNativeInstance) {
            MTAiEngineNativeBase.handleUnsatisfiedLinkError(new Runnable() {
                @Override
                public void run() {
                    mNativeInstance = nativeCreateInstance();
                }
            });
        }
    }

    @Override
    public int detectorType() {
        return 10;
    }

    @Override
    protected void finalize() throws Throwable {
        // super.finalize runs in finally even if the native destroy call throws.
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
        useMultiThread = true;
        option = 0;
        nativeClearOption(mNativeInstance);
    }

    /** Native option handle */
    private long mNativeInstance = 0;

    /** The Jni functions */
    private static native long nativeCreateInstance();

    private static native void nativeDestroyInstance(long nativeInstance);

    private static native void nativeClearOption(long nativeInstance);

    /**
     * Whether to enable multithreading, by default it is
     * true
     */
    public boolean useMultiThread = true;

    @Override
    public void syncOption() {
        // The thread flag is written before the mask on each sync, so a change to useMultiThread
        // takes effect only at the next syncOption() call.
        nativeSetUseMultiThread(mNativeInstance, useMultiThread);
        nativeSetOption(mNativeInstance, option);
    }

    public void syncOption(long nativeInstance) {
        nativeEnableDetectOrnament(nativeInstance, option);
    }

    /**
     * The Jni functions parameter settings
     */
    private static native void nativeSetOption(long nativeInstance, long para);

    private static native void nativeEnableDetectOrnament(long nativeInstance, long para);

    private static native void nativeSetUseMultiThread(long nativeInstance, boolean use);


    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {

    }

    /* Option parameter */
    public static final long MT_ORNAMENT_ENABLE_NONE = 0x00000000;
    /**
     * Bits combine with OR, e.g. ORNAMENT | TIME gives 0x1 | 0x2 = 0x3.
     */
    public static final long MT_ORNAMENT_ENABLE_ORNAMENT = 0x00000001;
    public static final long MT_ORNAMENT_ENABLE_TIME = 0x00000002;
}
