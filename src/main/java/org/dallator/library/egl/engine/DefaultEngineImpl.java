/*
 * Drives three fixed EGL engines (primary, render and an optional resource engine) through
 * preparation and release by reacting to each engine's listener events. prepareEngines starts the
 * primary engine with no shared context. Once its EGL core is ready, the primary listener prepares
 * the render engine, and the resource engine when enabled, from the primary's GL context. The
 * resource listener, or the render listener when there is no resource engine, then fires the
 * pending PrepareCallback. release stops the innermost engine and waits while each stopped
 * engine's listener stops its parent, and the primary's listener meets the releasing thread at a
 * two-party barrier. The primaryReady and resourceReady flags, combined in markReady, clear the
 * session binding once both are set.
 */
package org.dallator.library.egl.engine;

import android.os.Handler;

import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.node.listener.NodeListener;
import org.dallator.library.camera.tree.ListenerNode;
import org.dallator.library.camera.util.Logger;
import org.dallator.library.gl.EglCore;
import org.dallator.library.gl.egl.engine.base.Engine;
import org.dallator.library.diagnostics.CameraEventStats;

import java.util.ArrayList;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * 主引擎、渲染引擎、资源引擎的默认实现
 */
@Deprecated
public class DefaultEngineImpl extends BaseEngineController {
    private static final String TAG = "MTEngineDefaultImpl";

    /**
     * Set from prepareThreads and defaults to true until then. When false, no resource thread is
     * created, the render listener fires the prepare callback instead, and release and destroy
     * skip the resource engine.
     */
    private boolean resourceEnabled = true;

    /**
     * 记录绑定的camerasession
     */
    private NodesServer cameraSession;

    /**
     * 与resourceReady同时为true时重置状态
     */
    private boolean primaryReady;

    /**
     * 引擎停止完成后置为true
     */
    private boolean resourceReady;

    /**
     * 线程同步屏障，用于引擎释放同步
     */
    private final CyclicBarrier releaseBarrier = new CyclicBarrier(2);

    /**
     * prepare回调结果
     */
    private PrepareCallback pendingCallback;

    /**
     * camera处于ready状态下的回调
     */
    private EglEngine.EngineReadyCallback readyCallback;

    /**
     * 主eglcore引擎
     */
    private final PrimaryEglEngine primaryEngine;

    /**
     * 渲染引擎
     */
    private final RenderEglEngine renderEngine;


    /**
     * 资源引擎
     */
    private final ResourceEglEngine resourceEngine;

    /**
     * Listens to the primary engine: it hands the primary's GL context to the child engines and is
     * the last link of the release handshake.
     */
    private EngineListener primaryListener = new EngineListener() {
        @Override
        public void onEglCoreReady(EglCore eglCore) {
            if (eglCore != null) {
                //容错，有可能主线程会初始化失败
                renderEngine.prepare(eglCore.getGlContext());
                // The resource engine is given the primary's context as well, not the render
                // engine's, so both children share the primary's context.
                if (resourceEnabled) {
                    resourceEngine.prepare(eglCore.getGlContext());
                }
            }
        }

        @Override
        public void onStopRequested() {
            try {
                // Waits at the two-party barrier, which trips when the thread inside release also
                // arrives, letting both continue. Interruption or a broken barrier is only
                // printed, so the callback then returns without the handshake.
                releaseBarrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onParentPrepared() {
            // Same child preparation as onEglCoreReady, but the context is read from the primary
            // engine itself instead of from an event argument.
            renderEngine.prepare(primaryEngine.getEglCore().getGlContext());
            if (resourceEnabled) {
                resourceEngine.prepare(primaryEngine.getEglCore().getGlContext());
            }
        }

        @Override
        public void onCreated() {
        }

        @Override
        public void onHandlerReady(Handler handler) {

        }

        @Override
        public void onStopCompleted() {
            // Supplies the resource half of markReady. If setCameraSession(null) already set the
            // primary half, this call resets the session and both flags before the barrier wait.
            markReady(false, true);
            try {
                releaseBarrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDestroyed() {
        }

        @Override
        public void onLoaded() {

        }

        @Override
        public void onIdle() {
        }

    };

    /**
     * Listens to the render engine: it fires the prepare callback when there is no resource
     * engine, forwards stop requests to the primary, and attaches the render engine once it has
     * loaded.
     */
    private EngineListener renderListener = new EngineListener() {
        @Override
        public void onHandlerReady(Handler handler) {

        }

        @Override
        public void onCreated() {
        }

        @Override
        public void onEglCoreReady(EglCore eglCore) {
            //无资源引擎时需要在这里通知
            if (!resourceEnabled) {
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "[LifeCycle]prepareEglCore end prepare preview step(1/4)");
                }
                if (pendingCallback != null) {
                    pendingCallback.onPrepareDone();
                }
                // Cleared after firing, so a later readiness event here or in onParentPrepared
                // finds null and does not report completion again.
                pendingCallback = null;
            }

        }

        @Override
        public void onStopRequested() {
            // Stop moves outward: the render engine stopping asks the primary to stop, and that
            // ends in the primary's barrier wait.
            primaryEngine.stop();
        }

        @Override
        public void onStopCompleted() {
            primaryEngine.stop();
        }

        @Override
        public void onDestroyed() {

        }

        @Override
        public void onLoaded() {
            // Binds the render engine to the primary engine's handler and EGL core before
            // reporting readiness.
            DefaultEngineImpl.this.renderEngine.attach(DefaultEngineImpl.this.primaryEngine.getHandler(), DefaultEngineImpl.this.primaryEngine.getEglCore());
            if (readyCallback != null) {
                //通知已经准备就绪
                readyCallback.onReady();
            }
        }

        @Override
        public void onParentPrepared() {
            //无资源引擎时需要在这里通知
            if (!resourceEnabled) {
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "[LifeCycle]prepareEglCore end prepare preview step(1/4)");
                }
                if (pendingCallback != null) {
                    pendingCallback.onPrepareDone();
                }
                pendingCallback = null;
            }
        }

        @Override
        public void onIdle() {
        }
    };

