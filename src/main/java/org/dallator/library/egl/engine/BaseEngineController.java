package org.dallator.library.egl.engine;

import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.diagnostics.CameraEventStats;
import org.dallator.library.gl.egl.engine.base.Engine;

/**
 * Controls the set of EGL engines of a camera session: threads, EGL contexts, release and
 * destroy.
 */
public abstract class BaseEngineController implements EngineSet {

    /**
     * Starts the engines' threads; keepResources also starts the resource engine.
     */
    public abstract void prepareThreads(boolean keepResources);

    public abstract void setCameraSession(NodesServer session);

    public abstract void setEventStats(CameraEventStats stats);

    /**
     * Makes the EGL contexts; the callback (may be null) hears when all are made.
     */
    public abstract void prepareEngines(PrepareCallback callback);

    public abstract void setReadyCallback(EglEngine.EngineReadyCallback callback);

    public abstract void addReadyCallback(EglEngine.EngineReadyCallback callback);

    public abstract void removeReadyCallback(EglEngine.EngineReadyCallback callback);

    protected abstract void setPrimaryReady(boolean ready);

    public abstract boolean isKeepResources();

    protected abstract boolean isPrimaryReady();

    /**
     * Releases the GL resources of the session's nodes.
     */
    protected abstract void releaseFilters();

    protected abstract void reset();

    /**
     * Releases the nodes and the EGL contexts; returns once all engines have stopped.
     */
    public abstract void release();

    /**
     * Ends the engines' threads.
     */
    public abstract void destroy();

    public abstract Engine getMainEngine();
}
