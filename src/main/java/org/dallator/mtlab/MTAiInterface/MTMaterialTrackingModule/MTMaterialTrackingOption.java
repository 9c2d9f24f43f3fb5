/*
 * Collects the switches and tuning values for tracking an object across an image sequence and
 * sends them to native code through JNI. The option bitmask lives in the inherited option field;
 * the constructor creates a native option handle, syncOption() writes the mask to it, and finalize
 * destroys it. syncOption(long) writes the mask to a handle the caller passes and, only while
 * firstFrame is true, also pushes every tuning field and the initial rectangle. So a caller sets
 * these fields and firstFrame before that call, and the values are not resent on later calls
 * unless firstFrame stays true.
 */
package org.dallator.mtlab.MTAiInterface.MTMaterialTrackingModule;

import android.graphics.RectF;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

public class MTMaterialTrackingOption extends MTAiEngineOption {

    public MTMaterialTrackingOption() {
        if (0 == mNativeInstance) {
            // If nativeCreateInstance throws, the assignment never runs and the handle stays 0.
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
        return 8;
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
        // The mask and native state are cleared first; the tuning fields then drop to zero and the
        // rectangle to null, not back to their declared defaults such as 5 and 0.6.
        option = 0;
        nativeClearOption(mNativeInstance);

        materialScoreSize = 0;
        materialScoreKillBox = 0.0f;
        materialScoreRecover = 0.0f;
        materialSmoothSize = 0;
        materialSmoothThresholdMin = 0.0f;
        materialSmoothThresholdMax = 0.0f;
        materialInterval = 0;
        materialRectOrientation = 0;
        materialInitRect = null;
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
    }

    public void syncOption(long nativeInstance) {
        nativeEnableDetectMaterial(nativeInstance, option);
        // Tuning values go out only on a first-frame call; on any other call just the enable mask
        // is sent.
        if (firstFrame) {
            nativeSetMaterialScoreSize(nativeInstance, materialScoreSize);
            nativeSetMaterialScoreKillBox(nativeInstance, materialScoreKillBox);
            nativeSetMaterialScoreRecover(nativeInstance, materialScoreRecover);
            nativeSetMaterialSmoothSize(nativeInstance, materialSmoothSize);
            nativeSetMaterialSmoothThresholdMin(nativeInstance, materialSmoothThresholdMin);
            nativeSetMaterialSmoothThresholdMax(nativeInstance, materialSmoothThresholdMax);
            // materialInitRect must be non-null when firstFrame is true, because left, top, right
            // and bottom are read from it directly.
            nativeSetMaterialInitRect(nativeInstance, materialRectOrientation, materialInitRect.left, materialInitRect.top, materialInitRect.right, materialInitRect.bottom);
            nativeSetMaterialInterval(nativeInstance, materialInterval);
        }
    }

    /** Native option handle */
    private long mNativeInstance = 0;

    /* material tracking mode*/
    public int mode = MT_MATERIALTRACKING_MODE_NORMAL;
    /** The Jni functions */
    private static native long nativeCreateInstance();

    private static native void nativeDestroyInstance(long nativeInstance);

    private static native void nativeClearOption(long nativeInstance);

    private static native void nativeSetOption(long nativeInstance, long para);

    /* material tracking*/
    public boolean firstFrame = false;
    /**
     * These defaults apply until clearOption, which sets this field and every tuning field below
     * it to 0 or null.
     */
    public int materialScoreSize = 5;                         //<  track size of backup
    public float materialScoreKillBox = 0.6f;                   //< tracking rate of deletion
    public float materialScoreRecover = 0.6f;                   //< tracking rate of recovery
    public int materialSmoothSize = 10;                       //< smooth size of backup
    public float materialSmoothThresholdMin = 0.6f;             //< minimum smoothing coefficient
    public float materialSmoothThresholdMax = 1.0f;             //< maximum smoothing coefficient

    public int materialInterval = 0;                          //< detection interval
    public int materialRectOrientation = 0;                   //<initialization frame angle
    /**
     * Initial box sent together with materialRectOrientation on a first-frame sync; null until the
     * caller assigns one.
     */
    public RectF materialInitRect = null;

    /* The Jni functions */
    private static native void nativeEnableDetectMaterial(long nativeInstance, long para);

    private static native void nativeSetMaterialScoreSize(long nativeInstance, int size);

    private static native void nativeSetMaterialScoreKillBox(long nativeInstance, float killbox);

    private static native void nativeSetMaterialScoreRecover(long nativeInstance, float score);

    private static native void nativeSetMaterialSmoothSize(long nativeInstance, int size);

    private static native void nativeSetMaterialSmoothThresholdMin(long nativeInstance, float threshold);

    private static native void nativeSetMaterialSmoothThresholdMax(long nativeInstance, float threshold);

    private static native void nativeSetMaterialInitRect(long nativeInstance, int rectOritentation, float left, float top, float right, float bottom);

    private static native void nativeSetMaterialInterval(long nativeInstance, int interval);


    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {

    }

    /* Image sequence object tracking option parameter */
    public static final long MT_MATERIALTRACKING_ENABLE_NONE = 0;
    /**
     * Bits combine with OR, e.g. TRACK | TIME gives 0x1 | 0x2 = 0x3.
     */
    public static final long MT_MATERIALTRACKING_ENABLE_TRACK = 0x00000001;
    public static final long MT_MATERIALTRACKING_ENABLE_TIME = 0x00000002;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ModeParas {

    }

    /**
     * Mode values are plain ints from 0 to 2 rather than bits; the mode field defaults to NORMAL,
     * which is 1.
     */
    public static final int MT_MATERIALTRACKING_MODE_HEAVY = 0;
    public static final int MT_MATERIALTRACKING_MODE_NORMAL = 1;
    public static final int MT_MATERIALTRACKING_MODE_FAST = 2;
}
