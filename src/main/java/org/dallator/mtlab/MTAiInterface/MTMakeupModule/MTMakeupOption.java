/*
 * Holds the makeup detection switches as a bitmask in the inherited option field and mirrors them
 * into a native option object created through JNI. The constructor creates the native handle,
 * clearOption and syncOption() push the Java value to it, and finalize destroys it once the object
 * is collected. syncOption(long) instead writes the same mask into a native handle the caller
 * supplies. Callers set option from the MT_MAKEUP_ENABLE_ flags and then call a sync method, since
 * changing option alone reaches no native state.
 */
package org.dallator.mtlab.MTAiInterface.MTMakeupModule;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

public class MTMakeupOption extends MTAiEngineOption {

    public MTMakeupOption() {
        if (0 == mNativeInstance) {
            // Creation runs inside the MTAiEngineNativeBase handler; if nativeCreateInstance
            // throws, the assignment never happens and the handle keeps its initial 0.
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
        return 14;
    }

    @Override
    protected void finalize() throws Throwable {
        // super.finalize sits in finally so it still runs when the native destroy call throws.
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
        // The Java mask is reset before the native state is cleared, so a later syncOption sends 0
        // rather than the old flags.
        option = 0;
        nativeClearOption(mNativeInstance);
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
    }

    public void syncOption(long nativeInstance) {
        nativeEnableDetectMakeup(nativeInstance, option);
    }

    /** Native option handle */
    private long mNativeInstance = 0;

    /** The Jni functions */
    private static native long nativeCreateInstance();

    private static native void nativeDestroyInstance(long nativeInstance);

    private static native void nativeClearOption(long nativeInstance);

    private static native void nativeSetOption(long nativeInstance, long para);

    private static native void nativeEnableDetectMakeup(long nativeInstance, long para);

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {
    }

    /**
     * Each flag is a single bit and flags combine with OR, e.g. BROW | MOUTH gives 0x1 | 0x4 =
     * 0x5.
     */
    public static final long MT_MAKEUP_ENABLE_NONE = 0;
    public static final long MT_MAKEUP_ENABLE_BROW = 0x00000001;
    public static final long MT_MAKEUP_ENABLE_EYE = 0x00000002;
    public static final long MT_MAKEUP_ENABLE_MOUTH = 0x00000004;
    public static final long MT_MAKEUP_ENABLE_DEPEND_OUTSIDE = 0X00000008;
    public static final long MT_MAKEUP_ENABLE_TIME = 0x00000010;
}
