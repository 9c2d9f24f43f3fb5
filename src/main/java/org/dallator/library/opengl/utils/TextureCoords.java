/*
 * Builds the eight s,t values for a textured quad, one pair per corner in the vertex order of
 * TEXTURE_COORDS, for a quarter turn with optional mirroring. Every call returns a new array that
 * the caller may change.
 */
package org.dallator.library.opengl.utils;

/**
 * Texture coordinates matching the quad {-1,-1, 1,-1, -1,1, 1,1} of the renderers: a bitmap
 * texture (first row at t = 0) drawn upright, or turned and mirrored.
 */
public final class TextureCoords {

    public static final float[] TEXTURE_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private TextureCoords() {
    }

    public static float[] getTextureCoords(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords;
        switch (rotation) {
            case ROTATION_90:
                coords = new float[]{1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f};
                break;
            case ROTATION_180:
                coords = new float[]{1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};
                break;
            case ROTATION_270:
                coords = new float[]{0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};
                break;
            default:
                // The array is cloned because the flip loop below writes into it and would
                // otherwise change the shared constant.
                coords = TEXTURE_COORDS.clone();
                break;
        }
        // Mirroring happens after the turn: a horizontal flip maps each s to 1 - s, so NORMAL with
        // flipHorizontal gives {1,1, 0,1, 1,0, 0,0}.
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1f - coords[i + 1];
            }
        }
        return coords;
    }

    public static float[] getCoords(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        return getTextureCoords(rotation, flipHorizontal, flipVertical);
    }
}
