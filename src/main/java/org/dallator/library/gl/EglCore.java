package org.dallator.library.gl;

import android.os.Build;

import org.dallator.library.gl.egl10.Egl10Core;
import org.dallator.library.gl.egl.egl14.Egl14Core;

/**
 * Core EGL state (display, context, config).
 * <p>
 * The EGLContext must only be attached to one thread at a time.  This class is not thread-safe.
 */
public abstract class EglCore {
    /**
     * Constructor flag: surface must be recordable.  This discourages EGL from using a
     * pixel format that cannot be converted efficiently to something usable by the video
     * encoder.
     */
    public static final int FLAG_RECORDABLE = 0x01;

    /**
     * Constructor flag: ask for GLES3, fall back to GLES2 if not available.  Without this
     * flag, GLES2 is used.
     */
    public static final int FLAG_TRY_GLES3 = 0x02;

    /**
     * get gl error
     *
     * @return int
     */
    public abstract int getGlError();

    /**
     * query surface attribute
     *
     * @param glSurface {@link GlSurface}
     * @param attribute int
     * @return int
     */
    public abstract int querySurfaceAttrib(GlSurface glSurface, int attribute);

    /**
     * query string
     *
     * @param name int
     * @return String
     */
    public abstract String queryString(int name);

    /**
     * create pbuffer surface
     *
     * @param width  int
     * @param height int
     * @return GlSurface
     */
    public abstract GlSurface createPbufferSurface(int width, int height);

    /**
     * create window surface
     *
     * @param window Object
     * @return GlSurface
     */
    public abstract GlSurface createWindowSurface(Object window);

    /**
     * check egl error
     *
     * @param msg String
     */
    public abstract void checkEglError(String msg);

    /**
     * log current state
     *
     * @param tag String
     */
    public abstract void logCurrentState(String tag);

    /**
     * set present time
     *
     * @param glSurface     {@link GlSurface}
     * @param presentTimeNs time present
     */
    public abstract void setPresentationTime(GlSurface glSurface, long presentTimeNs);

    /**
     * make current
     *
     * @param drawSurface {@link GlSurface} draw surface
     * @param readSurface {@link GlSurface} read surface
     */
    public abstract void makeCurrent(GlSurface drawSurface, GlSurface readSurface);

    /**
     * is current
     *
     * @param glSurface {@link GlSurface}
     * @return boolean
     */
    public abstract boolean isCurrent(GlSurface glSurface);

    /**
     * get gl context
     *
     * @return GlContext
     */
    public abstract GlContext getGlContext();

    /**
     * make current single
     *
     * @param glSurface {@link GlSurface}
     * @return boolean
     */
    public abstract boolean makeCurrentSingle(GlSurface glSurface);

    /**
     * get gl version
     *
     * @return int
     */
    public abstract int getGlVersion();

    /**
     * destroy surface
     *
     * @param glSurface {@link GlSurface}
     * @return boolean
     */
    public abstract boolean destroySurface(GlSurface glSurface);

    /**
     * make nothing current
     *
     * @return boolean
     */
    public abstract boolean makeNothingCurrent();

    /**
     * swap buffers
     *
     * @param glSurface {@link GlSurface}
     * @return boolean
     */
    public abstract boolean swapBuffers(GlSurface glSurface);

    /**
     * release
     */
    public abstract void release();

    /**
     * Chooses the EGL binding by API level. The context passed in must come from the same binding,
     * because Egl10Core casts it to Egl10Context.
     */
    public static class Builder {
        private GlContext context;
        private int flags = 0x00;

        public Builder setFlags(int flags) {
            // Flags accumulate with OR, so repeated calls add flags and never clear earlier ones.
            this.flags |= flags;
            return this;
        }

        public Builder setContext(GlContext context) {
            this.context = context;
            return this;
        }

        public EglCore build() {
            EglCore eglCore;
            // JELLY_BEAN_MR1 is API 17, the same cut-off GlUtil.hasCurrentContext uses when it
            // picks EGL14 over EGL10.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // A null context is passed through unchanged; Egl10Core treats null as no sharing.
                eglCore = new Egl14Core(context, flags);
            } else {
                eglCore = new Egl10Core(context, flags);
            }
            return eglCore;
        }
    }
}
