/*
 * Offers each frame to the renderer nodes in order. The first FlashListener whose
 * setFlashEnabled(mirrored) returns true processes it; otherwise the frame is drawn straight
 * through the renderer. setCameraFilters and setRenderer must be called before process, which uses
 * both without null checks.
 */
package org.dallator.library.preview.yuv.frame;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.node.listener.FlashListener;
import org.dallator.library.camera.tree.Marker;
import org.dallator.library.gl.core.framebuffer.Framebuffer;
import org.dallator.library.gl.render.FrameBufferTarget;
import org.dallator.library.render.pipeline.FrameConstants;
import org.dallator.library.render.pipeline.FrameTimer;

public class DefaultFrameProcessor implements FrameProcessor {

	private NodesServer cameraFilters;
	private FrameBufferTarget renderer;

	/**
	 * Stops the frame timer before rendering and passes the framebuffer's attached texture id to
	 * the renderer.
	 */
	private void drawFrame(FrameTimer timer, int[] pixels, int width, Framebuffer frameBuffer, FloatBuffer vertexBuffer, float[] matrixVertex, float[] matrixTexture) {
		timer.stop();
		renderer.render(FrameConstants.TEXTURE_TARGET, vertexBuffer, pixels, width, frameBuffer.getAttachTexture().getTextureId(), matrixVertex, matrixTexture);
	}

	public void setCameraFilters(NodesServer cameraFilters) {
		this.cameraFilters = cameraFilters;
	}
	
	public void setRenderer(FrameBufferTarget renderer){
		this.renderer = renderer;
	}

	@Override
	public boolean process(FrameData data, FrameResult result) {
		ArrayList<Marker> nodes = cameraFilters.getRendererNodes();
		// With no node list it returns false without drawing anything.
		if (nodes == null) {
			return false;
		}
		Marker node;
		// the first node that accepts the frame handles it, otherwise draw it directly
		for (int i = 0; i < nodes.size(); i++) {
			node = nodes.get(i);
			// setFlashEnabled is called on each FlashListener until one returns true, so earlier
			// listeners receive the call even when they decline.
			if (node instanceof FlashListener && ((FlashListener) node).setFlashEnabled(data.mirrored)) {
				return ((FlashListener) node).process(data, result);
			}
		}
		drawFrame(data.timer, data.pixels, data.width, result.frameBuffer, data.vertexBuffer, data.matrix, data.transform);
		// A frame drawn directly reports false.
		return false;
	}

	// angle conversion
	public final float[] rotationMatrix(int degrees) {
		// Only exact 0, 90, 180 and 270 get a rotation matrix; any other value, such as -90 or
		// 360, gets DEFAULT_MATRIX.
		switch (degrees) {
		case 0:
			return FrameConstants.IDENTITY_MATRIX;
		case 90:
			return FrameConstants.ROT_90;
		case 180:
			return FrameConstants.ROT_180;
		case 270:
			return FrameConstants.ROT_270;
		default:
			return FrameConstants.DEFAULT_MATRIX;
		}
	}
}
