package org.dallator.library.camera.node.listener;

import android.os.Bundle;

import org.dallator.library.camera.CameraHandle;
import org.dallator.library.camera.tree.ListenerNode;

/**
 * 相机状态监听器接口 - 用于监听相机各种状态的变化
 */
public interface CameraStatusListener extends ListenerNode {
    /**
     * 相机打开时的回调
     * @param cameraView 相机视图
     * @param bundle Bundle数据
     */
    void onCameraOpened(CameraHandle cameraView, Bundle bundle);
    
    /**
     * 相机关闭时的回调
     * @param cameraView 相机视图
     * @param bundle Bundle数据
     */
    void onCameraClosed(CameraHandle cameraView, Bundle bundle);
    
    /**
     * 相机发生错误时的回调
     * @param cameraView 相机视图
     */
    void onCameraError(CameraHandle cameraView);
    
    /**
     * 相机发生错误时的回调（带Bundle参数）
     * @param cameraView 相机视图
     * @param bundle Bundle数据
     */
    void onCameraError(CameraHandle cameraView, Bundle bundle);
    
    /**
     * 相机就绪时的回调
     * @param cameraView 相机视图
     */
    void onCameraReady(CameraHandle cameraView);
    
    /**
     * 相机切换时的回调
     * @param cameraView 相机视图
     */
    void onCameraSwitched(CameraHandle cameraView);
    
    /**
     * 相机开始时的回调
     * @param cameraView 相机视图
     */
    void onCameraStarted(CameraHandle cameraView);
    
    /**
     * 相机停止时的回调
     * @param cameraView 相机视图
     */
    void onCameraStopped(CameraHandle cameraView);
}
