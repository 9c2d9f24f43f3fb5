/*
 * Collects the settings for a 3D face engine run and mirrors them into a native options object,
 * whose handle is made in the constructor and released in finalize. The inherited option field
 * holds a bit mask of enable flags, and the public fields hold the other settings. clearOption
 * resets both sides to defaults, syncOption() sends only the mask to this object's own handle, and
 * syncOption(long) sends the mask and every field to a handle the caller passes. The annotation
 * types list the allowed constants for source-level lint checks.
 */
package org.dallator.mtlab.MTAiInterface.MT3DFaceModule;

import androidx.annotation.IntDef;
import androidx.annotation.LongDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

public class MT3DFaceOption extends MTAiEngineOption {
    private native static long nativeCreateInstance();
    private native static void nativeDestroyInstance(long instance);

    private native static void nativeSetOption(long instance, long value);
    private native static void nativeClearOption(long instance);
    private native static void nativeEnable3DFace(long instance, long enable3DFace);
    private native static void nativeSetMaxFaceCountFor2D(long instance, int maxFaceCountFor2D);
    private native static void nativeSetReconstruct2DMode(long instance, int reconstruct2DMode);
    private native static void nativeSetMaxFaceCountFor3D(long instance, int maxFaceCountFor3D);
    private native static void nativeSetReconstructMode(long instance, int reconstructMode);
    private native static void nativeSetSmoothModel(long instance, int smoothModel);
    private native static void nativeSetVecIdentityParam(long instance, float[] fvecIdentityParam);
    private native static void nativeSetWithLips(long instance, boolean withLips);
    private native static void nativeSetFullHead(long instance, boolean fullHead);
    private native static void nativeSetFovAngle(long instance, float fovAngle);
    private native static void nativeSetSmoothFrame(long instance, int smoothFrame);

    /**
     * Handle of the native options object; 0 until the constructor sets it, and passed to every
     * native call except the ones in syncOption(long).
     */
    private long mNativeInstance = 0;

    /**
     * Each 2D key type is one bit, in the bit layout that the Reconstruct2DMode comment describes;
     * the default of 2 there equals MT_FACE_25D_V2.
     */
    public final static int MT_FACE_25D_V1                  = 0x00000001;     //< 3D布料旧48 2.5d key
    public final static int MT_FACE_25D_V2                  = 0x00000002;     //< 3D布料新39 2.5d key
    public final static int MT_FACE_2D_BACKGROUND           = 0x00000004;     //< 道具工具旧33 2d key
    public final static int MT_FACE_2D_MUITIBACKGROUND      = 0x00000008;     //< 道具旧1386 2d key

    /**
     * Values for ReconstructMode; its default of 1 equals MT3DFACE_MODE_V2.
     */
    public final static int MT3DFACE_MODE_V1 = 0;  //< 生图
    public final static int MT3DFACE_MODE_V2 = 1;  //< 人脸重建重点关注的人脸
    /**
     * Enable flags are combined with bitwise OR into option, for example 2D plus timestamp gives
     * 0x1 | 0x4 = 0x5; NONE is 0, so it clears every flag.
     */
    public final static long MT_3DFACE_ENABLE_3DFACE_2D       =  0x00000001;  //< 开启2D美型
    public final static long MT_3DFACE_ENABLE_3DFACE_3D       =  0x00000002;  //< 开启3D美型和3D布料（300W依赖）
    public final static long MT_3DFACE_ENABLE_TIME            =  0x00000004;  //< 开启3D美型的时间戳
    public final static long MT_3DFACE_ENABLE_DEPEND_OUTSIDE_FACE = 0x00000008; //< 依赖外部人脸
    public final static long MT_3DFACE_ENABLE_NONE            =  0x00000000;  //< 开启无效

    public int MaxFaceCountFor2D = 0;
    public int Reconstruct2DMode = 2;  //< 配合2D结果的标志,0001:旧48 2.5d key, 0010:新39 2.5d key, 0100:旧33 2d, 1000:旧1386 2d
    public int MaxFaceCountFor3D = 0;  //< 大于0以内的值识别N个人脸, 等于0代表有几个算几个,
    public int ReconstructMode = 1;
    public int SmoothModel = 3;
    public float []vecIdentityParam = null;
    public boolean WithLips = true;
    public boolean FullHead = false;
    public float fovAngle = 12;
    public int SmoothFrame = 1; //<帧间稳定; 1, 平滑滤波; 2, (保增多)

    /**
     * The field starts at 0, so each new object creates its own native instance here.
     */
    public MT3DFaceOption() {
        if (0 == mNativeInstance) {
            mNativeInstance = nativeCreateInstance();
        }
    }

    /**
     * Frees the native handle when the object is collected; super.finalize still runs if the
     * native call throws.
     */
    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    /**
     * Returns a fixed type code for this option class, overriding the base class.
     */
    @Override
    public int detectorType() {
        return 28;
    }

    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    /**
     * Clears the mask on both the Java and native side, then puts every field back to the same
     * value its initializer gives, so both lists must change together when a field is added.
     */
    @Override
    public void clearOption() {
        this.option = MT_3DFACE_ENABLE_NONE;
        nativeClearOption(mNativeInstance);

        MaxFaceCountFor2D = 0;
        Reconstruct2DMode = 2;
        MaxFaceCountFor3D = 0;
        ReconstructMode = 1;
        SmoothModel = 3;
        vecIdentityParam = null;
        WithLips = true;
        FullHead = false;
        fovAngle = 12;
        SmoothFrame = 1;
    }

    /**
     * Sends only the mask to this object's own native instance; the other fields are not sent
     * here.
     */
    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, this.option);
    }

    /**
     * The parameter shadows the field of the same name, so every value goes to the handle passed
     * in, not to this object's own instance; the mask goes through nativeEnable3DFace, and
     * vecIdentityParam is passed even when null.
     */
    public void syncOption(long mNativeInstance) {
        nativeEnable3DFace(mNativeInstance, this.option);
        nativeSetMaxFaceCountFor2D(mNativeInstance, MaxFaceCountFor2D);
        nativeSetReconstruct2DMode(mNativeInstance, Reconstruct2DMode);
        nativeSetMaxFaceCountFor3D(mNativeInstance, MaxFaceCountFor3D);
        nativeSetReconstructMode(mNativeInstance, ReconstructMode);
        nativeSetSmoothModel(mNativeInstance, SmoothModel);
        nativeSetVecIdentityParam(mNativeInstance, vecIdentityParam);
        nativeSetWithLips(mNativeInstance, WithLips);
        nativeSetFullHead(mNativeInstance, FullHead);
        nativeSetFovAngle(mNativeInstance, fovAngle);
        nativeSetSmoothFrame(mNativeInstance, SmoothFrame);
    }

    /**
     * Source-only annotations for lint; ReconstructModeParas accepts exactly one listed value.
     */
    @IntDef(value = {MT3DFACE_MODE_V1 , MT3DFACE_MODE_V2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReconstructModeParas {}

    @IntDef(value = {MT_FACE_25D_V1, MT_FACE_25D_V2, MT_FACE_2D_BACKGROUND, MT_FACE_2D_MUITIBACKGROUND})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Reconstruct2DModeParas {}

    /**
     * flag = true lets lint accept OR combinations of these values, matching how option is built.
     */
    @LongDef(flag = true, value = {MT_3DFACE_ENABLE_NONE, MT_3DFACE_ENABLE_3DFACE_2D, MT_3DFACE_ENABLE_3DFACE_3D, MT_3DFACE_ENABLE_TIME, MT_3DFACE_ENABLE_DEPEND_OUTSIDE_FACE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {}
}
