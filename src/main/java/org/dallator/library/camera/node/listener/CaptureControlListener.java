package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.tree.Marker;

/**
 * 捕获控制监听器接口 - 定义了控制相机捕获行为的方法
 * 继承自Marker接口，表示该接口是一个功能标记接口
 */
public interface CaptureControlListener extends Marker {
    /**
     * 开始捕获
     */
    void startCapture();
    
    /**
     * 停止捕获
     */
    void stopCapture();
    
    /**
     * 检查是否正在捕获
     * @return 如果正在捕获则返回true
     */
    boolean isCapturing();
}
