/*
 * Contract for a render pass from an input texture and framebuffer into an output pair.
 */
package com.draderia.autoeditor.facerender;

public interface EffectRender {
	int render(int texture, int framebuffer, int outputTexture, int outputFramebuffer
		, int viewWidth, int viewHeight);
	void setThreadPoster(GlThreadPoster poster);
	void release();
}
