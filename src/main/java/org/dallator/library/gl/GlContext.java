package org.dallator.library.gl;

/**
 * Backend-neutral handle to an EGL context; each EGL implementation wraps its own context type.
 */
public abstract class GlContext {
    /**
     * is no context
     *
     * @return boolean
     */
    public abstract boolean isNoContext();

    /**
     * release
     */
    public abstract void release();
}
