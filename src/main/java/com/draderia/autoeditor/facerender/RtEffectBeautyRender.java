/*
 * Beauty variant of the effect chain link: it loads the given path as a beauty config and
 * activates it, and can switch the effect to a fixed smooth preset of Anatta parameters.
 */
package com.draderia.autoeditor.facerender;

import android.content.Context;

import com.draderia.library.common.util.Logger;

import org.dallator.core.MTRtEffectRender;
import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;

public class RtEffectBeautyRender extends RtEffectBaseRender {

	public RtEffectBeautyRender(Context context, String effectConfigPath,
								ChainEffectRender parent, FaceData facedata, NativeBitmap sourceImage
		, MTRtEffectRender.MLabRtEffectType type) {
		super(context, effectConfigPath, parent, facedata, sourceImage, type);
	}

	public RtEffectBeautyRender(Context context, String effectConfigPath, FaceData facedata,
								NativeBitmap sourceImage) {
		this(context, effectConfigPath, null, facedata, sourceImage
			, MTRtEffectRender.MLabRtEffectType.MLabRtEffectType_MYXJ);
	}

	@Override
	protected void loadConfig(String path) {
		if (rtEffect != null) {
			// Called from initRtEffect right after rtEffect.init().
			rtEffect.loadBeautyConfig(path);
			rtEffect.activeEffect();
		}
	}

	public void loadSmoothBeautyConfig() {
		Logger.logWarning("RteffectBeautyRender", "loadSmoothBeautyConfig...");
		if (rtEffect != null) {
			// Blur, sharpen and acne cleaning are switched off and the rest get fixed strengths,
			// then the block is flushed once.
			MTRtEffectRender.AnattaParameter anatta = rtEffect.getAnattaParameter();
			anatta.blurSwitch = false;
			anatta.brightEyeSwitch = true;
			anatta.brightEyeAlpha = 0.2f;
			anatta.shadowLightSwitch = true;
			anatta.shadowLightAlpha = 0.5f;
			anatta.faceColorSwitch = true;
			anatta.faceColorAlpha = 0.0f;
			anatta.sharpenAlpha = 0.0f;
			anatta.sharpenSwitch = false;
			// whiteTeethAlpha, removePouchAlpha and shadowSmoothAlpha change without touching
			// their switches, so those stay as they were.
			anatta.whiteTeethAlpha = 0.4f;
			anatta.removePouchAlpha = 0.5f;
			anatta.laughLineSwitch = true;
			anatta.laughLineAlpha = 0.5f;
			anatta.laughLineNewSwitch = true;
			anatta.laughLineNewAlpha = 0.5f;
			anatta.tearTroughSwitch = true;
			anatta.tearTroughAlpha = 0.6f;
			anatta.shadowSmoothAlpha = 0.6f;
			anatta.fleckFlawSwitch = true;
			anatta.acneCleanSwitch = false;
			rtEffect.flushAnattaParameter();
		}
	}
}
