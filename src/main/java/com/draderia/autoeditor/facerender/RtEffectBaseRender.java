/*
 * Wraps an MTRtEffectRender to retouch one still image, as a chain link that handles beauty events
 * itself or hands them to its parent. init() sets up the effect and loads the subclass's config,
 * then turns the source image into an RGBA buffer, a gray buffer and a gray skin mask and hands
 * them to the effect. Each beauty event edits the shared Anatta parameter block and flushes it,
 * and rendering re-feeds the RGBA image and draws into the output texture.
 */
package com.draderia.autoeditor.facerender;

import android.content.Context;
import android.graphics.Bitmap;

import com.draderia.autoeditor.camera.FaceDataConverter;
import com.draderia.autoeditor.common.ui.widget.BeautyAdapter;
import com.draderia.autoeditor.edit.tools.bokeh.ImageSegmentExecutor;
import org.dallator.library.opengl.utils.TextureLoader;
import com.draderia.library.common.util.Logger;

import java.nio.ByteBuffer;

import org.dallator.core.MTRtEffectRender;
import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.camera.yuvutil.YuvUtils;

public abstract class RtEffectBaseRender extends ChainEffectRender {

	protected int width;
	protected int height;
	protected ByteBuffer yuvBuffer;
	protected ByteBuffer inputBuffer;
	protected ByteBuffer maskBuffer;
	protected MTRtEffectRender rtEffect;
	protected Bitmap skinBitmap;

	private String effectConfigPath;
	private NativeBitmap sourceImage;
	private FaceData faceInfo;

	public RtEffectBaseRender(Context context, String effectConfigPath,
							  ChainEffectRender parent, FaceData facedata, NativeBitmap sourceImage
		, MTRtEffectRender.MLabRtEffectType effectType) {
		super(context, parent, facedata);
		faceInfo = facedata;
		this.sourceImage = sourceImage;
		// sourceImage must not be null; its size fixes every buffer size below.
		width = sourceImage.getWidth();
		height = sourceImage.getHeight();
		this.effectConfigPath = effectConfigPath;
		rtEffect = new MTRtEffectRender(effectType, MTRtEffectRender.MTRTDevicePlatformType.Others);
	}

	/**
	 * Defaults to no parent and the MYXJ effect type.
	 */
	public RtEffectBaseRender(Context context, String effectConfigPath, FaceData facedata,
							  NativeBitmap sourceImage) {
		this(context, effectConfigPath, null, facedata, sourceImage
			, MTRtEffectRender.MLabRtEffectType.MLabRtEffectType_MYXJ);
	}

	private void setShadowLight(float value) {
		Logger.logWarning("RteffectAbstractRender", "changeShadowLight :" + value);
		MTRtEffectRender.AnattaParameter anatta = rtEffect.getAnattaParameter();
		// A value of 0.4 gives alpha 0.6; only an exact 0 turns the switch off.
		anatta.shadowLightAlpha = 1.5f * value;
		anatta.shadowLightSwitch = anatta.shadowLightAlpha == 0.0f ? false : true;
		rtEffect.flushAnattaParameter();
	}

	private void setSmoothSkin(int alpha) {
		Logger.logWarning("RteffectAbstractRender", "smoothSkin :" + alpha);
		MTRtEffectRender.AnattaParameter anatta = rtEffect.getAnattaParameter();
		// alpha arrives as a percentage, so 35 becomes 0.35; zero or negative switches blur off.
		anatta.blurAlpha = alpha > 0 ? alpha / 100f : 0;
		anatta.blurSwitch = alpha> 0 ;
		rtEffect.flushAnattaParameter();
	}

	private void setFleckFlaw(boolean flag) {
		Logger.logWarning("RteffectAbstractRender", "fleckFlawSwitch :" + flag);
		MTRtEffectRender.AnattaParameter anatta = rtEffect.getAnattaParameter();
		anatta.fleckFlawSwitch = flag;
		rtEffect.flushAnattaParameter();
	}

