/*
 * Wraps a native option object for the face-analysis-X detector and follows the same life cycle as
 * the eve-quality option. The constructor creates the native instance and finalize destroys it.
 * Callers set bit flags in the inherited option field; syncOption() pushes them to this wrapper's
 * own native instance, and syncOption(long) pushes them to a handle the caller passes in.
 * clearOption zeroes both the Java and native copies.
 */
package org.dallator.mtlab.MTAiInterface.MTFaceAnalysisXModule;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

public class MTFaceAnalysisXOption extends MTAiEngineOption {
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {}

    public static final long MT_FACE_ANA_ENABLE_NONE              = 0;              ///< 不检测任何选项

    public static final long MT_FACE_ANA_ENABLE_FACE_ANALYSIS      = 0x00000001;     ///< 人脸数据分析


    /**
     * Bits 0x2 to 0x80 each select one more classification; for example 0x1 | 0x4 | 0x80 = 0x85
     * requests the base analysis, chin shape and eyelid.
     */
    public static final long MT_FACE_ANA_ENABLE_CHEEK_BONE_TYPE    = 0x00000002;     ///< 颧骨类型（高，适中）
    public static final long MT_FACE_ANA_ENABLE_CHIN_SHAPE         = 0x00000004;     ///< 下巴形状复杂判别（方形，圆型，尖形）
    public static final long MT_FACE_ANA_ENABLE_EYE_BAG            = 0x00000008;     ///< 眼袋检测
    public static final long MT_FACE_ANA_ENABLE_RISORIUS           = 0x00000010;     ///< 法令纹检测
    public static final long MT_FACE_ANA_ENABLE_TEMPLE_TYPE        = 0x00000020;     ///< 太阳穴类型
    public static final long MT_FACE_ANA_ENABLE_FACE_SHAPE_DL      = 0x00000040;     ///< 脸型检测,脸型检测结果X
    public static final long MT_FACE_ANA_ENABLE_EYELID             = 0x00000080;     ///< 眼睑形状，单双和内双

    /**
     * These two flags sit above the classification bits, at 0x100 and 0x200, so they can be ORed
     * into any selection without overlap.
     */
    public static final long MT_FACE_ANA_ENABLE_TIME               = 0x00000100;     ///< 检测时间
    public static final long MT_FACE_ANA_DEPEND_OUTSIDE           = 0x00000200;     ///< 本选项只有在依赖外部其他人脸属性时才使用


    /**
     * Native handle from nativeCreateInstance; the destroy, clear and set calls pass it.
     */
    private long mNativeInstance = 0;

    public MTFaceAnalysisXOption() {
        long instance = 0;
        if(0 == instance) {
            instance = nativeCreateInstance();
        }
        mNativeInstance = instance;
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
    public int detectorType() {
        // Fixed detector identifier, one above the eve-quality option's 36.
        return 37;
    }

    @Override
    public void clearOption() {
        option = 0;
        // The Java field is zeroed before the native copy, so both sides agree without a later
        // syncOption call.
        nativeClearOption(mNativeInstance);
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
    }

    public void syncOption(long instance) {
        // Sends the flags to a caller-supplied handle, which the native declaration names a face
        // engine instance; this wrapper's own handle is not used.
        nativeEnableDetectFaceAnalysisX(instance, option);
    }

    /**
     * 创建一个MTFaceAnalysisXOption实例
     *
     * @return 返回MTFaceAnalysisXOption实例的内存指针
     */
    private static native long nativeCreateInstance();

    private static native void nativeDestroyInstance(long instance);

    private static native void nativeClearOption(long instance);

    private static native void nativeSetOption(long instance, long option);

    static private native void nativeEnableDetectFaceAnalysisX(long faceEngineInstance, long option);
}
