/*
 * Runs one frame's detection across the camera nodes from a NodesServer, collecting their output
 * into a pooled PreviewFrame whose detection data is a DetectionContext. detect goes through
 * detectAllRequired, which resets pending counts and calls dispatch; dispatch picks the nodes,
 * then either runs the visible ones in turn on the calling thread or, when more than one is
 * visible, submits each to CameraExecutor and waits on a CyclicBarrier shared with those tasks.
 * Results go back to the pool through release, and pause makes detect return without running any
 * node.
 */
package org.dallator.library.detection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;

import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.node.RenderNode;
import org.dallator.library.camera.node.RenderableNode;
import org.dallator.library.camera.util.Logger;
import org.dallator.library.camera.util.ObjectPool;
import org.dallator.library.camera.util.SwipeCallback;
import org.dallator.library.camera.util.TraceUtil;
import org.dallator.library.camera.util.thread.CameraExecutor;
import org.dallator.library.camera.util.thread.NamedRunnable;
import org.dallator.library.engine.pipeline.PreviewFrame;
import org.dallator.library.renderarch.arch.data.TimeConsumingCollector;
import org.dallator.library.renderarch.arch.data.frame.DetectionFrameData;

/**
 * 使用多线程并行进行检测，每个可见的节点在单独的任务中运行，以 CyclicBarrier 作为同步点
 */

public class ParallelDetector implements Detector {
    /**
     * 检测上下文，检测结果存放在这里。
     * 数据类型是 String，Object的map
     */
    public static class DetectionContext {
        /**
         * A concurrent map because nodes running in parallel tasks may write their results at the
         * same time.
         */
        public final Map<String, Object> extras = new ConcurrentHashMap<>(8);
    }
    /**
     * Node count the current barrier was built for; the barrier has one more party for the calling
     * thread.
     */
    private int barrierParties;
    /**
     * When set, replaces the provider's nodes in dispatch and skips the readiness filter.
     */
    private List<RenderableNode> overrideNodes;
    private CyclicBarrier barrier;
    private NodesServer nodesProvider;

    /**
     * 本次一起执行的Nodes
     */
    private ArrayList<RenderableNode> requiredNodes = new ArrayList<>();
    /**
     * Static, so every detector instance shares one pool of result objects.
     */
    private static ObjectPool<PreviewFrame> resultPool;
    static {
        resultPool = new ObjectPool<>(4);
    }
    /**
     * Volatile so pause from another thread is seen by the next detect call.
     */
    private volatile boolean stopped = false;

    /**
     * 每轮检测使用的节点集合，未就绪的节点不会加入
     */
    private final List filteredNodes = new ArrayList();


    /**
     * Pass the detect data to a single node.
     * @param frameData
     * @param context
     * @param node
     */
    private void runNode(DetectionFrameData frameData, PreviewFrame context, RenderableNode node) {
        // The node name keys the trace section, the time collector span and the swipe timing
        // alike.
        String traceCode = node.getName();
        TimeConsumingCollector timeCollector = frameData.timeCollector;
        TraceUtil.beginSection(traceCode);
        if (timeCollector != null) {
            timeCollector.begin(traceCode);
        }

        long startTime = 0l;
        if (SwipeCallback.isEnabled()) {
            startTime = System.currentTimeMillis();
        }

        // Pass to the node.
        node.process(frameData, context);

        if (SwipeCallback.isEnabled()) {
            SwipeCallback.logTime(node, "process", startTime);
        }

        if (timeCollector != null) {
            timeCollector.end(traceCode);
        }
        TraceUtil.endSection();
    }

    /**
     * 一次性执行所有的节点
     *
     * @param frameData
     * @return
     */
    private PreviewFrame detectAllRequired(DetectionFrameData frameData) {
        // The result comes from the pool, so it is returned even when no nodes are available.
        PreviewFrame result = acquireResult();
        TraceUtil.beginSection("primary_all_required_detections");
        TimeConsumingCollector timeCollector = frameData.timeCollector;

        if (timeCollector != null) {
            timeCollector.begin("primary_all_required_detections");
        }
        ArrayList<RenderableNode> nodes = nodesProvider.getCameraNodes();
        // With no nodes, the open timing span and trace section are closed before returning the
        // empty result.
        if (nodes == null) {
            Logger.warn("Detector", "run detect but nodesProviders is null");
            if (timeCollector != null) {
                timeCollector.end("primary_all_required_detections");
            }
            TraceUtil.endSection();
            return result;
        }


        for (int i = 0; i < nodes.size(); i++) {
            // Pending counts are reset on every render node of the provider before any node runs.
            if(nodes.get(i) instanceof RenderNode) {
                ((RenderNode) nodes.get(i)).resetPendingCount();
            }
        }

        dispatch(frameData, result);

        if (timeCollector != null) {
            timeCollector.end("primary_all_required_detections");
        }
        TraceUtil.endSection();
        return result;
    }


