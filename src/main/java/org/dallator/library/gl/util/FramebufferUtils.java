/*
 * Builds render-to-texture targets: each new framebuffer gets an empty RGBA texture of the given
 * size as its color attachment, then both bindings are reset to 0.
 */
package org.dallator.library.gl.util;

import android.opengl.GLES20;

public class FramebufferUtils {
    /**
     * Creates framebuffers.length RGBA textures of the given size, each attached to a new
     * framebuffer; the ids go into the two arrays.
     */
    public static void createFramebuffers(int[] framebuffers, int[] textures, int width, int height) {
        GLES20.glGenFramebuffers(framebuffers.length, framebuffers, 0);
        // textures is indexed per framebuffer in the loop below, so it must be at least as long as
        // framebuffers.
        GLES20.glGenTextures(textures.length, textures, 0);
        for (int i = 0; i < framebuffers.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            // Null data only allocates storage; linear filtering without mipmaps and edge clamping
            // keep the texture complete in GLES 2.0 at any size, non-power-of-two included.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
