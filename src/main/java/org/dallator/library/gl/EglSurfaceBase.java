package org.dallator.library.gl;

/**
 * Common base of the EGL window and pbuffer surfaces: holds the EGL surface and the core that
 * made it.
 */
public class EglSurfaceBase {
    protected EglCore mEglCore;
    private GlSurface eglSurface;

    protected EglSurfaceBase(EglCore eglCore) {
        mEglCore = eglCore;
    }

    /**
     * Creates a window surface on a Surface, SurfaceTexture or SurfaceHolder.
     */
    public void createWindowSurface(Object surface) {
        if (eglSurface != null) {
            throw new IllegalStateException("surface already created");
        }
        eglSurface = mEglCore.createWindowSurface(surface);
    }

    public void createOffscreenSurface(int width, int height) {
        if (eglSurface != null) {
            throw new IllegalStateException("surface already created");
        }
        eglSurface = mEglCore.createPbufferSurface(width, height);
    }

    /**
     * Destroys the EGL surface; the core stays alive.
     */
    public void releaseEglSurface() {
        if (eglSurface != null) {
            mEglCore.destroySurface(eglSurface);
            eglSurface.release();
            eglSurface = null;
        }
    }

    /**
     * Makes the core's context current on this thread, drawing to and reading from this surface.
     */
    public void makeCurrent() {
        mEglCore.makeCurrent(eglSurface, eglSurface);
    }

    public boolean swapBuffers() {
        return mEglCore.swapBuffers(eglSurface);
    }
}
