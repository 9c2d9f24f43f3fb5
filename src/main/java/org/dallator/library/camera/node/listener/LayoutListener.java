package org.dallator.library.camera.node.listener;

import android.graphics.Rect;

import org.dallator.library.camera.MTCameraLayout;
import org.dallator.library.camera.tree.ListenerNode;

/**
 * 布局监听器接口 - 用于监听相机布局的创建和变化
 */
public interface LayoutListener extends ListenerNode {
    /**
     * 布局创建时的回调
     * @param cameraLayout 相机布局
     */
    void onLayoutCreated(MTCameraLayout cameraLayout);
    
    /**
     * 布局变化时的回调
     * @param cameraLayout 相机布局
     * @param oldRect 旧的矩形
     * @param newRect 新的矩形
     */
    void onLayoutChanged(MTCameraLayout cameraLayout, Rect oldRect, Rect newRect);
}
