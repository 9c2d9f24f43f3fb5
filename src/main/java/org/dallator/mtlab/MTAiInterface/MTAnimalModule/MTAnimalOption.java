/*
 * Wraps a natively created option object for animal detection. The constructor obtains the native
 * handle, callers set the inherited option bitmask in Java, and one of the two syncOption methods
 * pushes it to native code, either into this option's own handle or straight onto a detector
 * handle. clearOption resets both the Java bitmask and the native object, and finalize passes the
 * handle to nativeDestroyInstance when the object is collected.
 */
package org.dallator.mtlab.MTAiInterface.MTAnimalModule;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

public class MTAnimalOption extends MTAiEngineOption {

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {

    }

    /**
     * The Bitmask of "option". "|" means that "option" can use more than one;
     * "&" is used for detection
     */
    public static final long  // no animal option
    MT_ANIMAL_ENABLE_NONE = 0x000000000,
            // Enable detecting animal
    MT_ANIMAL_ENABLE_ANIMAL = 0x000000001,
            // Enable detect animal time
    MT_ANIMAL_ENABLE_TIME = 0x000000002;

    /**
     * The index of detected target
     */
    @Override
    public int detectorType() {
        return 2;
    }


    /**
     * Native handle; it stays 0 unless nativeCreateInstance completes inside the wrapper below.
     */
    private long  mNativeInstance = 0;
    public MTAnimalOption() {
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
        // NONE is 0 and clears every flag; flags combine with |, so ENABLE_ANIMAL | ENABLE_TIME is
        // 3 and sets both.
        option = MT_ANIMAL_ENABLE_NONE;

        nativeClearOption(mNativeInstance);
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
    }

    /**
     * Writes the bits to the given detector handle rather than to this option's own native
     * instance.
     */
    public void syncOption(long detector_handle) {
        nativeEnableDetectAnimal(detector_handle, option);
    }

    // Native
    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long animal_option_handle);
    private static native void nativeClearOption(long animal_option_handle);
    private static native void nativeSetOption(long animal_option_handle, long animal_option);
    private static native void nativeEnableDetectAnimal(long detector_handle, long animal_option);
}
