package org.dallator.library.gl.egl.egl14;

import android.opengl.EGL14;
import android.opengl.EGLContext;

import org.dallator.library.gl.GlContext;

public class Egl14Context extends GlContext {
    private EGLContext context = EGL14.EGL_NO_CONTEXT;

    public void setContext(EGLContext context) {
        this.context = context;
    }

    public EGLContext getContext() {
        return context;
    }

    @Override
    public boolean isNoContext() {
        return context == EGL14.EGL_NO_CONTEXT;
    }

    /**
     * Only drops the handle; Egl14Core.release destroys the context.
     */
    @Override
    public void release() {
        context = EGL14.EGL_NO_CONTEXT;
    }
}
