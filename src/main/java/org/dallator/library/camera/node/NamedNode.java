package org.dallator.library.camera.node;

/**
 * 命名节点接口 - 定义了具有名称和标签的节点的行为
 * 继承自Node，具有名称和标签功能
 */
public interface NamedNode extends Node {
    /**
     * 获取节点名称
     * @return 节点名称
     */
    String getName();
    
    /**
     * 获取节点标签
     * @return 节点标签
     */
    String getTag();
}
