package org.dallator.library.camera.node;

/**
 * 节点接口 - 定义了节点的基本行为
 */
public interface Node {
    /**
     * 设置节点服务
     * @param nodesServer 节点服务
     */
    void setNodesServer(NodesServer nodesServer);

    /**
     * 获取节点服务
     * @return 节点服务
     */
    NodesServer getNodesServer();
}
