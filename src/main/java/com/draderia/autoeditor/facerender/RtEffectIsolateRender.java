/*
 * Effect chain link that runs the shared setup with a high device grade and the isolate frame
 * type, and turns on dodge-burn and fleck-flaw detection at full strength.
 */
package com.draderia.autoeditor.facerender;

import android.content.Context;

import org.dallator.core.MTRtEffectRender;
import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;

public class RtEffectIsolateRender
		extends RtEffectBaseRender {

	public RtEffectIsolateRender(Context context, String effectConfigPath,
								 ChainEffectRender parent, FaceData facedata, NativeBitmap sourceImage
		, MTRtEffectRender.MLabRtEffectType type) {
		super(context, effectConfigPath, parent, facedata, sourceImage, type);
		// Set in the constructor, before init() and initRtEffect run.
		rtEffect.setDeviceGrade(MTRtEffectRender.DeviceGrade.DeviceGrade_Hight);
	}

	public RtEffectIsolateRender(Context context, String effectConfigPath, FaceData facedata,
								 NativeBitmap sourceImage, MTRtEffectRender.MLabRtEffectType type) {
		this(context, effectConfigPath, null, facedata, sourceImage, type);
	}

	/**
	 * Private, so it does not replace the base class's setShadowLight: a level-8 event still goes
	 * to the base version.
	 */
	private void setShadowLight(float value) {
		MTRtEffectRender.AnattaParameter anatta = rtEffect.getAnattaParameter();
		anatta.dodgeBurnAlpha = value;
		anatta.dodgeBurnSwitch = true;
		anatta.fleckFlawSwitch = true;
		anatta.needFleckFlawMaskDetect = true;
		rtEffect.flushAnattaParameter();
	}

	@Override
	protected void loadConfig(String path) {
		if (rtEffect != null) {
			rtEffect.loadBeautyConfig(path);
			rtEffect.activeEffect();
		}
	}

	@Override
	protected void initRtEffect() {
		super.initRtEffect();
		// Overwrites the capture frame type the base just flushed, then flushes again.
		rtEffect.getRtEffectConfig().frameType = MTRtEffectRender.MLabRtEffectFrameType.MLabRtEffectFrameType_IsolateFrame;
		rtEffect.flushRtEffectConfig();
		setShadowLight(1.0f);
	}
}
