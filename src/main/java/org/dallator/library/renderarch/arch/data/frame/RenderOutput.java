package org.dallator.library.renderarch.arch.data.frame;

/**
 * Render data passed between the camera nodes.
 */
public class RenderOutput {
}
