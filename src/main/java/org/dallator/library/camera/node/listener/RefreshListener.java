package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.tree.ListenerNode;

/**
 * 刷新监听器接口 - 用于刷新组件数据
 */
public interface RefreshListener extends ListenerNode {
    /**
     * 刷新回调
     */
    void onRefresh();
}
