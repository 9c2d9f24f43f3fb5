/*
 * Contract for handling a frame's inputs and producing a FrameResult.
 */
package org.dallator.library.preview.yuv.frame;

public interface FrameProcessor {
	public boolean process(FrameData data, FrameResult result);
}
