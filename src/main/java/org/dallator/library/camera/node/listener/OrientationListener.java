package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.tree.ListenerNode;

/**
 * 方向监听器接口 - 用于监听设备方向的变化
 */
public interface OrientationListener extends ListenerNode {
    /**
     * 设备方向变化时的回调
     * @param orientation 方向值
     */
    void onOrientationChanged(int orientation);
}
