package org.dallator.library.egl.engine;

import android.os.Handler;

import org.dallator.library.camera.util.Logger;
import org.dallator.library.diagnostics.CameraEventStats;
import org.dallator.library.gl.EglCore;
import org.dallator.library.gl.GlContext;
import org.dallator.library.gl.OffscreenSurface;
import org.dallator.library.gl.egl.engine.base.Engine;

import java.util.ArrayList;
import java.util.List;

/**
 * A GL thread that owns one EGL context, made current on a 1x1 pbuffer. The context is made by
 * prepare (sharing the given context) and released by stop; listeners hear of each step on the
 * engine's thread.
 */
public abstract class EglEngine implements Engine {
    /**
     * Told when the engine that draws the camera frames is ready.
     */
    public interface EngineReadyCallback {
        void onReady();
    }

    private final EngineThread thread;
    private final List<EngineListener> listeners = new ArrayList<>();
    protected volatile EglCore eglCore;
    private OffscreenSurface surface;
    private CameraEventStats eventStats;
    /**
     * Thread and context of the engine this one draws with, set by attach.
     */
    private Handler attachedHandler;
    private EglCore attachedEglCore;

    protected EglEngine(String name) {
        thread = new EngineThread(name);
    }

    public abstract String getTag();

    public void addListener(EngineListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(EngineListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private List<EngineListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    public void setEventStats(CameraEventStats stats) {
        this.eventStats = stats;
    }

    /**
     * Creates and starts the thread; a second call before destroy does nothing.
     */
    public void prepareThread() {
        if (thread.getHandler() != null) {
            return;
        }
        thread.createThread();
        thread.start();
        for (EngineListener l : listeners()) {
            l.onCreated();
            l.onHandlerReady(thread.getHandler());
        }
    }

    public Handler getHandler() {
        return thread.getHandler();
    }

    public EglCore getEglCore() {
        return eglCore;
    }

    /**
     * Records the thread and context of the engine this one draws with.
     */
    public void attach(Handler handler, EglCore eglCore) {
        this.attachedHandler = handler;
        this.attachedEglCore = eglCore;
    }

    /**
     * Makes the EGL context on the engine's thread, sharing sharedContext (null: no sharing).
     */
    public void prepare(final GlContext sharedContext) {
        thread.post(() -> {
            if (eglCore != null) {
                for (EngineListener l : listeners()) {
                    l.onParentPrepared();
                    l.onLoaded();
                }
                return;
            }
            EglCore core = null;
            try {
                core = new EglCore.Builder().setContext(sharedContext).build();
                surface = new OffscreenSurface(core, 1, 1);
                surface.makeCurrent();
            } catch (RuntimeException e) {
                Logger.e(getTag(), "prepare eglCore failed", e);
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                if (core != null) {
                    core.release();
                }
                core = null;
            }
            eglCore = core;
            for (EngineListener l : listeners()) {
                l.onEglCoreReady(core);
            }
            if (core != null) {
                for (EngineListener l : listeners()) {
                    l.onLoaded();
                }
            }
        });
    }

    /**
     * Releases the EGL context on the engine's thread; the thread keeps running.
     */
    public void stop() {
        thread.post(() -> {
            if (eglCore == null) {
                for (EngineListener l : listeners()) {
                    l.onStopRequested();
                }
                return;
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            eglCore.makeNothingCurrent();
            eglCore.release();
            eglCore = null;
            for (EngineListener l : listeners()) {
                l.onStopCompleted();
            }
        });
    }

    /**
     * Ends the thread; pending tasks are dropped.
     */
    public void destroy() {
        if (thread.getHandler() == null) {
            return;
        }
        thread.release();
        for (EngineListener l : listeners()) {
            l.onDestroyed();
        }
    }

    @Override
    public void post(Runnable task) {
        thread.post(task);
    }

    @Override
    public boolean isReady() {
        return eglCore != null;
    }
}
