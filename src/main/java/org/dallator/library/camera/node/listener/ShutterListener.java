package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.tree.ListenerNode;

/**
 * 快门监听器接口 - 用于监听快门事件
 */
public interface ShutterListener extends ListenerNode {
    /**
     * 快门触发时的回调
     */
    void onShutter();
}
