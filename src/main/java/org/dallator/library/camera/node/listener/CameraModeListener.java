package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.tree.ListenerNode;

/**
 * 相机模式监听器接口 - 用于监听相机模式的变化
 */
public interface CameraModeListener extends ListenerNode {
    /**
     * 相机出错时的回调
     * @param cameraResult 相机结果
     */
    void onErrorOccurred(MTCamera.CameraResult cameraResult);
    
    /**
     * 相机状态变化时的回调
     * @param cameraDecision 相机决策
     */
    void onStateChanged(MTCamera.CameraDecision cameraDecision);
    
    /**
     * 相机模式变化时的回调
     * @param cameraSize 相机大小
     */
    void onModeChanged(MTCamera.CameraSize cameraSize);
}
