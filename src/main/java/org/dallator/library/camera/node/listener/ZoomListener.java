package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.tree.ListenerNode;

/**
 * 缩放监听器接口 - 用于监听相机缩放动作的变化事件
 */
public interface ZoomListener extends ListenerNode {
    /**
     * 缩放变化回调
     * @param changedIndex 变化的索引
     */
    void onZoomChanged(int changedIndex);
    
    /**
     * 缩放限制变化回调
     * @param limitIndex 限制的索引
     */
    void onZoomLimitChanged(int limitIndex);
}
