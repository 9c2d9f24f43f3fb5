package org.dallator.library.opengl.utils;

import org.dallator.library.gl.GlUtil;

/**
 * Shader program helpers of the GL library; the work is GlUtil's.
 */
public final class ShaderUtils {

    private ShaderUtils() {
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        return GlUtil.createProgram(vertexSource, fragmentSource);
    }
}
