package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.tree.ListenerNode;

/**
 * 帧监听器接口 - 用于监听相机帧的输出
 * 继承自Element2接口
 */
public interface FrameListener extends ListenerNode {
    /**
     * 帧输出回调
     * @param camera 相机对象
     * @param data 帧数据
     */
    void onFrame(MTCamera camera, long data);
}
