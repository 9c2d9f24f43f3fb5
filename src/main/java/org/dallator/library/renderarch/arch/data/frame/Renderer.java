package org.dallator.library.renderarch.arch.data.frame;

/**
 * Renders a frame for the camera.
 */
public interface Renderer {
}
