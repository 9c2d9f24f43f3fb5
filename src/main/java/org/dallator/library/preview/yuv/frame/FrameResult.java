/*
 * Carries the framebuffer whose attached texture DefaultFrameProcessor passes to its renderer.
 */
package org.dallator.library.preview.yuv.frame;

import org.dallator.library.gl.core.framebuffer.Framebuffer;

public class FrameResult {
	public Framebuffer frameBuffer;
}
