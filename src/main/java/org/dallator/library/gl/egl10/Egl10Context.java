/*
 * Holds an EGL10 EGLContext handle for GlContext callers, starting at EGL10.EGL_NO_CONTEXT.
 * release only resets the field to that value and does not destroy the EGL context; isNoContext
 * then reports true.
 */
package org.dallator.library.gl.egl10;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import org.dallator.library.gl.GlContext;

public class Egl10Context extends GlContext {
    private EGLContext context = EGL10.EGL_NO_CONTEXT;

    public Egl10Context() {

    }

    public Egl10Context(EGLContext context) {
        this.context = context;
    }

    public void setContext(EGLContext context) {
        this.context = context;
    }

    @Override
    public boolean isNoContext() {
        return context == EGL10.EGL_NO_CONTEXT;
    }

    @Override
    public void release() {
        this.context = EGL10.EGL_NO_CONTEXT;
    }

    public EGLContext getContext() {
        return this.context;
    }
}
