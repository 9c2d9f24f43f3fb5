package org.dallator.library.gl.egl.engine.base;

/**
 * A GL thread with its own EGL context.
 */
public interface Engine {
    /**
     * Runs the task on the engine's thread; dropped when the thread is not running.
     */
    void post(Runnable task);

    /**
     * True once the engine's EGL context exists.
     */
    boolean isReady();
}
