package org.dallator.library.render.pipeline;

import java.nio.FloatBuffer;

import org.dallator.library.gl.GlUtil;
import org.dallator.library.gl.render.GlDefaults;

/**
 * Geometry for drawing a preview frame: the full-viewport quad and the texture matrices for the
 * four frame rotations (column-major 4x4, turning about the z axis).
 */
public final class FrameConstants {
    public static final FloatBuffer TEXTURE_TARGET = GlDefaults.VERTEX_BUFFER;
    public static final float[] IDENTITY_MATRIX = GlUtil.IDENTITY_MATRIX;
    public static final float[] ROT_90 = {0f, 1f, 0f, 0f, -1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};
    public static final float[] ROT_180 = {-1f, 0f, 0f, 0f, 0f, -1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};
    public static final float[] ROT_270 = {0f, -1f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};
    public static final float[] DEFAULT_MATRIX = GlUtil.IDENTITY_MATRIX;

    private FrameConstants() {
    }
}
