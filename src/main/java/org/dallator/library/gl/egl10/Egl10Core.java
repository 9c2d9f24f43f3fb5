/*
 * Implements EglCore on the EGL10 API. The constructor initializes the default display, picks an
 * RGB888 config with no alpha and at least 16 bits of depth, and creates a context. That context
 * is GLES3 when the flag asks and creation succeeds, otherwise GLES2, and it may share with
 * another context. The display, config and context stay in fields that later calls reuse: surfaces
 * are created with the chosen config, and make-current, swap, query and destroy calls all go
 * through the one display. release makes nothing current, destroys the context, terminates the
 * display and resets the fields; finalize only logs when release was skipped.
 */
package org.dallator.library.gl.egl10;

import android.opengl.EGL14;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.dallator.library.camera.util.Logger;
import org.dallator.library.gl.EglCore;
import org.dallator.library.gl.GlContext;
import org.dallator.library.gl.GlSurface;
import org.dallator.library.renderarch.gles.exception.MTEglCheckRuntimeException;

/**
 * Core EGL state (display, context, config).
 * <p>
 * The EGLContext must only be attached to one thread at a time.  This class is not thread-safe.
 */
public class Egl10Core extends EglCore {
    /**
     * Constructor flag: surface must be recordable.  This discourages EGL from using a
     * pixel format that cannot be converted efficiently to something usable by the video
     * encoder.
     */
    public static final int FLAG_RECORDABLE2 = 0x01;

    /**
     * Constructor flag: ask for GLES30, fall back to GLES20 if not available.  Without this
     * flag, GLES20 is used.
     */
    public static final int FLAG_TRY_GLES32 = 0x02;

    /**
     * Requested channel, depth and stencil sizes. chooseConfig writes them on each call, and
     * selectConfig reads them to filter the candidate configs.
     */
    private int redSize;
    private int greenSize;
    private int blueSize;
    private int alphaSize;
    private int depthSize;
    private int stencilSize;

    private EGL10 egl;
    private EGLDisplay display = EGL10.EGL_NO_DISPLAY;

    /**
     * Starts as EGL_NO_CONTEXT, so the constructor can use isNoContext() to tell whether the GLES3
     * attempt produced a context before it falls back to GLES2.
     */
    private Egl10Context glContext = new Egl10Context();
    /**
     * Stays -1 until the constructor records 3 or 2 for the client version it actually created.
     */
    private int glVersion = -1;

    /**
     * The config the context was created with. createPbuffer and createWindow pass it so that new
     * surfaces match the context; release sets it to null.
     */
    private EGLConfig eglConfig;//egl config

    /**
     * A null shared context is turned into EGL_NO_CONTEXT, which means the new context shares with
     * nothing.
     */
    Egl10Core(EGLContext sharedContext, int flags) {
        if (display != EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("EGL already set up");
        }

        if (sharedContext == null) {
            sharedContext = EGL10.EGL_NO_CONTEXT;
        }

        // The EGL10 entry point comes from the static EGLContext.getEGL(), and only the default
        // display is used.
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        if (display == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        // eglInitialize writes the major and minor EGL version into this two-element array.
        int[] version = new int[2];
        if (!egl.eglInitialize(display, version)) {
            display = null;
            throw new RuntimeException("unable to initialize EGL14");
        }

        // Try to get a GLES3 context, if requested.
        if ((flags & FLAG_TRY_GLES32) != 0) {
            final int TRY_GLES3_VERSION = 3;
            // For version 3, withRenderableType adds no EGL_RENDERABLE_TYPE entry, so only color,
            // depth and stencil sizes are constrained. chooseConfig throws instead of returning
            // null, so a failed search here propagates rather than falling back to GLES2.
            EGLConfig config = chooseConfig(egl, display, true, TRY_GLES3_VERSION);
            if (config != null) {
                // GLES 3 only, no backwards compatibility
                int[] attrib3_list = {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
                        EGL14.EGL_NONE
                };
                EGLContext context = egl.eglCreateContext(display, config, sharedContext,
                        attrib3_list);
                // Success is judged by eglGetError, not by the returned handle. On any other code
                // the fields stay unset, glContext remains EGL_NO_CONTEXT, and the GLES2 branch
                // below runs.
                int error = egl.eglGetError();
                if (error == EGL10.EGL_SUCCESS) {
                    eglConfig = config;
                    glContext.setContext(context);
                    glVersion = TRY_GLES3_VERSION;
                }
            }
        }

        // Also reached when FLAG_TRY_GLES32 is absent, because glContext starts without a context.
        if (glContext.isNoContext()) {  // GLES 2 only, or GLES 3 attempt failed
            final int TRY_GLES2_VERSION = 2;
            // For version 2, withRenderableType appends EGL_RENDERABLE_TYPE with
            // EGL_OPENGL_ES2_BIT, so only configs usable with GLES2 are listed.
            EGLConfig config = chooseConfig(egl, display, true, TRY_GLES2_VERSION);
            if (config == null) {
                throw new RuntimeException("Unable to find a suitable EGLConfig");
            }
            int[] attrib2_list = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL10.EGL_NONE
            };
            EGLContext context = egl.eglCreateContext(display, config, sharedContext,
                    attrib2_list);
            // checkEglError throws only on EGL_BAD_CONFIG; other errors are logged, and a missing
            // context throws here.
            checkEglError("eglCreateContext");
            if (context == null || context == EGL10.EGL_NO_CONTEXT) {
                throw new RuntimeException("eglCreateContext failed");
            }
            eglConfig = config;
            glContext.setContext(context);
            glVersion = TRY_GLES2_VERSION;
        }

        // Confirm with query.
        int[] values = new int[1];
        // Reads back the client version of the created context for the debug log only; glVersion
        // comes from the branch taken, not from this query.
        egl.eglQueryContext(display, glContext.getContext(),
                EGL14.EGL_CONTEXT_CLIENT_VERSION, values);
        if (Logger.isEnabled()) Logger.debug("EglCore10Impl", "EGLContext created, client version " + values[0]);
    }

