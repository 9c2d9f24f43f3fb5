/*
 * Sorts camera pipeline nodes into per-role lists and shared listener sets. The Builder gathers
 * nodes, and the private constructor feeds each one in insertion order through addNode. addNode
 * points the node back at this server, registers it as a listener, files it into every matching
 * list and then walks a tree node's children. mergeNodeSets lets several servers share one
 * ListenerSets instance.
 */
package org.dallator.library.camera.node;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.dallator.library.camera.node.listener.LayoutListener;
import org.dallator.library.camera.node.listener.LifecycleListener;
import org.dallator.library.camera.tree.ListenerNode;
import org.dallator.library.camera.tree.Marker;
import org.dallator.library.camera.tree.TreeNode;
import org.dallator.library.camera.util.Logger;

/**
 * 节点服务器类 - 负责管理和组织节点树中的不同类型节点
 */
public class NodesServer {

    /**
     * 服务模式注解类
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ServerMode {
        /**
         * Modes are plain string constants with source-only retention, so nothing checks at
         * runtime that build receives one of them.
         */
        String MODE_NORMAL = "NORMAL"; // 普通模式
        String MODE_ARCORE = "ARCORE";     // ARCore模式
        String MODE_OTHER = "OTHER";       // 其他模式
    }

    /**
     * A node implementing several interfaces lands in each matching list, and these lists do not
     * skip duplicates, so adding the same node twice files it twice.
     */
    private final ArrayList<ServiceNode> serviceNodes = new ArrayList<>(); // 服务节点列表
    private final ArrayList<RenderableNode> cameraNodes = new ArrayList<>(); // 相机节点列表
    private final ArrayList<ResultNode> resultNodes = new ArrayList<>(); // 结果节点列表
    private final ArrayList<ListenerNode> listenerNodes = new ArrayList<>(); // 监听节点列表
    private final ArrayList<Marker> rendererNodes = new ArrayList<>(); // 渲染节点列表
    private final String mode; // 服务模式

    /**
     * Not final because mergeNodeSets replaces it with a set that other servers may also use.
     */
    private ListenerSets nodeSets = new ListenerSets(); // 监听器集合

    /**
     * Builder模式用于构建NodesServer对象
     */
    public static class Builder {
        private final ArrayList<Node> nodes = new ArrayList<>(); // 节点列表

        /**
         * 添加节点
         * @param node 要添加的节点
         * @return Builder实例
         */
        public Builder addNode(Node node) {
            nodes.add(node);
            return this;
        }

        /**
         * 构建NodesServer实例
         * @param mode 服务模式
         * @return NodesServer实例
         */
        public NodesServer build(@ServerMode String mode) {
            return new NodesServer(this, mode);
        }
    }

    /**
     * 私有构造函数
     * @param builder Builder实例
     * @param mode 服务模式
     */
    private NodesServer(Builder builder, @ServerMode String mode) {
        this.mode = mode;

        for (int i = 0, n = builder.nodes.size(); i < n; i++) {
            // 依次添加节点
            addNode(builder.nodes.get(i));
        }
    }

    /**
     * 注册节点到相应的监听器集合中
     * @param node 要注册的节点
     */
    private void registerNodeSets(Node node) {
        // The contains checks keep a listener once even if it is reached twice, and a node
        // implementing both interfaces joins both lists.
        if (node instanceof LifecycleListener) {
            if (!nodeSets.lifecycleNodes.contains(node)) {
                nodeSets.lifecycleNodes.add((LifecycleListener) node);
            }
        }

        if (node instanceof LayoutListener) {
            if (!nodeSets.layoutNodes.contains(node)) {
                nodeSets.layoutNodes.add((LayoutListener) node);
            }
        }
    }

    /**
     * 获取当前服务模式
     * @return 服务模式
     */
    public String getMode() {
        return mode;
    }

    /**
     * 添加节点到服务器中，并根据节点类型将其分类到相应的列表中
     * @param node 要添加的节点
     */
    public void addNode(Node node) {
        // A null node is logged and skipped, not thrown, so a null child inside a tree does not
        // stop its siblings from being added.
        if (node == null) {
            Logger.error("NodesServer", "add node is NULL!!");
            return;
        }

        node.setNodesServer(this);
        registerNodeSets(node);

        if (node instanceof RenderableNode) {
            cameraNodes.add((RenderableNode) node);
        }

        if (node instanceof ResultNode) {
            ResultNode resultNode = (ResultNode) node;
            resultNodes.add(resultNode);
        }

        if (node instanceof ServiceNode) {
            serviceNodes.add((ServiceNode) node);
        }

        if (node instanceof Marker) {
            rendererNodes.add((Marker) node);
        }

        if (node instanceof ListenerNode) {
            listenerNodes.add((ListenerNode) node);
        }

        // Children are added depth first after their parent, so a parent comes before its
        // descendants in every list; the early return only works because this is the last step.
        if (node instanceof TreeNode) {
            TreeNode treeNode = (TreeNode) node;
            List list = treeNode.getChildren();
            if (list == null || list.isEmpty()) {
                return;
            }
            long count = list.size();
            for (int i = 0; i < count; i++) {
                // An element that is not a Node throws ClassCastException here, leaving the
                // children before it already registered.
                Node child = (Node) list.get(i);
                addNode(child);
            }
        }
    }

    /**
     * 合并节点集合
     * @param targetSets 目标监听器集合
     */
    public void mergeNodeSets(ListenerSets targetSets) {
        // Existing target entries keep their order and only missing ones are appended; for example
        // own [A, B] merged into target [B] gives [B, A].
        for (int i = 0, n = nodeSets.lifecycleNodes.size(); i < n; i++) {
            if (!targetSets.lifecycleNodes.contains(nodeSets.lifecycleNodes.get(i))) {
                targetSets.lifecycleNodes.add(nodeSets.lifecycleNodes.get(i));
            }
        }

        for (int j = 0, m = nodeSets.layoutNodes.size(); j < m; j++) {
            if (!targetSets.layoutNodes.contains(nodeSets.layoutNodes.get(j))) {
                targetSets.layoutNodes.add(nodeSets.layoutNodes.get(j));
            }
        }

        // From here on this server registers into the target, so all servers merged into one
        // target share a single listener set.
        nodeSets = targetSets;
    }

    /**
     * 获取节点集合
     * @return 节点集合
     */
    public ListenerSets getNodeSets() {
        return nodeSets;
    }

    /**
     * 检查是否为普通模式
     * @return 如果是普通模式则返回true
     */
    public boolean isNormalMode() {
        // Calling equals on the constant makes a null mode return false instead of throwing.
        return ServerMode.MODE_NORMAL.equals(mode);
    }

    /**
     * 获取渲染节点列表
     * @return 渲染节点列表
     */
    public ArrayList<Marker> getRendererNodes() {
        // These getters hand out the internal lists, so a caller's changes alter what the server
        // holds.
        return rendererNodes;
    }

    /**
     * 获取相机节点列表
     * @return 相机节点列表
     */
    public ArrayList<RenderableNode> getCameraNodes() {
        return cameraNodes;
    }

    /**
     * 获取监听节点列表
     * @return 监听节点列表
     */
    public ArrayList<ListenerNode> getListenerNodes() {
        return listenerNodes;
    }

    /**
     * 获取服务节点列表
     * @return 服务节点列表
     */
    public ArrayList<ServiceNode> getServiceNodes() {
        return serviceNodes;
    }

    /**
     * 获取结果节点列表
     * @return 结果节点列表
     */
    public ArrayList<ResultNode> getResultNodes() {
        return resultNodes;
    }

    /**
     * 监听器集合类 - 用于存储不同类型的监听器节点
     */
    public static class ListenerSets {
        /**
         * 生命周期监听器节点列表
         */
        public List<LifecycleListener> lifecycleNodes = new ArrayList<>();
        /**
         * 布局监听器节点列表
         */
        public List<LayoutListener> layoutNodes = new ArrayList<>();
    }
}
