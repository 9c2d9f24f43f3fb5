package org.dallator.library.egl.engine;

/**
 * Told when every engine of a controller has its EGL context.
 */
public interface PrepareCallback {
    void onPrepareDone();
}