    /**
     * Builder-facing constructor. A non-null shared context must be an Egl10Context or the cast
     * throws ClassCastException.
     */
    public Egl10Core(GlContext sharedContext, int flag) {
        this(sharedContext == null ? null : ((Egl10Context) sharedContext).getContext(), flag);
    }

    /**
     * Scratch array reused by every getConfigAttrib call, so attribute queries allocate nothing.
     */
    private int[] configValue = new int[1];

    /**
     * Returns the queried attribute, or defaultValue when eglGetConfigAttrib reports failure.
     */
    private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
        if (egl.eglGetConfigAttrib(display, config, attribute, configValue)) {
            return configValue[0];
        }
        return defaultValue;
    }

    /**
     * Uses eglChooseConfig twice: first with a null array to learn the match count, then with an
     * array of that size. selectConfig then picks the first exact color match. With
     * withDepthBuffer true, the spec asks for 8/8/8 color, 0 alpha, 16 depth and 0 stencil. Every
     * failure throws IllegalArgumentException, so the method never returns null.
     */
    private EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, boolean withDepthBuffer, int clientVersion) {
        redSize = 8;
        greenSize = 8;
        blueSize = 8;
        // selectConfig later demands alpha exactly equal to this, so configs with any alpha bits
        // are rejected.
        alphaSize = 0; //透明层
        depthSize = withDepthBuffer ? 16 : 0;
        stencilSize = 0;
        int[] configSpec = withRenderableType(new int[]{
                EGL10.EGL_RED_SIZE, redSize,
                EGL10.EGL_GREEN_SIZE, greenSize,
                EGL10.EGL_BLUE_SIZE, blueSize,
                EGL10.EGL_ALPHA_SIZE, alphaSize,
                EGL10.EGL_DEPTH_SIZE, depthSize,
                EGL10.EGL_STENCIL_SIZE, stencilSize,
                EGL10.EGL_NONE
        }, clientVersion);

        //获取符合我们要求的config的数量
        int[] counts = new int[1];
        if (!egl.eglChooseConfig(display, configSpec, null, 0, counts)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }

        //判断符合用户要求的配置是否存在
        int configsCount = counts[0];
        if (configsCount <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        //取出所有符合要求的配置，并就行筛选
        EGLConfig[] configs = new EGLConfig[configsCount];
        // The second pass fills the array sized from the first pass; any failure on this pass
        // throws.
        if (!egl.eglChooseConfig(display, configSpec, configs, configsCount, counts)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }

        EGLConfig config = selectConfig(egl, display, configs);
        if (config == null) {
            throw new IllegalArgumentException("No config chosen");
        }

        return config;
    }

    //选取适合的配置
    private EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        // Returns the first config, in EGL's order, whose depth and stencil are at least the
        // requested sizes and whose red, green, blue and alpha equal them exactly. For example,
        // 8/8/8/8 with depth 24 is skipped because alpha 8 is not 0, while 8/8/8/0 with depth 24
        // is taken. Attributes that cannot be read count as 0.
        for (EGLConfig config : configs) {
            int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            if ((d >= depthSize) && (s >= stencilSize)) {
                int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
                    return config;
                }
            }
        }
        return null;
    }

    //为 GLES2 设置 Renderable Type
    private int[] withRenderableType(int[] attrib_list, int clientVersion) {
        // Only version 2 changes the list. The trailing EGL_NONE is dropped and
        // EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT and EGL_NONE are appended, so the 13-entry spec
        // becomes 15 entries. Any other version gets the input array back unchanged.
        switch (clientVersion) {
            case 2:
                int len = attrib_list.length;
                int[] newList = new int[len + 2];
                System.arraycopy(attrib_list, 0, newList, 0, len - 1); //the last one is EGL_NONE,don't copy
                newList[len - 1] = EGL14.EGL_RENDERABLE_TYPE;
                newList[len] = EGL14.EGL_OPENGL_ES2_BIT;
                newList[len + 1] = EGL14.EGL_NONE;
                return newList;
        }
        return attrib_list;
    }

    @Override
    public int getGlError() {
        // Returns the EGL error code from eglGetError, not a GLES error, and the call resets EGL's
        // error state.
        return egl.eglGetError();
    }

    /**
     * eglQuerySurface's result is ignored, so a failed query yields the array's initial 0.
     */
    public int querySurface(EGLSurface eglSurface, int attrib) {
        int[] value = new int[1];
        egl.eglQuerySurface(display, eglSurface, attrib, value);
        return value[0];
    }

    @Override
    public int querySurfaceAttrib(GlSurface eglSurface, int attrib) {
        // Surfaces not created by an Egl10Core fail this cast with ClassCastException; the same
        // holds for every GlSurface overload below.
        return querySurface(((Egl10Surface) eglSurface).getSurface(), attrib);
    }

    public String queryString(int name) {
        return egl.eglQueryString(display, name);
    }

    @Override
    public GlSurface createPbufferSurface(int width, int height) {
        return new Egl10Surface(createPbuffer(width, height));
    }

    @Override
    public GlSurface createWindowSurface(Object surface) {
        return new Egl10Surface(createWindow(surface));
    }

    @Override
    public void checkEglError(String msg) {
        // Reading the error also clears it, so only errors since the previous eglGetError are
        // seen. Non-fatal codes go to android.util.Log even when Logger is disabled.
        int error = egl.eglGetError();
        if (error != EGL10.EGL_SUCCESS) {
            if (error == EGL10.EGL_BAD_CONFIG) {
                String hexError = Integer.toHexString(error);
                throw new MTEglCheckRuntimeException(error, msg + ": EGL error: 0x" + hexError);
            } else {
                Log.e("EglCore10Impl", "checkEglError:" + error + " msg:" + msg + ": EGL error: 0x" + Integer.toHexString(error));
            }
        }
    }

    /**
     * Binds this core's context to the given draw and read surfaces on the calling thread. A
     * missing display is only logged, and an eglMakeCurrent failure throws.
     */
    public void makeCurrent(EGLSurface drawSurface, EGLSurface readSurface) {
        if (display == EGL10.EGL_NO_DISPLAY) {
            // called makeCurrent() before create?
            if (Logger.isEnabled()) Logger.debug("EglCore10Impl", "NOTE: makeCurrent w/o display");
        }
        if (!egl.eglMakeCurrent(display, drawSurface, readSurface,
                glContext.getContext())) {
            throw new RuntimeException("eglMakeCurrent(draw,read) failed");
        }
    }

    @Override
    public void setPresentationTime(GlSurface eglSurface, long nsec) {
        //egl10 not presentation time
    }

    @Override
    public void makeCurrent(GlSurface drawSurface, GlSurface readSurface) {
        makeCurrent(((Egl10Surface) drawSurface).getSurface(), ((Egl10Surface) readSurface).getSurface());
    }

    /**
     * True only when this core's context is current on the calling thread and the given surface is
     * its current draw surface; the read surface is not checked.
     */
    public boolean isCurrent(EGLSurface eglSurface) {
        return glContext.getContext().equals(egl.eglGetCurrentContext()) &&
                eglSurface.equals(egl.eglGetCurrentSurface(EGL14.EGL_DRAW));
    }

    @Override
    public boolean isCurrent(GlSurface glSurface) {
        return isCurrent(((Egl10Surface) glSurface).getSurface());
    }

    /**
     * Creates a width-by-height pbuffer with the constructor's config. checkEglError throws only
     * on EGL_BAD_CONFIG, so this null/EGL_NO_SURFACE test is what turns other creation failures
     * into an exception.
     */
    public EGLSurface createPbuffer(int width, int height) {
        int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, width,
                EGL14.EGL_HEIGHT, height,
                EGL14.EGL_NONE
        };
        EGLSurface eglSurface = egl.eglCreatePbufferSurface(display, eglConfig, surfaceAttribs);
        checkEglError("eglCreatePbufferSurface");
        if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
            throw new RuntimeException("surface was null");
        }
        return eglSurface;
    }

    public EGLSurface createWindow(Object surface) {
        // The window object goes to EGL10 unchanged, with no attribute list, so it must be a
        // window type the platform's EGL10 accepts.
        EGLSurface eglSurface = egl.eglCreateWindowSurface(display, eglConfig, surface, null);
        checkEglError("eglCreateWindowSurface");
        if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
            throw new RuntimeException("surface was null");
        }
        return eglSurface;
    }

    @Override
    public GlContext getGlContext() {
        // Returns the live Egl10Context held by this core, so release() also resets what callers
        // hold.
        return glContext;
    }

    public void logCurrentState(String clsName) {
        // Reports whatever is current on the calling thread, which may belong to another core; the
        // queries run even when logging is disabled.
        EGLDisplay eglDisplay = egl.eglGetCurrentDisplay();
        EGLContext eglContext = egl.eglGetCurrentContext();
        EGLSurface eglSurface = egl.eglGetCurrentSurface(EGL10.EGL_DRAW);
        if (Logger.isEnabled()) {
            Logger.debug("EglCore10Impl", "Current EGL (" + clsName + "): display=" + eglDisplay
                    + ", context=" + eglContext +
                    ", surface=" + eglSurface);
        }
    }

    /**
     * Uses one surface for both draw and read and reports failure as false, where makeCurrent
     * throws.
     */
    public boolean makeCurrentSingle(EGLSurface eglSurface) {
        if (display == EGL10.EGL_NO_DISPLAY) {
            // called makeCurrent() before create?
            if (Logger.isEnabled()) Logger.debug("EglCore10Impl", "NOTE: makeCurrent w/o display");
        }
        return egl.eglMakeCurrent(display, eglSurface, eglSurface,
                glContext.getContext());
    }

    @Override
    public boolean makeCurrentSingle(GlSurface glSurface) {
        return makeCurrentSingle(((Egl10Surface) glSurface).getSurface());
    }

    @Override
    public int getGlVersion() {
        // Holds 3 or 2 after construction; release does not reset it.
        return glVersion;
    }

    public boolean destroy(EGLSurface eglSurface) {
        return egl.eglDestroySurface(display,eglSurface);
    }

    @Override
    public boolean destroySurface(GlSurface glSurface) {
        // Destroys the underlying EGL surface only; the Egl10Surface wrapper keeps its handle
        // until its own release().
        return destroy(((Egl10Surface)glSurface).getSurface());
    }

    @Override
    public boolean makeNothingCurrent() {
        // Unbinds any context and surfaces from the calling thread on this display and returns
        // eglMakeCurrent's result.
        return egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT);
    }

    public boolean swap(EGLSurface eglSurface) {
        // Returns eglSwapBuffers' result instead of throwing, so callers must check it themselves.
        return egl.eglSwapBuffers(display, eglSurface);
    }

    @Override
    public boolean swapBuffers(GlSurface glSurface) {
        return swap(((Egl10Surface) glSurface).getSurface());
    }

    /**
     * release
     */
    public void release() {
        if (Logger.isEnabled()) Logger.info("EglCore10Impl", "[EGLLifecycle] EglCore release:" + this);
        // The order matters: the context is detached from the thread first, then eglDestroyContext
        // runs, and eglTerminate runs last. A failed destroy is only logged.
        if (display != EGL10.EGL_NO_DISPLAY) {
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            if(!egl.eglDestroyContext(display, glContext.getContext())) {
                if (Logger.isEnabled()) {
                    Logger.error("EglCore10Impl", "display:" + display + " context: " + glContext + " tid=" + Long.toString(Thread.currentThread().getId()));
                }
            }
            egl.eglTerminate(display);
        }
        // Fields are reset even when there was no display, so a second release skips the EGL calls
        // and finalize stays quiet.
        display = EGL10.EGL_NO_DISPLAY;
        glContext.release();
        eglConfig = null;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // A display still set at collection time means release() was skipped; this only logs
            // and frees nothing.
            if (display != EGL10.EGL_NO_DISPLAY) {
                if (Logger.isEnabled()) Logger.info("EglCore10Impl", "[EGLLifecycle] EglCore WARNING: EglCore was not explicitly released -- state may be leaked:" + this);
            }
        } finally {
            super.finalize();
        }
    }
}
