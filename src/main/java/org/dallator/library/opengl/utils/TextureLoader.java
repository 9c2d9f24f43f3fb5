/*
 * Creates GL textures from bitmaps, asset images or raw bytes, and deletes them; every GL call
 * needs the thread that holds the context. The bitmap path generates a name, binds it, sets linear
 * filtering with edge clamping and uploads level 0, so the new texture is left bound to
 * GL_TEXTURE_2D. The short-named methods only forward to the methods they wrap.
 */
package org.dallator.library.opengl.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.dallator.library.gl.GlUtil;

/**
 * Makes and frees GL textures (on the GL thread). Loading gives the new texture id, or 0 when
 * there is nothing to load; freeing gives 0, the id to keep afterwards.
 */
public final class TextureLoader {

    private TextureLoader() {
    }

    public static int loadTexture(Bitmap bitmap, boolean recycle) {
        // A null or already recycled bitmap makes no GL calls and yields 0, which is never a
        // generated texture name.
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // texImage2D has already copied the pixels into GL, so recycling here only frees the
        // bitmap's memory.
        if (recycle) {
            bitmap.recycle();
        }
        return textures[0];
    }

    public static int load(Bitmap bitmap, boolean recycle) {
        return loadTexture(bitmap, recycle);
    }

    public static int loadBitmapTexture(Bitmap bitmap, boolean recycle) {
        return loadTexture(bitmap, recycle);
    }

    public static int loadTexture(String path, AssetManager assets) throws IOException {
        try (InputStream in = assets.open(path)) {
            // A stream that does not decode gives a null bitmap, so the result is 0. A decoded
            // bitmap is always recycled after upload, and a failure to open the asset propagates
            // as an IOException.
            return loadTexture(BitmapFactory.decodeStream(in), true);
        }
    }

    public static int loadAssetTexture(String path, AssetManager assets) throws IOException {
        return loadTexture(path, assets);
    }

    /**
     * A texture of width x height texels of the given format (GL_ALPHA, GL_RGBA, ...) from raw
     * bytes.
     */
    public static int createTexture(byte[] data, int width, int height, int format) {
        return GlUtil.loadTexture(ByteBuffer.wrap(data), width, height, format);
    }

    public static int deleteTexture(int textureId) {
        // Id 0 is skipped, so freeing again after keeping the returned 0 does nothing.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        return 0;
    }

    public static int delete(int textureId) {
        return deleteTexture(textureId);
    }

    public static int releaseTexture(int textureId) {
        return deleteTexture(textureId);
    }
}
