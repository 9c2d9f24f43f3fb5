/*
 * Common base for face effect renders: it keeps the context, face data, face count, optional
 * finish callback and GL thread poster, and routes render() to renderWithFaceData with the stored
 * face data. Setting the poster runs the subclass's init(), so posting to the GL thread works from
 * init onward.
 */
package com.draderia.autoeditor.facerender;

import android.content.Context;

import org.dallator.core.types.FaceData;

public abstract class BaseEffectRender implements EffectRender {
	protected int faceCount;
	protected FaceData faceData;
	protected GlThreadPoster listener;
	protected Context context;
	protected FinishCallback finishCallback;

	public interface FinishCallback {
		void onFinished();
	}

	BaseEffectRender(Context context, FaceData faceData) {
		this(context, faceData, null);
	}

	BaseEffectRender(Context context, FaceData faceData, FinishCallback finishCallback) {
		this.context = context;
		this.faceData = faceData;
		this.finishCallback = finishCallback;
		// With null face data faceCount stays 0, and subclasses may set it themselves.
		if (faceData != null) {
			faceCount = faceData.getFaceCount();
		}
	}

	@Override
	public int render(int texture, int framebuffer, int outputTexture, int outputFramebuffer
		, int viewWidth, int viewHeight) {
		return renderWithFaceData(faceData, texture, framebuffer, outputTexture, outputFramebuffer
			, viewWidth, viewHeight);
	}

	protected abstract int renderWithFaceData(FaceData faceData, int texture, int framebuffer, int outputTexture, int outputFramebuffer
		, int viewWidth, int viewHeight);
	protected abstract void init();

	@Override
	public void setThreadPoster(GlThreadPoster listener) {
		// Stored before init() runs so that postToGl calls made inside init reach the poster.
		this.listener = listener;
		init();
	}

	protected void postToGl(Runnable runnable) {
		if (listener != null) {
			listener.post(runnable);
		}
	}

	@Override
	public void release() {
	}

	protected void notifyFinished() {
		if (finishCallback != null) {
			finishCallback.onFinished();
		}
	}
}
