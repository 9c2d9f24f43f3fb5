package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.tree.ListenerNode;
import org.dallator.library.renderarch.arch.data.frame.RenderFrame;

/**
 * 数据监听器接口 - 用于监听数据的创建和处理
 */
public interface DataListener extends ListenerNode {
    /**
     * 创建数据时的回调
     * @param renderFrame 渲染帧
     */
    void onRenderFrame(RenderFrame renderFrame);

    /**
     * 开始处理数据时的回调（已弃用）
     */
    @Deprecated
    void onLegacyStart();

    /**
     * 停止处理数据时的回调（已弃用）
     */
    @Deprecated
    void onLegacyStop();
}
