/*
 * Offscreen OpenGL ES image processor driven by its own RenderThread. The constructor starts that
 * thread, which creates a GL context and calls back into initGl. After an input bitmap is
 * uploaded, each requested frame copies the source texture into framebuffer A, lets the subclass
 * process it with onDrawFrame and reads A back into a Bitmap for the registered callback.
 * Subclasses ping-pong between two framebuffer/texture pairs through renderWithFace and
 * renderWithFilter, which swap the pairs so the newest result sits in A. State is shared with the
 * render thread, so GL work belongs on that thread.
 */
package com.draderia.autoeditor.render2;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.draderia.autoeditor.camera.base.BeautyEffectProxy;
import org.dallator.library.opengl.utils.TextureLoader;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.dallator.core.MTFilterGLRender;
import org.dallator.core.types.FaceData;
import org.dallator.core.types.NDebug;
import org.dallator.library.gl.render.FrameBufferTarget;
import org.dallator.library.gl.render.GlDefaults;
import org.dallator.library.gl.util.FramebufferUtils;
import com.draderia.library.common.util.BitmapUtils;

public abstract class BaseGlRenderer<T> {
    private int width;
    private int height;
    protected int inputTexture;
    protected int texA;
    protected int texB;
    protected int frameTexture;
    protected T input;
    private int fboA;
    private int fboB;
    protected boolean hasOutputTexture = false;
    private FrameBufferTarget frameBufferTarget;
    private RenderThread renderThread;
    private boolean inputReady;
    /**
     * Bridge that RenderThread calls into: onCreate runs once after the context is made, onFrame
     * runs once per requested frame, and onDestroy runs while quitting.
     */
    public RenderCallback callback = new RenderCallback() {
        @Override
        public void onCreate() {
            initGl();
        }

        @Override
        public void onDestroy() {
            onGlDestroyed();
        }

        @Override
        public void onFrame() {
            // Without an input bitmap, or before initGl has run, the pending callback gets null
            // but stays registered, so a later frame can still deliver a bitmap.
            if (!inputReady || !initialized) {
                if (readyCallback != null) readyCallback.onBitmap(null);
                return;
            }

            // fboA is refilled from the source texture first, so onDrawFrame starts from the input
            // or the kept output texture, not from the previous frame's result.
            drawToFboA();
            onDrawFrame();

            // The callback fires once and is then dropped, so setCallback must be called again for
            // each bitmap.
            if (readyCallback != null) {
                readyCallback.onBitmap(readBitmap(fboA));
                readyCallback = null;
            }
        }
    };

    private boolean initialized;
    /**
     * RenderThread holds this renderer only weakly, so the thread does not keep it reachable; once
     * it is collected, the loop skips every callback.
     */
    private final WeakReference<BaseGlRenderer> weakSelf = new WeakReference<BaseGlRenderer>(this);
    private BitmapCallback readyCallback;

    /**
     * The thread starts here and builds its context on its own; setInputBitmap issues GL calls, so
     * it belongs on that thread, for example inside a task passed to queueTask.
     */
    public BaseGlRenderer(int w, int h, T model) {
        setInput(model);
        setRenderer(callback, w, h);
    }

    private Bitmap readBitmap(int fbo) {
        if (width == 0 || height == 0) return null;
        GLES20.glFinish();
        // Four bytes per RGBA pixel: a 1080x1920 frame needs 8,294,400 bytes.
        final ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.rewind();
        buf.position(0);
        // Reads from the given framebuffer and leaves it bound afterwards.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, buf);
        final Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buf);
        buf.position(0);

