/*
 * Holds an EGL10 EGLSurface handle for GlSurface callers, defaulting to EGL10.EGL_NO_SURFACE.
 * release only resets the field to that value without calling eglDestroySurface;
 * Egl10Core.destroySurface does the EGL destruction.
 */
package org.dallator.library.gl.egl10;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;

import org.dallator.library.gl.GlSurface;

public class Egl10Surface extends GlSurface {
    private EGLSurface surface = EGL10.EGL_NO_SURFACE;

    public Egl10Surface() {

    }

    public Egl10Surface(EGLSurface surface) {
        this.surface = surface;
    }

    public void setSurface(EGLSurface surface) {
        this.surface = surface;
    }

    @Override
    public boolean isNoSurface() {
        return surface == EGL10.EGL_NO_SURFACE;
    }

    @Override
    public void release() {
        this.surface = EGL10.EGL_NO_SURFACE;
    }

    public EGLSurface getSurface() {
        return this.surface;
    }
}
