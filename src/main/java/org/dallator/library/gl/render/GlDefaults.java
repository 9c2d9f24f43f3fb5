package org.dallator.library.gl.render;

import java.nio.FloatBuffer;

import org.dallator.library.gl.GlUtil;

/**
 * Full-viewport quad (triangle strip), texture coordinates covering a whole texture, and identity
 * matrices, for plain texture copies.
 */
public class GlDefaults {
    public static final FloatBuffer VERTEX_BUFFER = GlUtil.createFloatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    public static final FloatBuffer TEX_COORD_BUFFER = GlUtil.createFloatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
    public static final float[] VERTEX_MATRIX = GlUtil.IDENTITY_MATRIX;
    public static final float[] TEXTURE_MATRIX = GlUtil.IDENTITY_MATRIX;
}
