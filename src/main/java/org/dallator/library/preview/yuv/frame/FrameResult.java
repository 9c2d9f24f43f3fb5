package org.dallator.library.preview.yuv.frame;

import org.dallator.library.render.gl.buffer.FrameBuffer;

/**
 * Output target handed to a FrameProcessor.
 */
public class FrameResult {
	public FrameBuffer frameBuffer;
}
