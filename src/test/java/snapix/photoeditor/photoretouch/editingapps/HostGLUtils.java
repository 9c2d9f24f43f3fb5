/*
 * Passes each GLUtils Bitmap upload to HostGpu: whole-image calls replace the image of the texture
 * bound on the current context's active unit, and sub-image calls overwrite a region of that
 * image.
 */
package snapix.photoeditor.photoretouch.editingapps;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for GLUtils' native uploads on the host's stand-in GPU ({@link HostGpu}): a Bitmap given to a texture
 * becomes that texture's image.
 */
@Implements(GLUtils.class)
public class HostGLUtils {

    @Implementation
    protected static void texImage2D(int target, int level, int internalformat, Bitmap bitmap, int border) {
        // Only level 0 is kept, so calls for smaller mipmap levels cannot replace the base image.
        if (level == 0) HostGpu.upload(HostGpu.Image.of(bitmap));
    }

    @Implementation
    protected static void texImage2D(int target, int level, int internalformat, Bitmap bitmap, int type, int border) {
        if (level == 0) HostGpu.upload(HostGpu.Image.of(bitmap));
    }

    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        if (level == 0) HostGpu.upload(HostGpu.Image.of(bitmap));
    }

    @Implementation
    protected static void texSubImage2D(int target, int level, int xoffset, int yoffset, Bitmap bitmap) {
        // Offsets count from the image's row 0; HostGpu clips the part to the existing image and
        // skips a texture that has no image yet.
        if (level == 0) HostGpu.uploadPart(xoffset, yoffset, HostGpu.Image.of(bitmap));
    }

    @Implementation
    protected static void texSubImage2D(int target, int level, int xoffset, int yoffset, Bitmap bitmap, int format,
            int type) {
        if (level == 0) HostGpu.uploadPart(xoffset, yoffset, HostGpu.Image.of(bitmap));
    }
}
