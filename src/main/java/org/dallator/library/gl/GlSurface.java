package org.dallator.library.gl;

/**
 * Backend-neutral handle to an EGL surface; EglCore implementations cast it to their own surface
 * type.
 */
public abstract class GlSurface {
    /**
     * is no surface
     *
     * @return boolean
     */
    public abstract boolean isNoSurface();

    /**
     * release
     */
    public abstract void release();
}
