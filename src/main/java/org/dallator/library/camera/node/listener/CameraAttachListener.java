package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.tree.ListenerNode;

/**
 * 相机附加监听器接口 - 用于监听相机附着、分离、暂停和恢复的事件
 */
public interface CameraAttachListener extends ListenerNode {
    /**
     * 相机附着时的回调
     * @param camera 相机对象
     */
    void onCameraAttached(MTCamera camera);
    
    /**
     * 相机分离时的回调
     * @param camera 相机对象
     */
    void onCameraDetached(MTCamera camera);
    
    /**
     * 相机暂停时的回调
     * @param camera 相机对象
     */
    void onCameraPaused(MTCamera camera);
    
    /**
     * 相机恢复时的回调
     * @param camera 相机对象
     */
    void onCameraResumed(MTCamera camera);
}
