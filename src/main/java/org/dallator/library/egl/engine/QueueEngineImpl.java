/*
 * Runs an ordered queue of EGL engines (primary, render, an optional record engine and an optional
 * resource engine), each watched by an EngineCallback that knows its index. Preparation starts at
 * index 0 with no shared context. When that engine's core is ready, its callback prepares every
 * later engine from the same GL context and counts them down, firing the PrepareCallback when the
 * count reaches zero. Release walks the queue backwards: the last engine is stopped, each stop
 * callback stops the engine before it, and index 0 meets the releasing thread at a two-party
 * barrier. Ready callbacks fire once the engine at index 1 has loaded.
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
import org.dallator.library.common.time.Stopwatch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * 队列方式的引擎实现，引擎按顺序依次准备和释放
 */
public class QueueEngineImpl extends BaseEngineController {
    private static final String TAG = "MTEngineQueueImpl";

    //统计
    private CameraEventStats stats;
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
     * camera处于ready状态下的回调
     */
    private EglEngine.EngineReadyCallback readyCallback;
    /**
     * prepare回调结果
     */
    private volatile PrepareCallback pendingCallback;
    /**
     * 用于统计子引擎prepare耗时
     */
    private long prepareStartTime;
    /**
     * eglcore引擎队列
     */
    private final List<EglEngine> engines = new ArrayList<>();
    /**
     * 引擎的回调引用，为了在destroy的时候释放引用
     */
    private final List<EngineCallback> engineCallbacks = new ArrayList<>();
    /**
     * 默认保持资源
     */
    private boolean keepResources = true;
    /**
     * 默认录制支持
     */
    private boolean recordEnabled = true;
    /**
     * Guarded by its own monitor. add refuses duplicates, and every entry is notified together
     * with readyCallback after the engine at index 1 loads.
     */
    private final List<EglEngine.EngineReadyCallback> readyListeners = new ArrayList<>();
    /**
     * 线程同步屏障，用于引擎释放同步
     */
    private final CyclicBarrier releaseBarrier = new CyclicBarrier(2);
    /**
     * 等待prepare的引擎数目
     */
    private int pendingCount = 0;

    /**
     * Guards pendingCount, which the countdown changes from several engine callbacks.
     */
    private final Object lock = new Object();

    /**
     * 主eglcore引擎
     */
    private final PrimaryEglEngine primaryEngine = new PrimaryEglEngine();

    /**
     * 渲染引擎
     */
    private final RenderEglEngine renderEngine = new RenderEglEngine();

    /**
     * 录制引擎
     */
    private final RecordEglEngine recordEngine = new RecordEglEngine();


    /**
     * 资源引擎
     */
    private final ResourceEglEngine resourceEngine = new ResourceEglEngine();

    protected QueueEngineImpl() {
    }

    @Override
    protected void setPrimaryReady(boolean ready) {
        this.primaryReady = ready;
    }

    @Override
    public boolean isKeepResources() {
        return keepResources;
    }

    @Override
    protected boolean isPrimaryReady() {
        return primaryReady;
    }

