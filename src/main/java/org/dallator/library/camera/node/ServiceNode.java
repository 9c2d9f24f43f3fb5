package org.dallator.library.camera.node;

/**
 * 服务节点接口 - 定义了服务节点的行为
 */
public interface ServiceNode extends Node {
    // 服务节点类型标记接口
}
