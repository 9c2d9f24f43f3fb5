package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.tree.ListenerNode;

/**
 * 捕获事件监听器接口 - 用于监听相机捕获过程中的各种事件
 */
public interface CaptureEventListener extends ListenerNode {
    /**
     * 捕获开始时的回调
     */
    void onCaptureStarted();
    
    /**
     * 捕获失败时的回调
     * @param error 错误原因
     */
    void onCaptureFailed(String error);
    
    /**
     * 设置焦点回调
     * @param area 焦点区域
     */
    void setFocusCallback(MTCamera.FocusArea area);
    
    /**
     * 焦点区域变化时的回调
     * @param before 变化前的焦点区域
     * @param after 变化后的焦点区域
     */
    void onFocusAreaChanged(MTCamera.FocusArea before, MTCamera.FocusArea after);
    
    /**
     * 获取相机信息
     * @param cameraInfo 相机信息
     */
    void getResult(MTCamera.CameraInfo cameraInfo);
    
    /**
     * 闪光灯模式变化时的回调
     * @param camera 相机对象
     * @param cameraInfo 相机信息
     */
    void onFlashModeChanged(MTCamera camera, MTCamera.CameraInfo cameraInfo);
    
    /**
     * 捕获完成时的回调
     */
    void onCaptureFinished();
    
    /**
     * 保存图片时的回调
     * @param path 保存路径
     */
    void onSaved(String path);
    
    /**
     * 自动对焦开始时的回调
     */
    void onAutoFocusStart();
    
    /**
     * 自动对焦结束时的回调
     */
    void onAutoFocusEnd();
    
    /**
     * 缩放开始时的回调
     */
    void onZoomStart();
    
    /**
     * 缩放结束时的回调
     */
    void onZoomEnd();
    
    /**
     * 预览开始时的回调
     */
    void onPreviewStarted();
    
    /**
     * 预览停止时的回调
     */
    void onPreviewStopped();
    
    /**
     * 相机空闲时的回调
     */
    void onCameraIdle();
}