	private void setFaceColor(float value) {
		Logger.logWarning("RteffectAbstractRender", "smoothSkin :" + value);
		MTRtEffectRender.AnattaParameter anatta = rtEffect.getAnattaParameter();
		// Scaled to 60%, with the switch left on even for 0.
		anatta.faceColorAlpha = value * 0.6f;
		anatta.faceColorSwitch = true;
		rtEffect.flushAnattaParameter();
	}

	private void setBrightEye(boolean flag) {
		Logger.logWarning("RteffectAbstractRender", "brightEye :" + flag);
		MTRtEffectRender.AnattaParameter anatta = rtEffect.getAnattaParameter();
		anatta.brightEyeAlpha = flag ? 0.5f : 0;
		anatta.brightEyeSwitch = flag;
		rtEffect.flushAnattaParameter();
	}

	private void setRemovePouch(boolean flag) {
		Logger.logWarning("RteffectAbstractRender", "switchRemovePouch :" + flag);
		MTRtEffectRender.AnattaParameter anatta = rtEffect.getAnattaParameter();
		anatta.removePouchAlpha = flag ? 1.5f : 0;
		anatta.removePouchSwitch = flag;
		rtEffect.flushAnattaParameter();
	}

	private void setWhiteTeeth(boolean flag) {
		Logger.logWarning("RteffectAbstractRender", "switchWhiteTeeth :" + flag);

		MTRtEffectRender.AnattaParameter anatta = rtEffect.getAnattaParameter();
		anatta.whiteTeethAlpha = flag ? 0.8f : 0.0f;
		anatta.whiteTeethSwitch = flag;
		rtEffect.flushAnattaParameter();
	}

	/**
	 * Returns false, so applyMasks is not run, when the image, its bitmap or its skin mask is
	 * missing or memory runs out.
	 */
	private boolean prepareBuffers() {
		if (sourceImage == null) {
			return false;
		}

		Bitmap bitmap = sourceImage.getImage();
		if (bitmap == null) {
			return false;
		}

		try {
			skinBitmap = ImageSegmentExecutor.getSkinMask(sourceImage);
			if (skinBitmap == null) {
				return false;
			}

			// Four bytes per pixel with rows packed, so a 100x50 image needs 20000 bytes here and
			// 5000 for each gray buffer.
			inputBuffer = ByteBuffer.allocateDirect(width * height * 4);
			bitmap.copyPixelsToBuffer(inputBuffer);
			byte[] grayImageBytes = new byte[width * height];
			// The gray copy of the image fills yuvBuffer, later fed to slot 0 with a row stride of
			// width.
			YuvUtils.rgbaToGray(inputBuffer, width * 4, grayImageBytes, width, height);
			yuvBuffer = ByteBuffer.allocateDirect(width * height);
			yuvBuffer.clear();
			yuvBuffer.put(grayImageBytes, 0, grayImageBytes.length);

			ByteBuffer rgbaBuffer = ByteBuffer.allocateDirect(width * height * 4);
			skinBitmap.copyPixelsToBuffer(rgbaBuffer);
			if (rgbaBuffer == null) {
				return false;
			}
			maskBuffer = ByteBuffer.allocateDirect(width * height);
			// The skin mask is reduced to one gray byte per pixel for setExternalData.
			YuvUtils.rgbaToGray(rgbaBuffer, width * 4, maskBuffer, width, height);
			rgbaBuffer.clear();
		} catch (OutOfMemoryError e) {
			Logger.logException("RteffectAbstractRender", e);
			return false;
		}

		return true;
	}

