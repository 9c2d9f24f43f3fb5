/*
 * Reshapes faces with an MTuneProcessor, as a chain link that keeps one parameter set per face.
 * Beauty events at levels 2 to 5, 14 and 15 write the same slider value into every face's
 * parameters. Each render feeds one face's six parameter groups to the processor and draws that
 * face, then moves to the next. init() prepares the processor and reports completion through the
 * finish callback at once.
 */
package com.draderia.autoeditor.facerender;

import android.content.Context;
import android.opengl.GLES20;

import com.draderia.autoeditor.common.ui.widget.BeautyAdapter;

import org.dallator.core.openglEffect.MTTuneEffectParam;
import org.dallator.core.processor.MTuneProcessor;
import org.dallator.core.types.FaceData;

public class TuneEffectRender extends ChainEffectRender {

	private MTuneProcessor tuneProcessor = new MTuneProcessor();
	/**
	 * Field initialisers run after the super constructor, so faceCount already holds the face
	 * count here.
	 */
	private MTTuneEffectParam[] faceParams = new MTTuneEffectParam[faceCount];
	private MTTuneEffectParam[] backupParams;

	public TuneEffectRender(Context context, ChainEffectRender parent,
							FaceData faceData, BaseEffectRender.FinishCallback finishCallback) {
		super(context, parent, faceData, finishCallback);
		// faceData is dereferenced here, so it must not be null; face IDs are the indices 0 to
		// faceCount-1.
		tuneProcessor.setFaceData(faceData, faceData.getDetectWidth(), faceData.getDetectHeight());
		for (int i=0; i<faceCount; ++i) {
			faceParams[i] = new MTTuneEffectParam();
			faceParams[i].faceID = i;
		}
		backupParams = new MTTuneEffectParam[faceCount];
		for (int i=0; i<faceCount; ++i) {
			backupParams[i] = new MTTuneEffectParam();
			backupParams[i].faceID = i;
		}
	}

	private void attachTexture(int texture, int framebuffer) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0
				, GLES20.GL_TEXTURE_2D, texture, 0);
	}

	@Override
	protected int renderWithFaceData(FaceData faceData, int texture, int framebuffer, int outputTexture, int outputFramebuffer
		, int viewWidth, int viewHeight) {
		// The six groups are keyed by the ordinal of their Type before the face with that faceID
		// is drawn.
		for (int i=0;i < faceParams.length;i++) {
			tuneProcessor.setParameterValues(MTTuneEffectParam.Type.MT_Posturelift.ordinal(), faceParams[i].postureliftParam);
			tuneProcessor.setParameterValues(MTTuneEffectParam.Type.MT_EyeLift.ordinal(), faceParams[i].eyeParam);
			tuneProcessor.setParameterValues(MTTuneEffectParam.Type.MT_NoseLift.ordinal(), faceParams[i].noseParam);
			tuneProcessor.setParameterValues(MTTuneEffectParam.Type.MT_MouthLift.ordinal(), faceParams[i].mouthParam);
			tuneProcessor.setParameterValues(MTTuneEffectParam.Type.MT_FaceLift.ordinal(), faceParams[i].faceParam);
			tuneProcessor.setParameterValues(MTTuneEffectParam.Type.MT_EyeBrowLift.ordinal(), faceParams[i].eyeBrowParam);
			tuneProcessor.drawToTexture(faceParams[i].faceID, outputTexture, texture, viewWidth, viewHeight
				, outputFramebuffer, framebuffer);
			attachTexture(outputTexture, texture);
			attachTexture(outputFramebuffer, framebuffer);
		}
		return outputTexture;
	}

	@Override
	public void init() {
		tuneProcessor.init();
		// Reports finished right after processor setup; since init runs from setThreadPoster, that
		// is when the callback fires.
		notifyFinished();
	}

	@Override
	public void release() {
		tuneProcessor.release();
	}

	@Override
	public boolean consumeEvent(BeautyAdapter.BeautyItem item) {
		if (item == null) {
			return false;
		}
		switch (item.level) {
			case 14:
				// Level 14 sets both eye entries to the value, or to 0 when disabled.
				for (int j=0;j < faceCount;j++) {
					if (item.enabled) {
						faceParams[j].eyeParam[0] = item.value;
						faceParams[j].eyeParam[1] = item.value;
					} else {
						faceParams[j].eyeParam[0] = 0.0f;
						faceParams[j].eyeParam[1] = 0.0f;
					}
				}
				break;
			case 4:
				for (int j=0;j < faceCount;j++) {
					// Levels 4, 3 and 2 store the negated value and ignore enabled: 0.3 on level 4
					// gives noseParam[0] = -0.3 for every face.
					faceParams[j].noseParam[0] = -item.value;
				}
				break;
			case 5:
				for (int j=0;j < faceCount;j++) {
					faceParams[j].mouthParam[0] = item.value;
				}
				break;
			case 3:
				for (int j=0;j < faceCount;j++) {
					faceParams[j].faceParam[8] = -item.value;
				}
				break;
			case 2:
				for (int j=0;j < faceCount;j++) {
					faceParams[j].faceParam[0] = -item.value;
					faceParams[j].faceParam[1] = -item.value;
				}
				break;
			case 15:
				// Level 15 writes the same face entries as level 2 but clears them when disabled.
				if (item.enabled) {
					for (int j=0;j < faceCount;j++) {
						faceParams[j].faceParam[0] = -item.value;
						faceParams[j].faceParam[1] = -item.value;
					}
				} else {
					for (int j=0;j < faceCount;j++) {
						faceParams[j].faceParam[0] = 0.0f;
						faceParams[j].faceParam[1] = 0.0f;
					}
				}
				break;
			default:
				return false;
		}
		// Returns true for a known level even with zero faces, so the parent is not asked.
		return true;
	}
}
