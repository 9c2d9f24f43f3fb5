package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.tree.ListenerNode;
import org.dallator.library.renderarch.arch.data.frame.RenderEvent;

/**
 * 渲染数据监听器接口 - 用于设置渲染数据
 */
public interface RenderDataListener extends ListenerNode {
    /**
     * 设置渲染数据
     * @param event 渲染事件
     */
    void setRenderData(RenderEvent event);
}