	@Override
	protected int renderWithFaceData(FaceData faceData, int texture, int framebuffer, int outputTexture
		, int outputFramebuffer, int viewWidth, int viewHeight) {
		// Without an effect the output texture is returned untouched.
		if (rtEffect == null) {
			return outputTexture;
		}

		// The RGBA image is supplied again every frame, and skipped once release has cleared the
		// buffer.
		if (inputBuffer != null) {
			rtEffect.setImageWithByteBuffer(inputBuffer, 1
				, width, height, width * 4, 0);
		}
		return rtEffect.renderToTexture(texture, outputTexture, framebuffer, outputFramebuffer
			, viewWidth, viewHeight);
	}

	@Override
	public void init() {
		super.init();
		// Buffers and masks are applied only if preparation succeeds; the effect is still
		// initialised and configured otherwise.
		if (rtEffect != null) {
			initRtEffect();
			if (prepareBuffers()) {
				applyMasks();
			}
		}
	}

	protected abstract void loadConfig(String path);

	@Override
	public void release() {
		super.release();
		// After this, render skips the image upload because inputBuffer is null.
		rtEffect.release();
		if (maskBuffer != null) {
			maskBuffer.clear();
			maskBuffer = null;
		}

		if (inputBuffer != null) {
			inputBuffer.clear();
			inputBuffer = null;
		}

		if (yuvBuffer != null) {
			yuvBuffer.clear();
			yuvBuffer = null;
		}
	}

	@Override
	public boolean consumeEvent(BeautyAdapter.BeautyItem item) {
		if (item == null || rtEffect == null) {
			return false;
		}
		switch (item.level) {
			case 1:
				// The slider value is scaled to 70% and truncated to an int percentage: 0.5 gives
				// 35, while 0.01 gives 0 and turns blur off.
				setSmoothSkin((int) (item.value * 100 * 0.7f));
				break;
			case 8:
				setShadowLight(item.value);
				break;
			case 6:
				setFleckFlaw(item.enabled);
				break;
			case 13:
				setFaceColor(item.value);
				break;
			case 7:
				setRemovePouch(item.enabled);
				break;
			case 10:
				setWhiteTeeth(item.enabled);
				break;
			case 11:
				setBrightEye(item.enabled);
				break;
			default:
				// Unknown levels return false so ChainEffectRender.handleEvent passes the item to
				// the parent.
				return false;
		}
		return true;
	}

	protected void applyMasks() {
		// Slot 0 gets the one-byte gray image and slot 1 the four-byte RGBA image, both at
		// orientation 0.
		rtEffect.setDeviceOrientation(0);
		rtEffect.setImageWithByteBuffer(yuvBuffer, 0, width, height
			, width, 0);
		rtEffect.setImageWithByteBuffer(inputBuffer, 1
			, width, height, width * 4, 0);

		MTRtEffectRender.RtEffectMaskTexture rtEffectMaskTexture = rtEffect.getRtEffectMaskTexture();
		// Uploads the skin mask as a GL texture, so this needs the GL context current.
		rtEffectMaskTexture.skinMaskTexture = TextureLoader.loadTexture(skinBitmap, true);
		rtEffectMaskTexture.skinMaskTextureWidth = width;
		rtEffectMaskTexture.skinMaskTextureHeight = height;

		// The gray mask is also passed as skin-mask external data when prepareBuffers built it.
		if (maskBuffer != null) {
			rtEffect.setExternalData(maskBuffer, width, height,
				MTRtEffectRender.RtEffectExternDataType.kExternDataType_SkinMask);
		}
		rtEffect.flushRtEffectMaskTexture();
	}

	/**
	 * Loads the subclass config after init, adds face data when present, then sets the capture
	 * frame type and flushes; RtEffectIsolateRender overrides this to replace the frame type.
	 */
	protected void initRtEffect() {
		rtEffect.init();
		loadConfig(effectConfigPath);
		if (faceInfo != null) {
			FaceDataConverter.fillNewEffectFaceData(faceInfo, rtEffect);
		}
		rtEffect.getRtEffectConfig().frameType = MTRtEffectRender.MLabRtEffectFrameType.MLabRtEffectFrameType_CaptureFrame;
		rtEffect.flushRtEffectConfig();
	}
}
