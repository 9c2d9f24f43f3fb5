/*
 * Runs a node's own computation on a frame and then fans the frame out to its children through a
 * ParallelDetector. addChild raises the child's parent count, and process waits until every parent
 * has dispatched before computing. resetPendingCount must rearm that count for each round, and
 * onFrame registers newly added children with the current NodesServer.
 */
package org.dallator.library.camera.node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.node.listener.FrameListener;
import org.dallator.library.detection.ParallelDetector;
import org.dallator.library.engine.pipeline.PreviewFrame;
import org.dallator.library.renderarch.arch.data.frame.DetectionFrameData;

/**
 * 渲染节点类 - 实现节点的渲染功能，支持并行渲染子节点
 * 实现了RenderableNode和FrameListener接口
 */
public abstract class RenderNode implements RenderableNode, FrameListener {
    private List<RenderableNode> children = new ArrayList<>(); // 子节点列表
    private ParallelDetector renderer; // 并行渲染器

    private NodesServer nodesServer; // 节点服务
    private NodesServer registeredServer; // 已登记子节点的节点服务
    private int registeredCount; // 已登记到该服务的子节点数

    /**
     * baseCount is the number of parents this node was added to; pendingCount is the number of
     * dispatches still awaited this round.
     */
    private int baseCount; // 基础计数
    private int pendingCount; // 待处理计数

    /**
     * 增加计数
     */
    private void incrementCounts() {
        baseCount += 1;
        pendingCount += 1;
    }

    /**
     * 计算结果方法（抽象方法）
     * @param request 捕获请求
     * @param extras 额外数据
     * @return 计算结果
     */
    public abstract Object computeResult(DetectionFrameData request, Map<String, Object> extras);

    /**
     * 帧处理回调
     * @param cameraView 相机视图
     * @param timestamp 时间戳
     */
    @Override
    public void onFrame(MTCamera cameraView, long timestamp) {
        // Hands each child to the server once, which sets the child's server and files it in its
        // lists.
        if (children.size() > 0 && nodesServer != null) {
            // A different server than last time restarts registration from the first child.
            if (registeredServer != nodesServer) {
                registeredServer = nodesServer;
                registeredCount = 0;
            }
            int size = children.size();
            // With 3 children registered and a fourth added, the next frame registers only index
            // 3.
            for (int i = registeredCount; i < size; i++) {
                nodesServer.addNode(children.get(i));
                children.get(i).setNodesServer(nodesServer);
            }
            registeredCount = size;
        }
    }

    /**
     * 添加子节点
     * @param node 要添加的子节点
     */
    public void addChild(RenderNode node) {
        if (!children.contains(node)) {
            children.add(node);
            node.incrementCounts();
        }
    }

    /**
     * 设置节点服务
     * @param nodesServer 节点服务
     */
    @Override
    public void setNodesServer(NodesServer nodesServer) {
        this.nodesServer = nodesServer;
    }

    /**
     * 处理捕获请求和预览帧
     * @param request 捕获请求
     * @param frame 预览帧
     */
    @Override
    public final void process(DetectionFrameData request, PreviewFrame frame) {
        synchronized (this) {
            // 每个父节点分发一次，全部分发完后才处理
            pendingCount -= 1;
            // With two parents and a count reset to 2, the first call drops it to 1 and returns,
            // and the second reaches 0 and computes; without a reset, every later call computes.
            if (pendingCount > 0) {
                return;
            }
            // The frame's detectionData must be a DetectionContext; a null result leaves the
            // extras entry under this tag untouched.
            Map<String, Object> resultMap = ((ParallelDetector.DetectionContext) frame.detectionData).extras;
            Object result = computeResult(request, resultMap);
            if (result != null) {
                resultMap.put(getTag(), result);
            }
            // The detector is created on the first processed frame that finds children, and is
            // kept after that.
            if (renderer == null && children.size() > 0) {
                renderer = new ParallelDetector();
                renderer.setOverrideNodes(children);
            }
            if (renderer != null) {
                renderer.dispatch(request, frame);
            }
        }
    }

    protected List<RenderableNode> getChildNodes() {
        return children;
    }

    /**
     * 检查节点是否准备好
     * @return 如果准备好则返回true
     */
    public boolean isReady() {
        // True only for nodes never passed to addChild.
        return baseCount <= 0;
    }

    /**
     * 重置待处理计数
     */
    public final void resetPendingCount() {
        pendingCount = baseCount;
    }

    /**
     * 暂停渲染器
     */
    public final void pauseRenderer() {
        // Until the detector exists, pausing and resuming do nothing.
        if (renderer != null) {
            renderer.pause();
        }
    }

    /**
     * 恢复渲染器
     */
    public final void resumeRenderer() {
        if (renderer != null) {
            renderer.resume();
        }
    }
}