    /**
     *
     * @param nodes
     * @return true 刚不需要，false 需要用到CyclicBarrier类型处理线程同步
     */
    private boolean collectRequiredNodes(List<RenderableNode> nodes) {
        // Fills requiredNodes with the visible nodes and builds the barrier only when they must
        // run in parallel.
        int nodesCount = nodes.size();
        requiredNodes.clear();
        // Collect the visible nodes.
        int realNodeCount = 0;
        for (int i = 0; i < nodesCount; i++) {
            if (nodes.get(i).isVisible()) {
                realNodeCount++;
                requiredNodes.add(nodes.get(i));
            }
        }

        // Zero or one visible node needs no synchronisation, so true selects the serial path.
        if (realNodeCount <= 1) {
            return true;
        } else {
            // Example: three visible nodes build a barrier of four parties; the next frame with
            // three reuses it, and a frame with two builds a new one of three.
            if (barrier == null || (realNodeCount != barrierParties)) {
                barrier = new CyclicBarrier(realNodeCount + 1);  //+1 为了让当前线程也参与进来
                barrierParties = realNodeCount;
            }
            return false;
        }
    }

    /**
     * Acquire an object from the pool to store the result.
     *
     * @return a PreviewFrame object for storing the result
     */
    private PreviewFrame acquireResult() {
        // A new frame gets its own DetectionContext; pooled ones keep theirs, emptied by release.
        PreviewFrame result = resultPool.acquire();
        if (result == null) {
            result = new PreviewFrame();
            result.detectionData = new DetectionContext();
        }
        return result;
    }

    private List<RenderableNode> getFilteredNodes() {
        // Readiness filtering applies only to provider nodes; an override list is used as given.
        if (overrideNodes == null) {
            List nodes = nodesProvider.getCameraNodes();
            filteredNodes.clear();
            List filteredNodes = this.filteredNodes; // 将未就绪的节点移除

            for (int i = 0, size = nodes.size(); i < size; i++) {
                // Nodes that are not render nodes are always kept; render nodes only once ready.
                if (!(nodes.get(i) instanceof RenderNode) || ((RenderNode) nodes.get(i)).isReady()) {
                    //noinspection unchecked
                    filteredNodes.add(nodes.get(i));
                }
            }
            return filteredNodes;
        }

        return overrideNodes;
    }

    private boolean isSerialMode() {
        // Always true, so in dispatch the parallel path is chosen solely by collectRequiredNodes.
        return true;
    }

    private void awaitBarrier() {
        CyclicBarrier barrier = this.barrier;
        if (barrier != null) {
            // Interruption or a broken barrier is only printed, and the thread carries on as
            // though all parties had arrived.
            try {
                barrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getFlags() {
        // Combines the order value of every provider node by bitwise OR; with no nodes the flags
        // are 0.
        ArrayList<RenderableNode> nodes = nodesProvider.getCameraNodes();
        int flags = 0;
        if (nodes != null) {
            for (RenderableNode node : nodes) {
                flags |= node.getOrder();
            }
        }
        return flags;
    }

    @Override
    public PreviewFrame detect(DetectionFrameData frameData) {
        if (stopped) {
            if (Logger.isEnabled()) {
                Logger.debug("Detector", "Stop Detection after onPause() is called.");
            }
            // While paused, a pooled result is returned without running any node.
            return acquireResult();
        }

        return detectAllRequired(frameData);

    }

    public void setOverrideNodes(List<RenderableNode> nodes) {
        overrideNodes = nodes;
    }

    public void setNodesProvider(NodesServer nodesProvider) {
        this.nodesProvider = nodesProvider;
    }

    /**
     * Clear the result and return it to the pool.
     * @param result
     */
    public void release(PreviewFrame result) {
        // Extras are cleared before pooling so the next frame does not see stale node output.
        if (result != null) {
            ((DetectionContext)result.detectionData).extras.clear();
            resultPool.release(result);
        }
    }

    /**
     * Pass the detect data to the nodes, in parallel when more than one node is visible.
     *
     * @param frameData the detect data
     * @param result the object that stores the result
     */
    public void dispatch(final DetectionFrameData frameData,final PreviewFrame result) {
        // Selects the override or ready provider nodes, then the visible subset.
        List<RenderableNode> nodes = getFilteredNodes();
        boolean isSerialStep = collectRequiredNodes(nodes);

        if (!isSerialStep && isSerialMode()) {
            int it = 0;
            for (int nodesCount = requiredNodes.size(); it < nodesCount; ++it) {
                final RenderableNode node = requiredNodes.get(it);
                String nodeName = node.getName();
                // Each visible node runs as a separate executor task named by node and count.
                CameraExecutor.execute(new NamedRunnable(nodeName + "_Count_" + nodesCount) {
                    @Override
                    public void runTask() {
                        try {
                            // Visibility is checked again because it may change between collection
                            // and execution.
                            if (node.isVisible()) {
                                runNode(frameData, result, node);
                            }
                        } finally {
                            // Awaited in finally so a node that throws still arrives; otherwise
                            // the calling thread would wait forever.
                            awaitBarrier();
                        }
                    }

                });
            }
            // The calling thread is the extra party; it passes only after every task has finished
            // its node.
            awaitBarrier();
            barrier.reset();
        }else {
            int ix = 0;
            // The serial path runs the filtered list directly, skipping nodes that are not
            // visible.
            for (int nodesCount = nodes.size(); ix < nodesCount; ++ix) {
                RenderableNode node = nodes.get(ix);
                if (node.isVisible()) {
                    runNode(frameData, result, node);
                }
            }
        }

    }

    /**
     * 清除要执行的节点
     */
    public void clearRequiredNodes() {
        // Empties the node list built by the last dispatch.
        requiredNodes.clear();
    }

    /**
     * Stop detection.
     */
    public void pause() {
        // Only affects later detect calls; a dispatch already running finishes.
        stopped = true;
    }

    /**
     * Resume detection.
     */
    public void resume() {
        stopped = false;
    }
}
