/*
 * Holds one EGL14 surface handle for the GlSurface API. isNoSurface compares it by reference with
 * EGL_NO_SURFACE, which is also what release puts back; the constructor replaces the field's
 * initial value.
 */
package org.dallator.library.gl.egl.egl14;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

import org.dallator.library.gl.GlSurface;

public class Egl14Surface extends GlSurface {
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;

    public Egl14Surface(EGLSurface surface) {
        this.surface = surface;
    }

    public EGLSurface getSurface() {
        return surface;
    }

    @Override
    public boolean isNoSurface() {
        return surface == EGL14.EGL_NO_SURFACE;
    }

    /**
     * Only drops the handle; Egl14Core.destroySurface destroys the surface.
     */
    @Override
    public void release() {
        surface = EGL14.EGL_NO_SURFACE;
    }
}
