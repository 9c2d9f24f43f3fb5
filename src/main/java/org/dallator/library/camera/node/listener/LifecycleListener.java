package org.dallator.library.camera.node.listener;

import android.os.Bundle;

import org.dallator.library.camera.CameraHandle;
import org.dallator.library.camera.tree.ListenerNode;

/**
 * 生命周期监听器接口 - 用于监听相机的生命周期事件
 */
public interface LifecycleListener extends ListenerNode {
    /**
     * 相机创建时的回调
     * @param cameraView 相机视图
     */
    void onCreate(CameraHandle cameraView);

    /**
     * 相机创建时的回调（带Bundle参数）
     * @param cameraView 相机视图
     * @param bundle Bundle数据
     */
    void onCreate(CameraHandle cameraView, Bundle bundle);

    /**
     * 相机开始时的回调
     * @param cameraView 相机视图
     */
    void onStart(CameraHandle cameraView);

    /**
     * 相机开始时的回调（带Bundle参数）
     * @param cameraView 相机视图
     * @param bundle Bundle数据
     */
    void onStart(CameraHandle cameraView, Bundle bundle);

    /**
     * 相机恢复时的回调
     * @param cameraView 相机视图
     */
    void onResume(CameraHandle cameraView);

    /**
     * 相机恢复时的回调（带Bundle参数）
     * @param cameraView 相机视图
     * @param bundle Bundle数据
     */
    void onResume(CameraHandle cameraView, Bundle bundle);

    /**
     * 相机暂停时的回调
     * @param cameraView 相机视图
     */
    void onPause(CameraHandle cameraView);

    /**
     * 相机停止时的回调
     * @param cameraView 相机视图
     */
    void onStop(CameraHandle cameraView);
}
