package org.dallator.library.camera.node.listener;

/**
 * 准备监听器接口 - 用于监听相机系统就绪事件
 */
public interface ReadyListener extends CaptureEventListener {
    /**
     * 相机系统就绪时的回调
     */
    void onReady();
}
