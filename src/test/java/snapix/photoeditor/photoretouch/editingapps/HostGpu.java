package snapix.photoeditor.photoretouch.editingapps;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the GPU behind GLES20 (the host has none): it draws nothing, but keeps the images that textures are
 * given and passes them through draws, so that a pixel read-back gives the source image handed back, not zeros.
 * Textures keep their images (GLUtils.texImage2D with a Bitmap, glTexImage2D / glTexSubImage2D with a buffer);
 * framebuffers keep their attached texture; a draw (glDrawArrays / glDrawElements) copies the image of the texture on
 * unit 0 (filters put the picture there and masks or tables on other units; else the active unit's) into the current
 * framebuffer's texture, scaled to its size, or, for the default framebuffer, keeps it for the viewport's size;
 * glReadPixels reads the current framebuffer's image as RGBA bytes, row 0 first. No shading, blending or clearing.
 * Texture and framebuffer names are shared by all threads; bindings and the viewport belong to the calling thread
 * (its current context), or to the GL surface that HostGLSurfaceView runs. Replaces Robolectric's ShadowGLES20, whose
 * answers it keeps (names, compile and link status, complete framebuffers).
 */
@Implements(GLES20.class)
public class HostGpu {

    /** An image in Android colours (ARGB), row 0 first; never changed once made. */
    static final class Image {
        final int width;
        final int height;
        final int[] argb;

        Image(int width, int height, int[] argb) {
            this.width = width;
            this.height = height;
            this.argb = argb;
        }

        static Image of(Bitmap bitmap) {
            int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return new Image(bitmap.getWidth(), bitmap.getHeight(), argb);
        }

        Image scaled(int w, int h) {
            if (w == width && h == height) return this;
            int[] out = new int[w * h];
            for (int y = 0; y < h; y++) {
                int sy = (int) ((long) y * height / h);
                for (int x = 0; x < w; x++) out[y * w + x] = argb[sy * width + (int) ((long) x * width / w)];
            }
            return new Image(w, h, out);
        }
    }

    /** The binding state of one GL context. */
    static final class Context {
        int activeUnit;
        final Map<Integer, Integer> units = new HashMap<>();
        int framebuffer;
        int viewportWidth;
        int viewportHeight;
        /** The default framebuffer: the last image drawn to it and the viewport it was drawn in (scaled when read). */
        Image screen;
        int screenWidth;
        int screenHeight;
    }

    private static final Image EMPTY = new Image(0, 0, new int[0]);
    private static final Map<Integer, Image> TEXTURES = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> FRAMEBUFFERS = new ConcurrentHashMap<>();
    private static final AtomicInteger NAMES = new AtomicInteger();
    private static final ThreadLocal<Context> CURRENT = ThreadLocal.withInitial(Context::new);

    /** Makes the given context current on this thread; returns the one it replaces. */
    static Context makeCurrent(Context context) {
        Context previous = CURRENT.get();
        CURRENT.set(context);
        return previous;
    }

    /** Gives the texture bound on the active unit this image (GLUtils' uploads). */
    static void upload(Image image) {
        int texture = bound(CURRENT.get());
        if (texture != 0) TEXTURES.put(texture, image);
    }

    /** Writes the image into the bound texture at (x, y), as glTexSubImage2D does. */
    static void uploadPart(int x, int y, Image part) {
        int texture = bound(CURRENT.get());
        Image image = TEXTURES.get(texture);
        if (image == null || image.width == 0) return;
        int[] argb = image.argb.clone();
        for (int row = 0; row < part.height && y + row < image.height; row++) {
            for (int col = 0; col < part.width && x + col < image.width; col++) {
                argb[(y + row) * image.width + x + col] = part.argb[row * part.width + col];
            }
        }
        TEXTURES.put(texture, new Image(image.width, image.height, argb));
    }

    private static int bound(Context context) {
        Integer texture = context.units.get(context.activeUnit);
        return texture == null ? 0 : texture;
    }

    private static Object gpuOf;

    /** Each test's application (a new process) starts with an empty GPU memory. */
    private static synchronized void forNewProcess() {
        if (gpuOf == RuntimeEnvironment.getApplication()) return;
        gpuOf = RuntimeEnvironment.getApplication();
        TEXTURES.clear();
        FRAMEBUFFERS.clear();
    }

    private static int newTexture() {
        forNewProcess();
        int name = NAMES.incrementAndGet();
        TEXTURES.put(name, EMPTY);
        return name;
    }

    private static int newFramebuffer() {
        forNewProcess();
        int name = NAMES.incrementAndGet();
        FRAMEBUFFERS.put(name, 0);
        return name;
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) textures[offset + i] = newTexture();
    }

    @Implementation
    protected static void glGenTextures(int n, IntBuffer textures) {
        for (int i = 0; i < n; i++) textures.put(textures.position() + i, newTexture());
    }

    @Implementation
    protected static void glDeleteTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) TEXTURES.remove(textures[offset + i]);
    }

    @Implementation
    protected static boolean glIsTexture(int texture) {
        return TEXTURES.containsKey(texture);
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        for (int i = 0; i < n; i++) framebuffers[offset + i] = newFramebuffer();
    }

    @Implementation
    protected static void glGenFramebuffers(int n, IntBuffer framebuffers) {
        for (int i = 0; i < n; i++) framebuffers.put(framebuffers.position() + i, newFramebuffer());
    }

    @Implementation
    protected static void glDeleteFramebuffers(int n, int[] framebuffers, int offset) {
        for (int i = 0; i < n; i++) FRAMEBUFFERS.remove(framebuffers[offset + i]);
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return NAMES.incrementAndGet();
    }

    @Implementation
    protected static int glCreateProgram() {
        return NAMES.incrementAndGet();
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        params[offset] = pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0;
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        params[offset] = pname == GLES20.GL_LINK_STATUS || pname == GLES20.GL_VALIDATE_STATUS ? GLES20.GL_TRUE : 0;
    }

    @Implementation
    protected static int glCheckFramebufferStatus(int target) {
        return GLES20.GL_FRAMEBUFFER_COMPLETE;
    }

    @Implementation
    protected static String glGetString(int name) {
        return glString(name);
    }

    static String glString(int name) {
        switch (name) {
            case GLES20.GL_VENDOR: return "host";
            case GLES20.GL_RENDERER: return "host stand-in GPU";
            case GLES20.GL_VERSION: return "OpenGL ES 2.0 host";
            default: return "";
        }
    }

    @Implementation
    protected static void glActiveTexture(int texture) {
        CURRENT.get().activeUnit = texture - GLES20.GL_TEXTURE0;
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        Context context = CURRENT.get();
        context.units.put(context.activeUnit, texture);
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int framebuffer) {
        CURRENT.get().framebuffer = framebuffer;
    }

    @Implementation
    protected static void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
        int framebuffer = CURRENT.get().framebuffer;
        if (framebuffer != 0 && attachment == GLES20.GL_COLOR_ATTACHMENT0) FRAMEBUFFERS.put(framebuffer, texture);
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        Context context = CURRENT.get();
        context.viewportWidth = width;
        context.viewportHeight = height;
    }

    @Implementation
    protected static void glTexImage2D(int target, int level, int internalformat, int width, int height, int border,
            int format, int type, Buffer pixels) {
        if (level != 0) return;
        int[] argb = new int[width * height];
        if (pixels != null && type == GLES20.GL_UNSIGNED_BYTE) read(pixels, format, argb);
        upload(new Image(width, height, argb));
    }

    @Implementation
    protected static void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height,
            int format, int type, Buffer pixels) {
        if (level != 0 || pixels == null || type != GLES20.GL_UNSIGNED_BYTE) return;
        int[] argb = new int[width * height];
        read(pixels, format, argb);
        uploadPart(xoffset, yoffset, new Image(width, height, argb));
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        draw();
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
        draw();
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, int offset) {
        draw();
    }

    private static void draw() {
        Context context = CURRENT.get();
        Integer unit0 = context.units.get(0);
        Image source = unit0 == null ? null : TEXTURES.get(unit0);
        if (source == null || source.width == 0) source = TEXTURES.get(bound(context));
        if (source == null || source.width == 0) return;
        if (context.framebuffer == 0) {
            boolean viewport = context.viewportWidth > 0 && context.viewportHeight > 0;
            context.screen = source;
            context.screenWidth = viewport ? context.viewportWidth : source.width;
            context.screenHeight = viewport ? context.viewportHeight : source.height;
            return;
        }
        Integer target = FRAMEBUFFERS.get(context.framebuffer);
        Image image = target == null ? null : TEXTURES.get(target);
        if (image == null || image == source) return;
        TEXTURES.put(target, image.width == 0 ? source : source.scaled(image.width, image.height));
    }

    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        Context context = CURRENT.get();
        Image image;
        if (context.framebuffer == 0) {
            image = context.screen == null ? null : context.screen.scaled(context.screenWidth, context.screenHeight);
        } else {
            Integer texture = FRAMEBUFFERS.get(context.framebuffer);
            image = texture == null ? null : TEXTURES.get(texture);
        }
        if (image == null || type != GLES20.GL_UNSIGNED_BYTE) return;
        int channels = format == GLES20.GL_RGB ? 3 : 4;
        for (int row = 0; row < height; row++) {
            int sy = y + row;
            for (int col = 0; col < width; col++) {
                int sx = x + col;
                if (sx < 0 || sy < 0 || sx >= image.width || sy >= image.height) continue;
                int c = image.argb[sy * image.width + sx];
                int at = (row * width + col) * channels;
                put(pixels, at, c >> 16);
                put(pixels, at + 1, c >> 8);
                put(pixels, at + 2, c);
                if (channels == 4) put(pixels, at + 3, c >>> 24);
            }
        }
    }

    /** Reads width*height pixels of the given format (RGBA, RGB, LUMINANCE, ALPHA bytes) into ARGB colours. */
    private static void read(Buffer pixels, int format, int[] argb) {
        int channels = format == GLES20.GL_RGBA ? 4 : format == GLES20.GL_RGB ? 3 : 1;
        int available = (pixels instanceof IntBuffer ? 4 : 1) * pixels.remaining();
        for (int i = 0; i < argb.length && (i + 1) * channels <= available; i++) {
            int at = i * channels;
            if (channels == 1) {
                int v = get(pixels, at);
                argb[i] = format == GLES20.GL_ALPHA ? v << 24 : 0xFF000000 | v << 16 | v << 8 | v;
            } else {
                int a = channels == 4 ? get(pixels, at + 3) : 0xFF;
                argb[i] = a << 24 | get(pixels, at) << 16 | get(pixels, at + 1) << 8 | get(pixels, at + 2);
            }
        }
    }

    /** The byte at this offset from the buffer's position; int buffers hold bytes in native (little-endian) order. */
    private static int get(Buffer buffer, int offset) {
        if (buffer instanceof ByteBuffer) {
            ByteBuffer bytes = (ByteBuffer) buffer;
            return bytes.get(bytes.position() + offset) & 0xFF;
        }
        IntBuffer ints = (IntBuffer) buffer;
        return ints.get(ints.position() + offset / 4) >> (8 * (offset % 4)) & 0xFF;
    }

    private static void put(Buffer buffer, int offset, int value) {
        if (buffer instanceof ByteBuffer) {
            ByteBuffer bytes = (ByteBuffer) buffer;
            if (bytes.position() + offset < bytes.limit()) bytes.put(bytes.position() + offset, (byte) value);
        } else if (buffer instanceof IntBuffer) {
            IntBuffer ints = (IntBuffer) buffer;
            int index = ints.position() + offset / 4;
            if (index >= ints.limit()) return;
            int shift = 8 * (offset % 4);
            ints.put(index, ints.get(index) & ~(0xFF << shift) | (value & 0xFF) << shift);
        }
    }
}
