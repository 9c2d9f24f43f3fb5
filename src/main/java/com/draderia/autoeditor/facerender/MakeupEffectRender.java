/*
 * Applies makeup to each detected face through an ArEffectRenderer, as a chain link that passes
 * unhandled beauty events to its parent. init() resets the processor, posts the source image to
 * the GL thread and builds per-face makeup parameters, and rendering then processes the frame once
 * per face. Levels 12 and 9 add or remove makeup types and post a parameter rebuild.
 */
package com.draderia.autoeditor.facerender;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Bundle;

import com.draderia.autoeditor.arrender.ArEffectRenderer;
import com.draderia.autoeditor.common.ui.widget.BeautyAdapter;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.makeup.entity.MakeupParam;

import java.util.HashMap;
import java.util.Map;

import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.camera.CameraHandle;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

public class MakeupEffectRender extends ChainEffectRender {

	private MakeupBean makeupBean;
	private MTFaceResult faceResult;
	private NativeBitmap bitmap;
	private ArEffectRenderer makeupProcessor;

	public MakeupEffectRender(Context context, ChainEffectRender parent, MTFaceResult faceResult, MakeupBean makeupBean, NativeBitmap bitmap) {
		// No FaceData is passed up, so the base leaves faceCount at 0; it is taken from faceResult
		// instead, which must not be null.
		super(context, parent, null);
		this.makeupBean = makeupBean;
		faceCount = faceResult.faces != null ? faceResult.faces.length : 0;
		this.faceResult = faceResult;
		this.bitmap = bitmap;
		makeupProcessor = new ArEffectRenderer(context);
	}

	public MakeupEffectRender(Context context, MTFaceResult faceResult, NativeBitmap bitmap) {
		this(context, null, faceResult, null, bitmap);
	}

	private void refreshMakeup() {
		if (makeupBean != null && faceCount > 0) {
			// Keys are face indices 0 to faceCount-1, each mapped to getMakeupParams(); with two
			// faces the map holds keys 0 and 1.
			Map<Integer, HashMap<Integer, MakeupParam>> allMakeupParams = new HashMap<>(8);
			for (int i=0; i<faceCount; ++i) {
				HashMap<Integer, MakeupParam> makeupParams = makeupBean.getMakeupParams();
				allMakeupParams.put(i, makeupParams);
			}
			makeupProcessor.setMakeupParams(allMakeupParams, faceResult);
		}
	}

	@Override
	protected int renderWithFaceData(FaceData faceData, int texture, int framebuffer, int outputTexture
		, int outputFramebuffer, int viewWidth, int viewHeight) {
		int tmpTex = texture;
		int tmpFbo = framebuffer;
		int outTex = outputTexture;
		int outFbo = outputFramebuffer;
		makeupProcessor.onFaceResult(faceResult);

		// Each face is processed in turn after reloading its makeup; with zero faces the loop is
		// skipped and outputTexture is returned unchanged.
		for (int i=0; i<faceCount; ++i) {
			makeupProcessor.reloadMakeupForFace(i);
			int result = makeupProcessor.processFrame(tmpTex, tmpFbo, outTex, outFbo, viewWidth, viewHeight);
			// The id pairs are swapped only when processFrame returns the current output
			// framebuffer.
			if (result == outFbo) {
				// swap
				int x = tmpTex; tmpTex = tmpFbo; tmpFbo = x;
				x = outTex; outTex = outFbo; outFbo = x;
			}
		}
		return outTex;
	}

	@Override
	public void init() {
		makeupProcessor.onLegacyStop();
		makeupProcessor.onFaceResult(faceResult);
		// The image push runs on the GL thread and is skipped if the bitmap is null or recycled by
		// then.
		postToGl(() -> {
			if (bitmap != null && !bitmap.isRecycled()) {
				makeupProcessor.pushFrameImage(bitmap.getImage(), faceResult, bitmap.getWidth(), bitmap.getHeight());
			}
		});
		// Runs on the calling thread, not through postToGl.
		refreshMakeup();
	}

	public void saveState(Bundle outState) {
		makeupProcessor.onCreate(new CameraHandle(context), outState);
	}

	public void setMakeupBean(MakeupBean makeupBean) {
		synchronized (this) {
			this.makeupBean = makeupBean;
		}
	}

	@Override
	public void release() {
		makeupProcessor.onLegacyStart();
		// Leaves blending on, with colour weighted by source alpha and output alpha equal to
		// source alpha; as GL calls these need the GL context current.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA
			, GLES20.GL_ONE, GLES20.GL_ZERO);
	}

	public void restoreState(Bundle savedState) {
		makeupProcessor.onStart(new CameraHandle(context), savedState);
	}

	@Override
	public boolean consumeEvent(BeautyAdapter.BeautyItem item) {
		if (item == null || makeupBean == null) {
			return false;
		}
		Runnable action;
		// Level 12 toggles makeup type 400 and level 9 type 200 according to item.enabled.
		switch (item.level) {
			case 12:
				if (item.enabled) {
					makeupBean.addMakeupByType(400);
				} else {
					makeupBean.removeMakeupByType(400);
				}
				action = this::refreshMakeup;
				break;
			case 9:
				if (item.enabled) {
					makeupBean.addMakeupByType(200);
				} else {
					makeupBean.removeMakeupByType(200);
				}
				action = this::refreshMakeup;
				break;
			default:
				return false;
		}
		// Returns true even when no poster is set and postToGl does nothing.
		postToGl(action);
		return true;
	}
}