    /**
     * Listens to the resource engine, whose readiness completes preparation and whose stop starts
     * the release chain when resources are kept.
     */
    private EngineListener resourceListener = new EngineListener() {
        @Override
        public void onHandlerReady(Handler handler) {

        }

        @Override
        public void onCreated() {
        }

        @Override
        public void onEglCoreReady(EglCore eglCore) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "[LifeCycle]prepareEglCore end prepare preview step(1/4)");
            }
            if (pendingCallback != null) {
                pendingCallback.onPrepareDone();
            }
            // Cleared so that a second readiness event for the same round finds null and does not
            // call onPrepareDone twice.
            pendingCallback = null;
        }

        @Override
        public void onStopRequested() {
            // First link of the stop chain when resources are kept: resource, then render, then
            // primary.
            renderEngine.stop();
        }

        @Override
        public void onStopCompleted() {
            renderEngine.stop();
        }

        @Override
        public void onDestroyed() {

        }

        @Override
        public void onLoaded() {
            // The resource engine is attached to the render engine's handler and core, whereas the
            // render engine is attached to the primary's.
            DefaultEngineImpl.this.resourceEngine.attach(DefaultEngineImpl.this.renderEngine.getHandler(), DefaultEngineImpl.this.renderEngine.eglCore);
        }

        @Override
        public void onParentPrepared() {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "[LifeCycle]prepareEglCore end prepare preview step(1/4)");
            }
            if (pendingCallback != null) {
                pendingCallback.onPrepareDone();
            }
            pendingCallback = null;
        }

        @Override
        public void onIdle() {
        }
    };

    /**
     * All three engines are created and listened to from construction, even if prepareThreads
     * later disables the resource engine.
     */
    public DefaultEngineImpl() {
        this.primaryEngine = new PrimaryEglEngine();
        this.renderEngine = new RenderEglEngine();
        this.resourceEngine = new ResourceEglEngine();
        this.primaryEngine.addListener(primaryListener);
        this.renderEngine.addListener(renderListener);
        this.resourceEngine.addListener(resourceListener);
    }

    /**
     * 根据配置决定是否创建资源引擎线程
     */
    @Override
    public void prepareThreads(boolean keepEglContext) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "[LifeCycle]prepareEglThread start");
        }
        // Must run before prepareEngines, release and destroy, because the listeners, the stop
        // target and the destroy order all read this flag.
        this.resourceEnabled = keepEglContext;
        // Only threads are prepared here; no EGL core exists until prepareEngines runs.
        primaryEngine.prepareThread();
        renderEngine.prepareThread();
        if (keepEglContext) {
            resourceEngine.prepareThread();
        }
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "[LifeCycle]prepareEglThread end");
        }
    }

    /**
     * 配置camera session绑定
     */
    @Override
    public void setCameraSession(NodesServer session) {
        this.cameraSession = session;
        if (session != null) {
            session.isNormalMode();
        }
        //session为空时直接标记就绪
        if (session == null) {
            // Sets the primary half. The session field is already null, and if the resource half
            // was set earlier, reset runs at once.
            markReady(true, false);
            return;
        }

    }

    @Override
    public void setEventStats(CameraEventStats stats) {
        renderEngine.setEventStats(stats);
    }

    /**
     * 执行eglcore相关创建
     */
    @Override
    public void prepareEngines(PrepareCallback callback) {
        // Kept for whichever listener completes preparation. A second call before completion
        // replaces the earlier callback, and the earlier one is not invoked from here.
        this.pendingCallback = callback;
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "[LifeCycle]prepareEglCore start");
        }
        // A null context means the primary creates its own; the children are prepared from it in
        // the listener callbacks.
        primaryEngine.prepare(null);
    }

    /**
     * 更新相关状态，两个标记都就绪后重置
     */
    protected void markReady(boolean primary, boolean resource) {
        // The two halves come from different callers: setCameraSession(null) and the primary's
        // onStopCompleted. Example: if the primary half arrives first, primaryReady is true and
        // resourceReady is false, so there is no reset. The resource half then makes both true,
        // and reset clears them along with the session.
        synchronized (this) {
            if (primary) {
                this.primaryReady = true;
            }
            if (resource) {
                this.resourceReady = true;
            }
            if (primaryReady && resourceReady) {
                reset();
            }
        }

    }


    @Override
    public void setReadyCallback(EglEngine.EngineReadyCallback callback) {
        readyCallback = callback;
    }

    @Override
    public void addReadyCallback(EglEngine.EngineReadyCallback callback) {

    }

    @Override
    public void removeReadyCallback(EglEngine.EngineReadyCallback callback) {

    }

    @Override
    protected void setPrimaryReady(boolean ready) {
        primaryReady = ready;
    }

    @Override
    public boolean isKeepResources() {
        return resourceEnabled;
    }

    @Override
    protected boolean isPrimaryReady() {
        return primaryReady;
    }

    @Override
    public boolean hasRecordEngine() {
        // Reports true although there is no separate recording engine; getRecordEngine returns the
        // resource engine.
        return true;
    }

    @Override
    protected void releaseFilters() {
        // Only nodes implementing NodeListener are released, and nothing happens when no session
        // is bound. release calls this before stopping the engines, so the engine threads are
        // still running at this point.
        if (cameraSession != null) {
            ArrayList<ListenerNode> nodes = cameraSession.getListenerNodes();
            for (int i = 0; i < nodes.size(); i++) {
                if (nodes.get(i) instanceof NodeListener) {
                    ((NodeListener) nodes.get(i)).release();
                }
            }
        }
    }

    @Override
    protected void reset() {
        // Not synchronized itself; markReady calls it while holding the object lock.
        cameraSession = null;
        primaryReady = false;
        resourceReady = false;
    }

    @Override
    public void release() {
        //先释放节点，再释放各eglengine
        releaseFilters();
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "[LifeCycle]releaseEglCore start");
        }
        // Resets the barrier before starting the stop chain, so a broken or partly used barrier
        // from an earlier round does not affect this one.
        releaseBarrier.reset();

        (resourceEnabled ? resourceEngine : renderEngine).stop();
        // Blocks until the primary listener reaches the barrier at the end of the stop chain.
        // Failures are only printed, and release returns anyway.
        try {
            releaseBarrier.await();
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "[LifeCycle]releaseEglCore end stop preview step(1/4)");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (BrokenBarrierException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void destroy() {
        // Destroys the innermost engine first: resource when enabled, then render, then the
        // primary whose context the others share.
        if (resourceEnabled) {
            resourceEngine.destroy();
        }
        renderEngine.destroy();
        primaryEngine.destroy();
    }

    @Override
    public Engine getPrimaryEngine() {
        return primaryEngine;
    }

    @Override
    public Engine getMainEngine() {
        // Returns the same object as getPrimaryEngine.
        return primaryEngine;
    }


    /**
     * 返回渲染engine
     */
    @Override
    public Engine getRenderEngine() {
        return renderEngine;
    }


    /**
     * 获取资源引擎
     */
    @Override
    public Engine getResourceEngine() {
        return resourceEngine;
    }


    /**
     * 无单独的录制引擎，返回资源引擎
     */
    @Override
    public Engine getRecordEngine() {
        return resourceEngine;
    }
}
