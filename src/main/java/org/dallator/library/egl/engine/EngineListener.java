package org.dallator.library.egl.engine;

import android.os.Handler;

import org.dallator.library.gl.EglCore;

/**
 * Events of one EglEngine, delivered on the engine's thread.
 */
public interface EngineListener {
    /** The thread was created. */
    void onCreated();

    /** The thread runs and takes tasks through this handler. */
    void onHandlerReady(Handler handler);

    /** prepare made a new EGL context; null when that failed. */
    void onEglCoreReady(EglCore eglCore);

    /** prepare found the EGL context already made (kept from an earlier prepare). */
    void onParentPrepared();

    /** The engine is ready to draw, after onEglCoreReady or onParentPrepared. */
    void onLoaded();

    /** stop found no EGL context to release. */
    void onStopRequested();

    /** stop released the EGL context. */
    void onStopCompleted();

    /** The thread has ended. */
    void onDestroyed();

    /** The thread has no more tasks queued. */
    void onIdle();
}
