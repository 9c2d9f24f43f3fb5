/*
 * Wraps a native option object for the eve-quality detector. The constructor creates the native
 * instance and finalize destroys it. Callers set bit flags in the option field inherited from
 * MTAiEngineOption. syncOption() then pushes those flags to this wrapper's own native instance,
 * and syncOption(long) pushes them to a native handle the caller passes in. clearOption resets
 * both the Java field and the native copy.
 */
package org.dallator.mtlab.MTAiInterface.MTEveQualityModule;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

public class MTEveQualityOption extends MTAiEngineOption {
	
	@Retention(RetentionPolicy.SOURCE)
	public @interface OptionParas {}
	
	public static final long MT_EVE_QUALITY_ENABLE_NONE        = 0;              ///< 不检测任何选项
	
	/**
	 * Each flag is its own bit, so flags combine with OR; for example HAIR_COVER | UV_BRIGHT gives
	 * 0x1 | 0x4 = 0x5.
	 */
	public static final long MT_EVE_QUALITY_HAIR_COVER         = 0x00000001;     ///< 检测脸部是否被头发遮盖, 本选项和眼睛状态检测和眼睛信息检测结果有影响
	public static final long MT_EVE_QUALITY_SHELTER_LIGHT      = 0x00000002;     ///< 检测图像是否有遮挡光源
	public static final long MT_EVE_QUALITY_UV_BRIGHT          = 0x00000004;     ///< 检测图像是否逆光

	public static final long MT_EVE_QUALITY_ENABLE_TIME        = 0x00000008;     ///< 检测时间

	public static final long MT_EVE_QUALITY_DEPEND_OUTSIDE     = 0x00000010;     ///< 本选项只有在依赖外部人脸, 人眼信息点时才需开启
	
	/**
	 * Native handle, zero until the constructor stores the value from nativeCreateInstance; the
	 * destroy, clear and set calls all pass it.
	 */
	private long mNativeInstance = 0;
	
	public MTEveQualityOption() {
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
		// Fixed detector identifier; the face-analysis option returns a different one, 37.
		return 36;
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
		// Sends the same flags to a caller-supplied native handle, which the native declaration
		// names a face engine instance; mNativeInstance is neither used nor changed.
		nativeEnableDetectEveQuality(instance, option);
	}
	
	/**
	 * 创建一个MTEveQualityOption实例
	 *
	 * @return 返回MTEveQualityOption实例的内存指针
	 */
	private static native long nativeCreateInstance();
	
	private static native void nativeDestroyInstance(long instance);
	
	private static native void nativeClearOption(long instance);
	
	private static native void nativeSetOption(long instance, long option);
	
	static private native void nativeEnableDetectEveQuality(long faceEngineInstance, long option);
}