    /**
     * 根据配置决定加入队列的引擎并创建线程
     */
    @Override
    public void prepareThreads(boolean keepResources) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "[LifeCycle]prepareEglThread start");
        }
        // The queue is built once. A later call only logs a warning, so keepResources and
        // recordEnabled take effect only on the first call after construction or destroy.
        if (this.engines.isEmpty()) {
            this.keepResources = keepResources;
            engines.add(primaryEngine);
            engines.add(renderEngine);
            // Example: with record enabled and resources kept, the queue is [primary, render,
            // record, resource]; with both off, it is [primary, render].
            if (hasRecordEngine()) {
                engines.add(recordEngine);
            }
            if (isKeepResources()) {
                engines.add(resourceEngine);
            }
            int size = engines.size();
            // Each callback's index matches its engine's slot, and destroy relies on this to
            // remove the right listener.
            for (int i = 0; i < size; i++) {
                EngineCallback callback = new EngineCallback(engines, i);
                engineCallbacks.add(callback);
                engines.get(i).addListener(callback);
            }
            // All listeners are registered before any engine thread is prepared.
            for (int i = 0; i < size; i++) {
                engines.get(i).prepareThread();
            }
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "[LifeCycle]prepareEglThread end");
            }
        } else {
            Logger.warn(TAG, "eglEngineQueue is not empty!");
        }
    }

    /**
     * 执行eglcore相关创建
     * 从队列首个引擎开始，其余引擎在其准备完成后依次初始化
     */
    @Override
    public void prepareEngines(PrepareCallback callback) {

        // The field is volatile so that the callback stored here is visible to whichever thread
        // later runs the countdown.
        this.pendingCallback = callback;
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "[LifeCycle]prepareEglCore start");
        }

        // Only the head is prepared now; the rest follow from its EngineCallback. An empty queue,
        // before prepareThreads or after destroy, is reported to stats and no callback fires.
        if (engines.size() > 0) {
            engines.get(0).prepare(null);
        } else {
            if (Logger.isEnabled()) {
                Logger.warn(TAG, "prepare egl error,queue size is zero");
            }
            if (stats!=null){
                stats.reportEngineSizeError("prepare");
            }
        }

    }

    @Override
    public void setEventStats(CameraEventStats stats) {
        this.stats = stats;
        // Stats are kept here for queue-size errors and also handed to the render engine.
        renderEngine.setEventStats(stats);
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
            // Sets the primary half with the session already null; if the resource half was set
            // earlier, markReady resets at once.
            markReady(true, false);
        }
    }

    /**
     * 更新相关状态，两个标记都就绪后重置
     */
    protected void markReady(boolean primary, boolean resource) {
        // Example: with the primary half set first, nothing resets; when the resource half
        // arrives, both flags are true and reset clears them and the session.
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
        synchronized (readyListeners) {
            // Adding the same callback twice keeps a single entry.
            if (!readyListeners.contains(callback)) {
                readyListeners.add(callback);
            }
        }
    }

    @Override
    public void removeReadyCallback(EglEngine.EngineReadyCallback callback) {
        synchronized (readyListeners) {
            readyListeners.remove(callback);
        }
    }

    public void setRecordEnabled(boolean enabled) {
        // Read only when the queue is built, so it must be set before prepareThreads to change the
        // queue.
        this.recordEnabled = enabled;
    }

    @Override
    public boolean hasRecordEngine() {
        // Also decides whether prepareThreads puts the record engine into the queue.
        return recordEnabled;
    }

    @Override
    protected void releaseFilters() {
        // Only nodes implementing NodeListener are released, while the engine threads are still
        // running.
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
        // Called under the object lock from markReady.
        cameraSession = null;
        primaryReady = false;
        resourceReady = false;
    }

    @Override
    public void release() {
        releaseFilters();
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "[LifeCycle]releaseEglCore start");
        }
        // Gives this round a fresh barrier, so a broken or partly used one from an earlier round
        // does not carry over.
        releaseBarrier.reset();
        if (engines.size() > 0) {
            // Stops the tail engine; its stop callback then stops each predecessor in turn down to
            // index 0.
            engines.get(engines.size() - 1).stop();
        } else {
            if (Logger.isEnabled()) {
                Logger.warn(TAG, "release eglCore error,queue size is zero");
            }
            if (stats!=null){
                stats.reportEngineSizeError("release");
            }
            // Returns without waiting, because no engine would ever reach the barrier.
            return;
        }
        // Blocks until the callback at index 0 reaches the barrier. Failures are only printed.
        try {
            //等待队列中的引擎依次停止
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

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // Walks backwards, so the tail engines go before the primary whose context they share.
        // Each engine's own callback is removed by the matching index.
        int size = engines.size() - 1;
        for (int i = size; i >= 0; i--) {
            engines.get(i).destroy();
            engines.get(i).removeListener(engineCallbacks.get(i));
        }
        // Clearing the queue lets prepareThreads build it again.
        engineCallbacks.clear();
        engines.clear();
    }

    @Override
    public Engine getPrimaryEngine() {
        return primaryEngine;
    }

    @Override
    public Engine getMainEngine() {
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
     * 返回资源engine
     */
    @Override
    public Engine getResourceEngine() {
        return resourceEngine;
    }


    /**
     * 返回录制engine
     */
    @Override
    public Engine getRecordEngine() {
        return recordEngine;
    }


    /**
     * Listener for one engine. position is that engine's index in the outer queue list, which this
     * callback shares, so clearing that list is seen here too.
     */
    private class EngineCallback implements EngineListener {
        private int position;
        private List<EglEngine> engines;

        public EngineCallback(List<EglEngine> engines, int position) {
            this.position = position;
            this.engines = engines;
        }

        /**
         * Returns null for index 0, which ends the stop chain, and for an emptied queue, which is
         * also reported to stats.
         */
        private EglEngine getPreEngine() {
            int pre = position - 1;
            if (pre < 0) {
                return null;
            }
            if (engines.size() > 0) {
                return engines.get(pre);
            } else {
                if (Logger.isEnabled()) {
                    Logger.warn(TAG, "get pre engine error,queue size is zero");
                }
                if (stats!=null){
                    stats.reportEngineSizeError("getPreEngine");
                }
            }
            return null;
        }

        /**
         * Returns null and reports to stats once the queue has been cleared.
         */
        private EglEngine getCurrentEngine() {
            if (engines.size() > 0) {
                return this.engines.get(position);
            } else {
                if (Logger.isEnabled()) {
                    Logger.warn(TAG, "get curr engine error,queue size is zero");
                }
                if (stats!=null){
                    stats.reportEngineSizeError("getCurrEngine");
                }
            }
            return null;
        }

        private EglEngine getMasterEngine() {
            if (engines.size() > 0) {
                return this.engines.get(0);
            } else {
                if (Logger.isEnabled()) {
                    Logger.warn(TAG, "get master eglCore error,queue size is zero");
                }
                if (stats!=null){
                    stats.reportEngineSizeError("getMasterEngine");
                }
            }
            return null;
        }

        private void onPrepared(EglCore eglCore) {
            // Index 0 starts the fan-out: pendingCount is set to the number of later engines, and
            // each of them is prepared from this core's context. Example: a queue of 4 sets
            // pendingCount to 3.
            if (position == 0) {
                prepareStartTime = Stopwatch.now();
                //第一位，准备后续的引擎eglcore
                int size = engines.size();
                synchronized (lock) {
                    pendingCount = size - 1;
                }
                for (int i = 1; i < size; i++) {
                    // Every later engine gets the head's GL context, not its predecessor's.
                    engines.get(i).prepare(eglCore.getGlContext());
                }
            } else {
                // Each later engine decrements the count, and the one that brings it to zero or
                // below fires and clears the prepare callback. Example: with 3 pending, the third
                // report drops the count from 1 to 0 and completes preparation.
                boolean over = false;
                synchronized (lock) {
                    pendingCount--;
                    //所有子引擎都完成初始化了
                    if (pendingCount <= 0) {
                        over = true;
                    }
                    if (Logger.isEnabled()) {
                        Logger.warn(TAG, "sub engine prepare wait count:" +
                                pendingCount + " curr:" + Thread.currentThread().getName());
                    }
                }
                // The callback runs after the lock is released.
                if (over) {
                    if (Logger.isEnabled()) {
                        Logger.warn(TAG, "sub engine prepare cost time:" + Stopwatch.format((Stopwatch.now() - prepareStartTime)));
                    }
                    if (pendingCallback != null) {
                        pendingCallback.onPrepareDone();
                    }
                    pendingCallback = null;
                }
            }
        }

        /**
         * Both stop events lead here, so either one moves the chain one step toward index 0.
         */
        private void onStopped() {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "engine egl stopped:" + Thread.currentThread().getName());
            }
            EglEngine preEngine = getPreEngine();
            if (preEngine != null) {
                //通知上一个引擎释放
                preEngine.stop();
            } else {
                // Index 0 is the releasing thread's partner at the two-party barrier.
                try {
                    //最后一个释放，进行消息通知
                    releaseBarrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onHandlerReady(Handler handler) {

        }

        @Override
        public void onCreated() {

        }


        @Override
        public void onEglCoreReady(EglCore eglCore) {
            onPrepared(eglCore);
        }

        @Override
        public void onStopRequested() {
            onStopped();
        }

        @Override
        public void onStopCompleted() {
            onStopped();
        }

        @Override
        public void onDestroyed() {

        }

        @Override
        public void onLoaded() {
            // Every engine, the head included, is attached to the head engine's handler and EGL
            // core.
            EglEngine eglEngine = this.getCurrentEngine();
            eglEngine.attach(this.getMasterEngine().getHandler(), this.getMasterEngine().getEglCore());
            // Index 1 is the render engine, so ready callbacks fire once it is attached. The
            // listeners' onReady runs while readyListeners is locked.
            if (position == 1) {
                if (readyCallback != null) {
                    readyCallback.onReady();
                }
                synchronized (readyListeners) {
                    int size = readyListeners.size();
                    for (int i = 0; i < size; i++) {
                        readyListeners.get(i).onReady();
                    }
                }
            }

        }

        @Override
        public void onParentPrepared() {
            // Reads the core from this engine itself rather than from an event argument, then runs
            // the same countdown.
            onPrepared(this.getCurrentEngine().getEglCore());
        }

        @Override
        public void onIdle() {

        }
    }
}