        return bmp;
    }

    protected abstract void onInit();

    private void setRenderer(RenderCallback callback, int w, int h) {
        // Throws if a thread already exists, so each instance gets exactly one RenderThread.
        ensureNotStarted();
        if (callback == null) throw new IllegalArgumentException("setRenderer: renderer can not be null!!!");
        this.callback = callback;
        renderThread = new RenderThread(weakSelf, w, h);
        renderThread.start();
    }

    private void setInput(T bmp) {
        this.input = bmp;
    }

    private void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            NDebug.e("wfc", "gl error = " + error + "; s " + op);
        }
    }

    public void setInputBitmap(Bitmap bmp, boolean recycle) {
        if (bmp == null) return;
        initGl();
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // The previous input texture is deleted before the new upload, so repeated calls keep only
        // one input texture.
        if (inputTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{inputTexture}, 0);
            inputTexture = 0;
        }
        inputTexture = TextureLoader.loadTexture(bmp, false);
        if (recycle) BitmapUtils.recycleBitmap(bmp);
        // The two framebuffer/texture pairs are rebuilt only when the size changes, with the new
        // ones created before the old ones are deleted; width and height also set the size
        // readBitmap reads.
        if (width != w || height != h) {
            width = w;
            height = h;
            int[] framebuffers = new int[2];
            int[] textures = new int[2];
            FramebufferUtils.createFramebuffers(framebuffers, textures, width, height);
            if (texA != 0) {
                GLES20.glDeleteTextures(1, new int[]{texA}, 0);
                texA = 0;
            }
            if (texB != 0) {
                GLES20.glDeleteTextures(1, new int[]{texB}, 0);
                texB = 0;
            }
            if (fboA != 0) {
                GLES20.glDeleteFramebuffers(1, new int[]{fboA}, 0);
                fboA = 0;
            }
            if (fboB != 0) {
                GLES20.glDeleteFramebuffers(1, new int[]{fboB}, 0);
                fboB = 0;
            }
            texA = textures[0];
            texB = textures[1];
            fboA = framebuffers[0];
            fboB = framebuffers[1];
        }
        inputReady = true;
    }

    /**
     * Registers a one-shot receiver and schedules a frame; onBitmap runs on the render thread with
     * the contents of fboA, or with null.
     */
    public void setCallback(BitmapCallback callback) {
        this.readyCallback = callback;
        renderThread.requestFrame();
    }

    private void drawToFboA() {
        GLES20.glViewport(0, 0, width, height);
        // Draws frameTexture when hasOutputTexture is set and frameTexture is non-zero, otherwise
        // inputTexture; after releaseOutput, the input is drawn again.
        frameBufferTarget.render(GlDefaults.VERTEX_BUFFER, GlDefaults.TEX_COORD_BUFFER,
                new int[]{hasOutputTexture && frameTexture != 0 ? frameTexture : inputTexture}, GLES20.GL_TEXTURE_2D, fboA, GlDefaults.VERTEX_MATRIX, GlDefaults.TEXTURE_MATRIX);
    }

    private void drawToFboB() {
        GLES20.glViewport(0, 0, width, height);
        frameBufferTarget.render(GlDefaults.VERTEX_BUFFER, GlDefaults.TEX_COORD_BUFFER,
                new int[]{hasOutputTexture && frameTexture != 0 ? frameTexture : inputTexture}, GLES20.GL_TEXTURE_2D, fboB, GlDefaults.VERTEX_MATRIX, GlDefaults.TEXTURE_MATRIX);
    }

    public void requestFrame() {
        renderThread.requestFrame();
    }

    public void queueTask(RenderThread.TaskCallback task) {
        renderThread.addTask(task);
    }

    /**
     * Blocks until the render thread has run onDestroy, released its context and failed any
     * leftover tasks; it returns at once if the thread is not alive or quit was already requested.
     */
    public void quit() {
        if (renderThread != null) {
            renderThread.quit();
        }
    }

    /**
     * Needs the GL context current; afterwards frames draw from inputTexture again.
     */
    public void releaseOutput() {
        if (frameTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{frameTexture}, 0);
            frameTexture = 0;
        }
        hasOutputTexture = false;
    }

    /**
     * The first call, from onCreate or setInputBitmap, builds the FrameBufferTarget and runs
     * onInit; later calls do nothing until onGlDestroyed clears the flag.
     */
    private void initGl() {
        if (!initialized) {
            frameBufferTarget = new FrameBufferTarget(1);
            onInit();
            initialized = true;
        }
    }

    protected abstract void onDrawFrame();

    protected abstract void onDestroy();

    /**
     * Clearing initialized makes any later onFrame reply null; the subclass onDestroy runs either
     * way.
     */
    private void onGlDestroyed() {
        if (initialized) {
            initialized = false;
        }
        onDestroy();
    }

    private void ensureNotStarted() {
        if (renderThread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
    }

    // ping-pong between the two framebuffer/texture pairs
    private void swapTextures() {
        int t = texA;
        texA = texB;
        texB = t;

        t = fboA;
        fboA = fboB;
        fboB = t;
    }

    /**
     * The effect gets both pairs and returns the texture it wrote. If that is texB, the pairs swap
     * so the result sits in texA/fboA: with A=(fbo 1, tex 1), B=(fbo 2, tex 2) and a return of tex
     * 2, A becomes (2, 2), and onFrame then reads fbo 2.
     */
    protected Integer renderWithFace(BeautyEffectProxy effectProxy, FaceData faceData) {
        int result = (effectProxy.renderFaceFrame(faceData, fboA, texA, fboB, texB, width, height));
        if (result == texB) swapTextures();
        return result;
    }

    /**
     * Follows the same swap rule as renderWithFace, here for a filter pass.
     */
    protected Integer renderWithFilter(MTFilterGLRender filterGLRender) {
        int result = (filterGLRender.renderToTexture(fboA, texA, fboB, texB, width, height));
        if (result == texB) {
            swapTextures();
        }
        return result;
    }

    public interface RenderCallback {
        void onCreate();

        void onDestroy();

        void onFrame();
    }

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

}
