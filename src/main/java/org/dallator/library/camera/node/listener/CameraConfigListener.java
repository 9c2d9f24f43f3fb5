package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.tree.ListenerNode;

/**
 * 相机配置监听器接口 - 用于监听相机配置的变化
 */
public interface CameraConfigListener extends ListenerNode {
    /**
     * 相机配置时的回调
     * @param camera 相机对象
     * @param config 相机配置
     */
    void onCameraConfigured(MTCamera camera, MTCamera.CameraInfo config);
    
    /**
     * 相机初始化时的回调
     * @param camera 相机对象
     */
    void onCameraInitialized(MTCamera camera);
    
    /**
     * 相机释放时的回调
     * @param camera 相机对象
     */
    void onCameraReleased(MTCamera camera);
    
    /**
     * 相机更新时的回调
     * @param camera 相机对象
     */
    void onCameraUpdated(MTCamera camera);
}
